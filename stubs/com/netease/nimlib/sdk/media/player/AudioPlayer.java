/*
 * Stand-in for NetEase NIM's AudioPlayer, which can't be had here: the real SDK needs NetEase's
 * servers and ARM native libraries. Plays a file with android.media.MediaPlayer and reports
 * through OnPlayListener; starting a player interrupts the one playing before.
 */
package com.netease.nimlib.sdk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

public class AudioPlayer {

    private static final long PROGRESS_INTERVAL = 500;

    private static AudioPlayer current;

    private final String path;
    private final OnPlayListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (player == null) {
                return;
            }
            try {
                listener.onPlaying(player.getCurrentPosition());
            } catch (IllegalStateException e) {
                return;
            }
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public AudioPlayer(Context context, String path, OnPlayListener listener) {
        this.path = path;
        this.listener = listener;
    }

    /** streamType: an AudioManager stream, e.g. STREAM_MUSIC. */
    public void start(int streamType) {
        if (current != null && current != this) {
            current.interrupt();
        }
        current = this;
        release();
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != player) {
                    return;
                }
                listener.onPrepared();
                mp.start();
                handler.post(progress);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != player) {
                    return;
                }
                finish();
                listener.onCompletion();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp != player) {
                    return true;
                }
                finish();
                listener.onError("MediaPlayer error " + what + "/" + extra);
                return true;
            }
        });
        try {
            player.setAudioStreamType(streamType);
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            finish();
            listener.onError(String.valueOf(e.getMessage()));
        }
    }

    public void stop() {
        finish();
    }

    private void interrupt() {
        if (player != null) {
            finish();
            listener.onInterrupt();
        }
    }

    private void finish() {
        release();
        if (current == this) {
            current = null;
        }
    }

    private void release() {
        handler.removeCallbacks(progress);
        if (player != null) {
            MediaPlayer p = player;
            player = null;
            p.release();
        }
    }
}

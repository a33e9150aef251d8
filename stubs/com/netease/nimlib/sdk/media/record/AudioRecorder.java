/*
 * Stand-in for NetEase NIM's AudioRecorder, which can't be had here: the real SDK needs NetEase's
 * servers and ARM native libraries. Records AMR to a file with android.media.MediaRecorder and
 * reports through IAudioRecordCallback.
 */
package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import com.netease.nimlib.sdk.hub.NimHub;

public class AudioRecorder {

    private final Context context;
    private final RecordType recordType;
    private final int maxDuration;
    private final IAudioRecordCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MediaRecorder recorder;
    private File file;
    private long startedAt;

    private final Runnable maxTimeReached = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) {
                return;
            }
            // At the cap the recording is finished and kept.
            callback.onRecordReachedMaxTime(maxDuration);
            completeRecord(false);
        }
    };

    /** maxDuration in milliseconds. */
    public AudioRecorder(Context context, RecordType recordType, int maxDuration, IAudioRecordCallback callback) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.recordType = recordType;
        this.maxDuration = maxDuration;
        this.callback = callback;
    }

    public void startRecord() {
        if (recorder != null) {
            return;
        }
        callback.onRecordReady();
        try {
            file = newFile();
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            release();
            if (file != null) {
                file.delete();
            }
            callback.onRecordFail();
            return;
        }
        startedAt = SystemClock.elapsedRealtime();
        callback.onRecordStart(file, recordType);
        if (maxDuration > 0) {
            handler.postDelayed(maxTimeReached, maxDuration);
        }
    }

    /** Stops recording; cancel throws the file away, otherwise the recording is handed over. */
    public void completeRecord(boolean cancel) {
        if (recorder == null) {
            return;
        }
        handler.removeCallbacks(maxTimeReached);
        long duration = Math.min(SystemClock.elapsedRealtime() - startedAt, maxDuration > 0 ? maxDuration : Long.MAX_VALUE);
        boolean stopped = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            stopped = false;
        }
        release();
        if (cancel) {
            file.delete();
            callback.onRecordCancel();
        } else if (!stopped || !file.exists()) {
            file.delete();
            callback.onRecordFail();
        } else {
            callback.onRecordSuccess(file, duration, recordType);
        }
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    /** A new empty file under the SDK storage folder (or the app cache) for MediaRecorder to fill. */
    private File newFile() throws IOException {
        String root = NimHub.get().getStorageRootPath();
        File dir = new File(TextUtils.isEmpty(root) ? context.getCacheDir().getAbsolutePath() : root, "audio");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            dir = new File(context.getCacheDir(), "audio");
            dir.mkdirs();
        }
        File f = new File(dir, UUID.randomUUID().toString() + ".amr");
        if (!f.createNewFile()) {
            throw new IOException("can't create " + f);
        }
        return f;
    }
}

/*
 * Stand-in for NetEase NIM's OnPlayListener, which can't be had here: the real SDK needs NetEase's servers
 * and ARM native libraries. Part of an in-process IM hub (see com.netease.nimlib.sdk.hub.NimHub).
 */
package com.netease.nimlib.sdk.media.player;

public interface OnPlayListener {
    void onPrepared();

    void onCompletion();

    void onInterrupt();

    void onError(String error);

    void onPlaying(long curPosition);
}

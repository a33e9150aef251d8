/*
 * Stand-in for NetEase NIM's RequestCallback, which can't be had here: the real SDK needs NetEase's servers
 * and ARM native libraries. Part of an in-process IM hub (see com.netease.nimlib.sdk.hub.NimHub).
 */
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}

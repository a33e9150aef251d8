/*
 * Stand-in for NetEase NIM's asynchronous call result, which can't be had here: the real SDK needs
 * NetEase's servers and ARM native libraries. Callbacks run later on the main Looper.
 */
package com.netease.nimlib.sdk.hub;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.RequestCallback;

public class NimFuture<T> implements InvocationFuture<T> {

    private RequestCallback<T> callback;
    private boolean done;
    private boolean dispatched;
    private T result;
    private int code = 200;
    private Throwable exception;

    static <T> NimFuture<T> succeeded(T result) {
        NimFuture<T> future = new NimFuture<>();
        future.finish(200, result, null);
        return future;
    }

    static <T> NimFuture<T> failed(int code) {
        NimFuture<T> future = new NimFuture<>();
        future.finish(code, null, null);
        return future;
    }

    @Override
    public synchronized void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
        dispatchIfReady();
    }

    synchronized void finish(int code, T result, Throwable exception) {
        if (done) {
            return;
        }
        this.done = true;
        this.code = code;
        this.result = result;
        this.exception = exception;
        dispatchIfReady();
    }

    private void dispatchIfReady() {
        if (!done || callback == null || dispatched) {
            return;
        }
        dispatched = true;
        final RequestCallback<T> cb = callback;
        final int c = code;
        final T r = result;
        final Throwable e = exception;
        NimHub.post(new Runnable() {
            @Override
            public void run() {
                if (e != null) {
                    cb.onException(e);
                } else if (c == 200) {
                    cb.onSuccess(r);
                } else {
                    cb.onFailed(c);
                }
            }
        });
    }
}

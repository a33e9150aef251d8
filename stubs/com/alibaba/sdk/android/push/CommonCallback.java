/*
 * Stand-in for Alibaba Cloud push's callback, which can't be had here: the real SDK needs
 * Alibaba's push servers.
 */
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}

/*
 * Stand-in for Umeng push's register callback, which can't be had here: the real SDK needs
 * Umeng's push servers.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}

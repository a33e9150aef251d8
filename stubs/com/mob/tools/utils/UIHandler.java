/*
 * Stand-in for MobTech's UIHandler (part of ShareSDK), which can't be had here: ShareSDK needs
 * MobTech's servers and the share apps. Delivers a message to the callback on the main thread.
 */
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {

    public static boolean sendEmptyMessage(int what, final Handler.Callback callback) {
        final Message message = Message.obtain();
        message.what = what;
        return new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.handleMessage(message);
            }
        });
    }
}

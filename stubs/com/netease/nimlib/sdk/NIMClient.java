/*
 * Stand-in for NetEase NIM's NIMClient, which can't be had here: the real SDK needs NetEase's servers
 * and ARM native libraries. Part of an in-process IM hub (see com.netease.nimlib.sdk.hub.NimHub).
 */
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.hub.NimHub;

public class NIMClient {

    /** Sets up the hub; a non-null login logs that account in straight away. */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        NimHub.get().init(context, info, options);
    }

    public static <T> T getService(Class<T> clazz) {
        return NimHub.get().getService(clazz);
    }

    /** Turns the status-bar notices for incoming messages on or off. */
    public static void toggleNotification(boolean on) {
        NimHub.get().setNotificationOn(on);
    }
}

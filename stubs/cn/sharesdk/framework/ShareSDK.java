/*
 * Stand-in for ShareSDK's ShareSDK entry point, which can't be had here: ShareSDK needs MobTech's servers and the
 * installed share apps (Weibo, WeChat).
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private static Context context;

    public static void initSDK(Context ctx) {
        context = ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext();
    }

    public static void stopSDK(Context ctx) {
        context = null;
    }

    /** Whether initSDK ran and stopSDK hasn't since. */
    public static boolean isInitialized() {
        return context != null;
    }
}

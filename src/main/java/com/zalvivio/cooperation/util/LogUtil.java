/*
 * Forwards messages to android.util.Log at debug, info, warning and error level, turning any
 * message, including null, into text with String.valueOf.
 */
package com.zalvivio.cooperation.util;

import android.util.Log;

/**
 * 日志工具：tag 加任意内容。
 */
public class LogUtil {

    public static void d(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, Object msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }
}

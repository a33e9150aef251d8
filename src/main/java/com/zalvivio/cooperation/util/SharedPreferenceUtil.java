package com.zalvivio.cooperation.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Values kept in a named preferences file (the table, e.g. "markIdTable"), read and written with
 * the caller's context. A missing string reads as null, a missing int as 0 and a missing boolean
 * as false.
 */
public class SharedPreferenceUtil {

    private static SharedPreferences table(String tableName, Context context) {
        return context.getSharedPreferences(tableName, Context.MODE_PRIVATE);
    }

    public static String getValue(String tableName, String key, Context context) {
        return table(tableName, context).getString(key, null);
    }

    public static int getIntValue(String tableName, String key, Context context) {
        return table(tableName, context).getInt(key, 0);
    }

    public static boolean getBooleanValue(String tableName, String key, Context context) {
        return table(tableName, context).getBoolean(key, false);
    }

    public static void modify(String tableName, String key, String value, Context context) {
        table(tableName, context).edit().putString(key, value).commit();
    }

    public static void modify(String tableName, String key, int value, Context context) {
        table(tableName, context).edit().putInt(key, value).commit();
    }

    public static void modify(String tableName, String key, boolean value, Context context) {
        table(tableName, context).edit().putBoolean(key, value).commit();
    }

    /**
     * Saves a flag in the app's default preferences, outside any table.
     */
    public static void saveBooleanDataToSharePreference(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
    }
}

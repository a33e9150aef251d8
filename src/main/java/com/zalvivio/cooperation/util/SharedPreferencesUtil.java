/*
 * Static access to the application's default SharedPreferences, created lazily from
 * BaseApplication on first use. Every write calls commit, so it finishes synchronously before
 * returning. Getters without a default fall back to "", false or 0. Three convenience getters read
 * fixed keys that writers must use the same names for.
 */
package com.zalvivio.cooperation.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.zalvivio.cooperation.function.base.BaseApplication;

public class SharedPreferencesUtil {

    private static SharedPreferences mSharedPreferences;
    private static final String STRING_DEFAULT = "";
    private static final boolean BOOLEAN_DEFAULT = false;
    private static final int INT_DEFAULT = 0;


    /**
     * synchronized so that concurrent first calls create only one reference.
     */
    private static synchronized SharedPreferences getInstance() {
        if (mSharedPreferences == null) {
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance());
        }
        return mSharedPreferences;
    }
    public static void putLongValue(String key, long value) {
        getInstance().edit().putLong(key, value).commit();
    }

    public static void putIntValue(String key, int value) {
        getInstance().edit().putInt(key, value).commit();
    }

    public static void putStringValue(String key, String value) {
        // Null or empty strings are ignored rather than stored, so an earlier value under the key
        // survives. Use remove to delete it.
        if (!TextUtils.isEmpty(value)) {
            getInstance().edit().putString(key, value).commit();
        }

    }

    public static void putBooleanValue(String key, boolean value) {
        getInstance().edit().putBoolean(key, value).commit();
    }

    public static long getLongValue(String key, long defValue) {
        return getInstance().getLong(key, defValue);
    }

    public static long getLongValue(String key) {
        // The int default 0 widens to 0L.
        return getInstance().getLong(key, INT_DEFAULT);
    }

    public static int getIntValue(String key, int defValue) {
        return getInstance().getInt(key, defValue);
    }

    public static int getIntValue(String key) {
        return getInstance().getInt(key, INT_DEFAULT);
    }

    public static boolean getBooleanValue(String key, boolean defValue) {
        return getInstance().getBoolean(key, defValue);
    }

    public static boolean getBooleanValue(String key) {
        return getInstance().getBoolean(key, BOOLEAN_DEFAULT);
    }
    public static String getStringValue(String key, String defValue) {
        return getInstance().getString(key, defValue);
    }

    public static String getStringValue(String key) {
        return getInstance().getString(key, STRING_DEFAULT);
    }

    public static String getPhoneNumber() {
        return getInstance().getString("phoneNumber", STRING_DEFAULT);
    }

    public static String getNIMId() {
        return getInstance().getString("nimAccount", STRING_DEFAULT);
    }

    public static String getNickName() {
        return getInstance().getString("nickName", STRING_DEFAULT);
    }

    public static void clear() {
        // Wipes every key in the default preferences file, not only those written here.
        getInstance().edit().clear().commit();
    }

    public static void remove(String key) {
        getInstance().edit().remove(key).commit();
    }
}

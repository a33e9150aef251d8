/*
 * Stand-in for Alibaba Cloud push's factory, which can't be had here: the real SDK needs
 * Alibaba's push servers. Registering succeeds with a device id generated once per install (kept
 * in the app's preferences); the callback runs later on the main Looper.
 */
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

public class PushServiceFactory {

    private static final String PREFS = "alibaba_push_standin";
    private static final String KEY_DEVICE_ID = "device_id";

    private static Context appContext;
    private static final Service SERVICE = new Service();

    public static void init(Context context) {
        appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }

    private static class Service implements CloudPushService {
        private volatile String deviceId;

        @Override
        public void register(Context context, final CommonCallback callback) {
            Context ctx = appContext != null ? appContext : context;
            SharedPreferences prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String id = prefs.getString(KEY_DEVICE_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_DEVICE_ID, id).apply();
            }
            final String registered = id;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deviceId = registered;
                    callback.onSuccess("success");
                }
            });
        }

        @Override
        public String getDeviceId() {
            return deviceId;
        }
    }
}

/*
 * Loads the resources of an apk file at a given path off the main thread and keeps them in the
 * public field mResources of one process-wide instance. loadSkinAsync reports start, success and
 * failure through loadSkinCallBack on the main thread. Only a success replaces mResources, so it
 * stays null until the first success, and a failed load leaves the previous resources in place. If
 * loads overlap, the one that finishes last sets mResources.
 */
package com.zalvivio.cooperation.function.sidemenu.creditshop.theme;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.AsyncTask;

import java.io.File;
import java.lang.reflect.Method;

/**
 * 皮肤包管理：从皮肤插件 apk 加载其资源，加载后 mResources 指向皮肤包的资源。
 */
public class SkinPackageManager {
    private static SkinPackageManager instance;
    private Context mContext;
    public Resources mResources;

    public interface loadSkinCallBack {
        void startloadSkin();

        void loadSkinSuccess();

        void loadSkinFail();
    }

    private SkinPackageManager(Context context) {
        // Only the application context is kept, so the long-lived instance holds no Activity; the
        // context passed to any later getInstance call is ignored.
        mContext = context.getApplicationContext();
    }

    public static synchronized SkinPackageManager getInstance(Context context) {
        if (instance == null) {
            instance = new SkinPackageManager(context);
        }
        return instance;
    }

    public void loadSkinAsync(String skinPath, final loadSkinCallBack callBack) {
        new AsyncTask<String, Void, Resources>() {
            @Override
            protected void onPreExecute() {
                callBack.startloadSkin();
            }

            @Override
            protected Resources doInBackground(String... params) {
                try {
                    // A missing file ends in loadSkinFail rather than an exception.
                    if (!new File(params[0]).exists()) {
                        return null;
                    }
                    AssetManager assetManager = AssetManager.class.newInstance();
                    Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
                    addAssetPath.invoke(assetManager, params[0]);
                    Resources superRes = mContext.getResources();
                    // The skin's assets are paired with the host's display metrics and
                    // configuration, so its resources resolve for the same screen and locale.
                    return new Resources(assetManager, superRes.getDisplayMetrics(), superRes.getConfiguration());
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Resources resources) {
                if (resources != null) {
                    mResources = resources;
                    callBack.loadSkinSuccess();
                } else {
                    callBack.loadSkinFail();
                }
            }
        }.execute(skinPath);
    }
}

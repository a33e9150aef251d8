/*
 * A process-wide AMap location client that serves one-shot, high-accuracy requests. get creates
 * the instance lazily with double-checked locking on a volatile field and gives it the application
 * context rather than the caller's. locate installs a wrapper listener that forwards the first
 * result, unregisters itself and stops the client. It starts the client only if it is not already
 * running. getLateKnownLocation returns the client's cached last fix without starting a request.
 */
package com.zalvivio.cooperation.map.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class CPLocationClient {
    private static volatile CPLocationClient proxyClient;
    private AMapLocationClient locClient;

    private CPLocationClient(Context context) {
        locClient = new AMapLocationClient(context);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locClient.setLocationOption(mLocationOption);
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
    }

    public static CPLocationClient get(Context context) {
        // The unlocked first check skips locking once the instance exists, and the second check
        // inside the lock stops two threads from both constructing it. volatile makes the fully
        // built instance visible to every thread.
        if (proxyClient == null) {
            synchronized (CPLocationClient.class) {
                if (proxyClient == null) {
                    proxyClient = new CPLocationClient(context.getApplicationContext());
                }
            }
        }
        return proxyClient;
    }

    public void locate(final AMapLocationListener listener) {
        // The wrapper forwards every result, including failed ones, because it never checks the
        // error code.
        AMapLocationListener realListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                listener.onLocationChanged(aMapLocation);
                // Unregistering after the first result makes this wrapper fire only once.
                locClient.unRegisterLocationListener(this);
                // The client is stopped after each result, so the next locate starts it again.
                stop();
            }
        };
        locClient.setLocationListener(realListener);
        // A client that is already started is not restarted; the new listener waits for its next
        // result.
        if (!locClient.isStarted()) {
            locClient.startLocation();
        }
    }

    /**
     * Returns the library's cached fix and makes no new request.
     */
    public AMapLocation getLateKnownLocation(){
        return locClient.getLastKnownLocation();
    }

    public void stop() {
        locClient.stopLocation();
    }
}

/*
 * Requests one high-accuracy AMap location fix and reports it to a caller callback, either as the
 * raw AMapLocation on success or as a short error string on failure. The constructor keeps the
 * application context and runs init, which creates the client and option once and registers this
 * object as the listener. start stores the callback and then starts locating, and stop halts the
 * client. start must run before a result arrives, since onLocationChanged calls the stored
 * callback without checking it. A null result produces no callback at all.
 */
package com.zalvivio.cooperation.map.cpmap;

import android.app.Application;
import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class CPMapClient implements AMapLocationListener {
    private OnRequestLocation onRequestLocation;
    private Application app;
    private AMapLocationClient locClient;
    private AMapLocationClientOption mLocationOption;

    public CPMapClient(Context activity) {
        if (app == null) {
            app = (Application) activity.getApplicationContext();
        }
        init();
    }

    /**
     * Creates the objects only on the first call; later calls reapply the settings and register
     * this listener again.
     */
    public void init() {
        if (locClient == null) {
            locClient = new AMapLocationClient(app);
        }
        if (mLocationOption == null) {
            mLocationOption = new AMapLocationClientOption();
        }
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locClient.setLocationOption(mLocationOption);
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        locClient.setLocationListener(this);
    }

    public void start(OnRequestLocation onRequestLocation) {
        this.onRequestLocation = onRequestLocation;
        locClient.startLocation();
    }

    /**
     * Error code 0 counts as success; any other code goes to onLocationFailure.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            int nErrorCode = aMapLocation.getErrorCode();
            if (nErrorCode == 0) {
               onRequestLocation.onLocationSuccess(aMapLocation);
            }else {
                String errorInfo = aMapLocation.getErrorInfo();
                // For error info "a b c", space is 1 and the callback gets "a"; with no space,
                // indexOf returns -1 and the whole string is passed on.
                int space = errorInfo.indexOf(" ");
                // Only the part of the error info before its first space, if any, is passed on.
                onRequestLocation.onLocationFailure(space < 0 ? errorInfo : errorInfo.substring(0,space));
            }
        }
    }

    public void stop(){
        if (locClient!=null){
            locClient.stopLocation();
        }
    }

    /**
     * onLocationFailure receives the shortened error text, not the numeric code.
     */
    public interface OnRequestLocation {
        void onLocationSuccess(AMapLocation aMapLocation);
        void onLocationFailure(String flag);
    }
}

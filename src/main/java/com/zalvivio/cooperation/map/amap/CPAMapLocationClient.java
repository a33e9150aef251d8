/*
 * Requests one high-accuracy AMap location fix and hands it to a caller-supplied callback as a
 * CPLatLng. The constructor keeps the application context and runs init, which builds the client
 * and its option and registers this object as the client's listener. start stores the callback and
 * begins locating, and stop halts the client. onLocationChanged drops null results and any with a
 * non-zero error code, so a failed fix never reaches the callback. start must run before a result
 * arrives, because the stored callback is called without a null check.
 */
package com.zalvivio.cooperation.map.amap;

import android.app.Application;
import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;

public class CPAMapLocationClient implements AMapLocationListener {
    private OnRequestLocation onRequestLocation;
    private Application app;
    private AMapLocationClient locClient;
    private AMapLocationClientOption mLocationOption;

    public CPAMapLocationClient(Context activity) {
        if (app == null) {
            // The cast assumes getApplicationContext returns an Application.
            app = (Application) activity.getApplicationContext();
        }
        init();
    }

    /**
     * The client and option are created only once, so a second call reapplies the same settings to
     * the same objects and registers this listener again.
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

    /**
     * Replaces any earlier callback, so a result that arrives later goes to the latest one.
     */
    public void start(OnRequestLocation onRequestLocation) {
        this.onRequestLocation = onRequestLocation;
        locClient.startLocation();
    }

    /**
     * Only error code 0 leads to a callback: bearing becomes the angle, and the POI name and city
     * code are copied.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            int nErrorCode = aMapLocation.getErrorCode();
            if (nErrorCode == 0) {
                LatLng current = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                CPLatLng cpLatLng = new CPLatLng();
                cpLatLng.setCurrent(current);
                cpLatLng.setPoiName(aMapLocation.getPoiName());
                cpLatLng.setAngle(aMapLocation.getBearing());
                cpLatLng.setCityCode(aMapLocation.getCityCode());
                onRequestLocation.onLocationChanged(cpLatLng);
            }
        }
    }

    public void stop(){
        if (locClient!=null){
            locClient.stopLocation();
        }
    }

    /**
     * Receives the converted fix; it is never called for a failed fix.
     */
    public interface OnRequestLocation {
        void onLocationChanged(CPLatLng aMapLocation);
    }
}

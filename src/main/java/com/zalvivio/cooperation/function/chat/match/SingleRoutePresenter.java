/*
 * Asks the shared navigation engine for one driving route between two points and hands the
 * resulting path to the view. The constructor registers the presenter as a navigation listener on
 * the application-wide engine, so every route calculation on that engine reports here until
 * removeAMapNaviListener is called. calculateDriveRoute starts the work, and
 * onCalculateRouteSuccess delivers the path to the view. A failure is only logged, so the view
 * gets no callback and keeps waiting.
 */
package com.zalvivio.cooperation.function.chat.match;

import android.app.Activity;
import android.content.Context;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.zalvivio.cooperation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Plans one driving route between two points with the navigation engine and hands the path to
 * the view (routeResult). The view must be an Activity.
 */
public class SingleRoutePresenter implements SingleRouteContract.Presenter, AMapNaviListener {

    private SingleRouteContract.View mView;
    private Context mContext;
    private AMapNavi mAMapNavi;

    public SingleRoutePresenter(SingleRouteContract.View view) {
        this.mView = view;
        // Throws ClassCastException when the view is not an Activity, because this context is
        // later used to reach the application context.
        mContext = (Activity) view;
        mView.setPresenter(this);
        mAMapNavi = AMapNavi.getInstance(mContext.getApplicationContext());
        mAMapNavi.addAMapNaviListener(this);
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
    }

    @Override
    public void removeAMapNaviListener() {
        // Must be called when the screen goes away, since the shared engine otherwise keeps
        // calling back into this presenter and its view.
        mAMapNavi.removeAMapNaviListener(this);
    }

    @Override
    public void calculateDriveRoute(NaviLatLng startPoint, NaviLatLng endPoint) {
        List<NaviLatLng> startList = new ArrayList<>();
        startList.add(startPoint);
        List<NaviLatLng> endList = new ArrayList<>();
        endList.add(endPoint);
        // Wraps each point in a one-element list and passes null for waypoints, so the route goes
        // straight from start to end.
        mAMapNavi.calculateDriveRoute(startList, endList, null, 0);
    }

    @Override
    public void onCalculateRouteSuccess() {
        // Reads whatever path the shared engine now holds; a null path is skipped, so the view is
        // not called.
        AMapNaviPath path = mAMapNavi.getNaviPath();
        if (path != null) {
            mView.routeResult(path);
        }
    }

    @Override
    public void onCalculateMultipleRoutesSuccess(int[] routeIds) {
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
        LogUtil.e("onCalculateRouteFailure", errorCode + "");
    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void onArriveDestination() {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
    }

    @Override
    public void onGetNavigationText(int type, String text) {
    }

    @Override
    public void showCross(AMapNaviCross cross) {
    }

    @Override
    public void hideCross() {
    }
}

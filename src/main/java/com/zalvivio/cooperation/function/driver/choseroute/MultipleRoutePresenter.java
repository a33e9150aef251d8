package com.zalvivio.cooperation.function.driver.choseroute;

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
import java.util.HashMap;
import java.util.List;

/**
 * Plans the alternative driving routes from start to end and gives them to the view, keyed by
 * route id; the route the user picks is selected in the navigation engine. The view must be an
 * Activity.
 */
public class MultipleRoutePresenter implements MultipleRouteContract.Presenter, AMapNaviListener {

    /**
     * The strategy that asks the engine for several routes, the one the older route-choice
     * screen (ui MainDriverNaviFragment) passes.
     */
    private static final int STRATEGY_MULTIPLE = 13;

    private MultipleRouteContract.View mView;
    private Context mContext;
    private AMapNavi mAMapNavi;

    public MultipleRoutePresenter(MultipleRouteContract.View view) {
        this.mView = view;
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
        mAMapNavi.removeAMapNaviListener(this);
    }

    @Override
    public void setSelectRouteId(int pathId) {
        mAMapNavi.selectRouteId(pathId);
    }

    @Override
    public void calculateDriveRoute(NaviLatLng starLatLng, NaviLatLng endLatLng) {
        List<NaviLatLng> startList = new ArrayList<>();
        startList.add(starLatLng);
        List<NaviLatLng> endList = new ArrayList<>();
        endList.add(endLatLng);
        mAMapNavi.calculateDriveRoute(startList, endList, null, STRATEGY_MULTIPLE);
    }

    /**
     * Only one route came back: it is shown as the single choice, under route id 0.
     */
    @Override
    public void onCalculateRouteSuccess() {
        AMapNaviPath path = mAMapNavi.getNaviPath();
        if (path != null) {
            HashMap<Integer, AMapNaviPath> paths = new HashMap<>();
            paths.put(0, path);
            mView.initRadioGroup(paths);
        }
    }

    @Override
    public void onCalculateMultipleRoutesSuccess(int[] routeIds) {
        HashMap<Integer, AMapNaviPath> paths = mAMapNavi.getNaviPaths();
        if (paths == null || paths.size() == 0) {
            return;
        }
        mView.initRadioGroup(paths);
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

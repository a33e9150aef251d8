/*
 * Base class for navigation screens. onCreate obtains the text-to-speech helper and the AMapNavi
 * instance and registers this activity as a navigation listener; onDestroy unregisters it. Every
 * listener method is an empty hook except route failure, which logs the error code, so subclasses
 * override only what they need. The start, end and waypoint lists start empty and are only
 * declared here.
 */
package com.zalvivio.cooperation.function.base;

import android.os.Bundle;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.TTSBaidu;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航界面的基类：持有 AMapNavi 与语音播报，备好起点、终点、途经点列表，
 * 并把导航回调交给子类覆盖（这里默认不做事）。
 */
public class NaviBaseView extends BaseActivity implements AMapNaviListener {

    /**
     * The instance comes from AMapNavi.getInstance and is shared. Only the listener registration
     * belongs to each activity.
     */
    protected AMapNavi mAMapNavi;
    protected TTSBaidu mTtsManager;
    protected List<NaviLatLng> mStartList = new ArrayList<>();
    protected List<NaviLatLng> mEndList = new ArrayList<>();
    protected List<NaviLatLng> mWayPointList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTtsManager = TTSBaidu.getInstance(getApplicationContext());
        mAMapNavi = AMapNavi.getInstance(getApplicationContext());
        mAMapNavi.addAMapNaviListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared instance lives on after this activity, so without this removal callbacks
        // would keep reaching a destroyed screen.
        mAMapNavi.removeAMapNaviListener(this);
    }

    @Override
    public void onCalculateRouteSuccess() {
    }

    @Override
    public void onCalculateMultipleRoutesSuccess(int[] routeIds) {
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
        // The code is AMapNavi's own error code, logged unchanged.
        LogUtil.e("NaviBaseView", "路线计算失败：" + errorCode);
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

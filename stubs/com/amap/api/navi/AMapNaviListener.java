// Stand-in for AMap's navigation SDK, which can't be had here (it needs a device, AMap's servers and ARM natives).
// The callbacks of a navigation (AMapNavi.addAMapNaviListener): route results, and during a
// drive the position, guidance info, spoken texts, crossings and arrival.
package com.amap.api.navi;

import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;

public interface AMapNaviListener {
    void onCalculateRouteSuccess();

    void onCalculateMultipleRoutesSuccess(int[] routeIds);

    void onCalculateRouteFailure(int errorCode);

    void onReCalculateRouteForYaw();

    void onArriveDestination();

    void onNaviInfoUpdate(NaviInfo naviInfo);

    void onLocationChange(AMapNaviLocation location);

    void onGetNavigationText(int type, String text);

    void showCross(AMapNaviCross cross);

    void hideCross();
}

/*
 * MVP contract for planning one driving route: the presenter's calculateDriveRoute delivers an
 * AMapNaviPath to the view's routeResult, and removeAMapNaviListener detaches the navigation
 * listener.
 */
package com.zalvivio.cooperation.function.chat.match;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.zalvivio.cooperation.function.driver.BasePresenter;
import com.zalvivio.cooperation.function.driver.BaseView;

public interface SingleRouteContract {

    interface View extends BaseView<Presenter> {
        //规划路线的回调
        void routeResult(AMapNaviPath path);
    }

    interface Presenter extends BasePresenter{
        //摧毁监听
        void removeAMapNaviListener();

        //规划路线
        void calculateDriveRoute(NaviLatLng startPoint, NaviLatLng endPoint);
    }

}

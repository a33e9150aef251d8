/*
 * MVP pair for picking a driving route: the presenter calculates routes between two points and
 * records the chosen path id, and the view builds a radio group from the resulting paths, keyed by
 * integer.
 */
package com.zalvivio.cooperation.function.driver.choseroute;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.zalvivio.cooperation.function.driver.BasePresenter;
import com.zalvivio.cooperation.function.driver.BaseView;

import java.util.HashMap;

public interface MultipleRouteContract {
    interface View extends BaseView<Presenter> {

        void initRadioGroup(HashMap<Integer, AMapNaviPath> naviPaths);
    }

    interface Presenter extends BasePresenter {
        void removeAMapNaviListener();

        void setSelectRouteId(int pathId);

        void calculateDriveRoute(NaviLatLng starLatLng, NaviLatLng endLatLng);
    }
}

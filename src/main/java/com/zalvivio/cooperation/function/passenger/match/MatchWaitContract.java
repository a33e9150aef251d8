/*
 * Pairs the waiting screen's view, which receives a computed driving path, with a presenter that
 * searches a route between two points.
 */
package com.zalvivio.cooperation.function.passenger.match;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

/**
 * 等待匹配页与路径搜索接口
 */

public class MatchWaitContract {
    interface View {
        void driveRouteSearched(DrivePath drivePath);
    }

    interface Presenter {
        void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint);
    }
}

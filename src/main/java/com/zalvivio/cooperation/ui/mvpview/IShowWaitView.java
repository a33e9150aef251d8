/*
 * Single callback that delivers a planned driving route path to the waiting screen.
 */
package com.zalvivio.cooperation.ui.mvpview;

import com.amap.api.services.route.DrivePath;

public interface IShowWaitView {

    /**
     * 获取规划路线数据
     */
    void driveRouteSearched(DrivePath path);
}

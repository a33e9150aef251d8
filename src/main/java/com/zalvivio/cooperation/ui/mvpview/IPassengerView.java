/*
 * Callbacks a presenter uses to update the passenger screen. They cover the current and
 * destination positions, nearby drivers around a point, place search results, the destination text
 * and point, and whether a search is active.
 */
package com.zalvivio.cooperation.ui.mvpview;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.List;

public interface IPassengerView {
    /**
     * 获取当前位置
     */
    void setCurrentLocation(LatLng aim, LatLng end);

    /**
     * 刷新附近司机信息
     */
    void refreshDriver(LatLng aim);

    /**
     * 设置搜索结果
     */
    void setSearchResults(List<PoiItem> results);

    /**
     * 设置搜索终点文字
     */
    void setEndText(String text);

    /**
     * 设置是否搜索
     */
    void setIsSearch(boolean isSearch);

    /**
     * 设置终点
     */
    void setEndPoint(LatLonPoint point);
}

/*
 * Callbacks a presenter uses to push the driver screen's current position, with an int mode, and
 * place search results.
 */
package com.zalvivio.cooperation.ui.mvpview;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;

import java.util.List;

public interface IDriverView {

    /**
     * 获取当前位置
     */
    void setCurrentLocation(LatLng aim, int mode);

    /**
     * 设置搜索结果
     */
    void setSearchResults(List<PoiItem> results);
}

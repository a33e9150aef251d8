/*
 * Callbacks for the main screen: receive place search results and be told that binding succeeded.
 */
package com.zalvivio.cooperation.ui.mvpview;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public interface IMainView {

    /**
     * 搜索结果
     */
    void setSearchResults(List<PoiItem> results);

    /**
     * 绑定成功
     */
    void bindSuccess();
}

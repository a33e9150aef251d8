/*
 * Single callback that delivers the located current position to the welcome screen.
 */
package com.zalvivio.cooperation.ui.mvpview;

import com.amap.api.maps.model.LatLng;

public interface IWelcomeView {
    /**
     * 获取当前位置
     */
    void setLocationResult(LatLng aim);
}

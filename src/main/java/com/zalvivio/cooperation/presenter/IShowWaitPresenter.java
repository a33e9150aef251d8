package com.zalvivio.cooperation.presenter;

import com.amap.api.services.core.LatLonPoint;

/**
 * 展示司机等待界面的P层
 * 
 */
public interface IShowWaitPresenter {

	// 计算路线
	void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint);

}

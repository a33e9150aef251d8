/*
 * Presenter contract for navigation: it computes a route between two points and starts or stops
 * calculation from a location.
 */
package com.zalvivio.cooperation.presenter;

import com.amap.api.services.core.LatLonPoint;

/**
 * 导航界面的P层
 * 
 */
public interface IDriverNaviPresenter {

	/**
	 * 计算路线
	 * 
	 * @param location
	 * @param endPoint
	 */
	void searchRouteResult(LatLonPoint location, LatLonPoint endPoint);

	void startCalculate(LatLonPoint location);
	
	void stopCalculate();

}

/*
 * Presenter contract for the main screen: binding the location service and its tasks, passenger
 * status queries and destination POI search.
 */
package com.zalvivio.cooperation.presenter;

/**
 * 展示检索POI信息的P层
 * 
 */
public interface IMainPresenter {

	boolean bindLocationService();

	void unbindLocationService();

	void queryPassengerStatus();

	void stopLocationTask();

	void startLongLocation();

	void stopLongLocation();

	void setSearchQuery(String endTip);

}

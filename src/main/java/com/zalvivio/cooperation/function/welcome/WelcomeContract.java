/*
 * Pairs the welcome presenter, which queries the trip status and starts a location request, with
 * the view callbacks that receive the status result and the location fix.
 */
package com.zalvivio.cooperation.function.welcome;

import com.amap.api.maps.model.LatLng;

import org.json.JSONObject;

public class WelcomeContract {
	/**
	 * 1.查询当前行程状态
	 * 2.行程恢复
	 */
	interface Presenter{
		void queryStatus();
		void startLocation();
	}
	
	interface View{
		void showPassengerStatusDialog(JSONObject data);
		void showDriverStatusDialog(JSONObject data);
		void setLocationResult(LatLng current);
		void toHomePage();
	}
}

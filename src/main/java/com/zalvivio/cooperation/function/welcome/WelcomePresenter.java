/*
 * Runs the welcome screen's two background tasks for a WelcomeContract.View. One is a trip-status
 * POST whose reply selects a view callback; the other is a single high-accuracy location fix from
 * AMapLocationClient, reported through setLocationResult. The constructor casts the view to an
 * Activity and fully configures the location client, so the view must be an Activity, and
 * startLocation can be called any time after construction.
 */
package com.zalvivio.cooperation.function.welcome;

import com.zalvivio.cooperation.http.HttpConstant;
import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.util.LogUtil;

import org.json.JSONObject;

public class WelcomePresenter implements WelcomeContract.Presenter, AMapLocationListener{
	private WelcomeContract.View welcomeView;
	private Context mContext;
	private Application app;
	private AMapLocationClient locClient;
	private AMapLocationClientOption mLocationOption;
	public static LatLng current;
	
    public WelcomePresenter(WelcomeContract.View welcomeView) {
    	this.welcomeView = welcomeView;
    	// The view must be an Activity or this cast throws ClassCastException.
    	mContext = (Activity)welcomeView;
    	if(app == null){
			app = (Application)mContext.getApplicationContext();
		}
		init();
    }
    
    public void init(){
		if(locClient == null){
			locClient = new AMapLocationClient(app);
		}
		if(mLocationOption == null){
			mLocationOption = new AMapLocationClientOption();
		}
		mLocationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// In once mode the client delivers a single result and then stops, so each startLocation
		// yields at most one callback.
		mLocationOption.setOnceLocation(true);
		locClient.setLocationOption(mLocationOption);
		locClient.setLocationListener(this);
	}
    
	@Override
	public void startLocation() {
		locClient.startLocation();
	}
	
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Null results and results with a nonzero error code are dropped without calling the view,
		// so the welcome screen keeps waiting in that case.
		if (aMapLocation != null) {
			int nErrorCode = aMapLocation.getErrorCode();
			if (nErrorCode == 0) {
				LatLng current = new LatLng(aMapLocation.getLatitude(),
						aMapLocation.getLongitude());
				welcomeView.setLocationResult(current);
			}
		}
	}

	@Override
	public void queryStatus() {
		// The request body is empty.
		String param = new String();
		boolean result = HttpClient.post(mContext, HttpConstant.QUERY_STATUS, param,
				new MyJsonHttpResponseHandler(mContext){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				String code = response.optString("code");
				// Only code "0000" is treated as success; any other code sends the user home.
				if ("0000".equals(code)) {
					LogUtil.i("response", response.toString());
					JSONObject dataJson = response.optJSONObject("data");
					String role = dataJson.optString("role");
					// A role other than "unkonw", "passenger" or "driver" triggers no view
					// callback at all.
					if("unkonw".equals(role)){
						welcomeView.toHomePage();
					}else if("passenger".equals(role)){
						welcomeView.showPassengerStatusDialog(dataJson);
					}else if("driver".equals(role)){
						welcomeView.showDriverStatusDialog(dataJson);
					}
				}else {
					welcomeView.toHomePage();
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				welcomeView.toHomePage();
			}
		});
		// A false return from HttpClient.post also falls back to the home page, in addition to the
		// onFailure path.
		if(!result){
			welcomeView.toHomePage();
		}
	}

}

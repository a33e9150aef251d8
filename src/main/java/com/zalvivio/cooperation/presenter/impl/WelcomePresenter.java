/*
 * Takes a single high-accuracy location fix for the welcome screen and passes it to the view as a
 * LatLng. The constructor builds and configures the location client, so startLocation can be
 * called right after construction. onLocationChanged is the callback that delivers the result.
 */
package com.zalvivio.cooperation.presenter.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.zalvivio.cooperation.presenter.IWelcomePresenter;
import com.zalvivio.cooperation.ui.mvpview.IWelcomeView;

/**
 * 获取用户当前位置的P层
 * 
 */
public class WelcomePresenter implements IWelcomePresenter, AMapLocationListener {
	private Context mContext;
	private Application app;
	/**
	 * Created on the application context and configured once in init, before any start.
	 */
	private AMapLocationClient locClient;
	private AMapLocationClientOption mLocationOption;
	private IWelcomeView welcomeView;
	
	public static LatLng current;
	
	public WelcomePresenter(IWelcomeView welcomeView) {
		this.welcomeView = welcomeView;
		mContext = (Activity) welcomeView;
		if (app == null) {
			app = (Application) mContext.getApplicationContext();
		}
		init();
	}

	public void init() {
		if (locClient == null) {
			locClient = new AMapLocationClient(app);
		}
		if (mLocationOption == null) {
			mLocationOption = new AMapLocationClientOption();
		}
		// 设置定位模式为高精度模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置是否只定位一次,默认为false
		mLocationOption.setOnceLocation(true);
		// 设置定位参数
		locClient.setLocationOption(mLocationOption);
		// 设置定位监听
		locClient.setLocationListener(this);
	}

	@Override
	public void startLocation() {
		// 启动定位
		locClient.startLocation();
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (aMapLocation != null) {
			int nErrorCode = aMapLocation.getErrorCode();
			// A nonzero error code is ignored, so the view receives nothing when the fix fails;
			// e.g. latitude 22.5 and longitude 114.0 become LatLng(22.5, 114.0).
			if (nErrorCode == 0) {// 定位成功回调信息，设置相关消息
				LatLng current = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
				welcomeView.setLocationResult(current);
			}
		}
	}

}

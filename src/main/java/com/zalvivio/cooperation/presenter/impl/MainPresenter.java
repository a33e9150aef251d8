/*
 * Drives the main screen: binds to LocationService, forwards location and passenger-status calls
 * to it, and runs destination POI searches whose results go back to the view. Binding is
 * asynchronous. bindLocationService starts it, then mConnection stores the service instance and
 * calls the view's bindSuccess, and only after that may the forwarding calls be made.
 * setSearchQuery stores the current query and starts an async search, and onPoiSearched passes
 * results on only if they belong to that latest query.
 */
package com.zalvivio.cooperation.presenter.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.app.Fragment;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.app.LocationService;
import com.zalvivio.cooperation.map.amap.CPPoiSearch;
import com.zalvivio.cooperation.presenter.IMainPresenter;
import com.zalvivio.cooperation.ui.mvpview.IMainView;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;

import java.util.List;

public class MainPresenter implements IMainPresenter, PoiSearch.OnPoiSearchListener {
	private IMainView mainView;
	private Context mContext;
	
	/**
	 * The latest destination query; onPoiSearched compares each result's query against it.
	 */
	private PoiSearch.Query endSearchQuery;
	
	/**
	 * Null until onServiceConnected runs; each connection callback stores the instance again.
	 */
	private LocationService locationService;
	/**
	 * Becomes true when bindService succeeds or the connection is made, and false after unbind or
	 * disconnect, so unbindLocationService unbinds at most once per bind.
	 */
	private boolean mBound = false;
	/**
	 * Refreshed from the stored "cityCode" before each search.
	 */
	private static String cityCode = SharedPreferencesUtil.getStringValue("cityCode");

	public MainPresenter(IMainView mainView) {
		this.mainView = mainView;
		mContext = ((Fragment) mainView).getActivity();
	}

	@Override
	public boolean bindLocationService() {
		// Bind to LocationService
		Intent intent = new Intent(mContext, LocationService.class);
		mBound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		return mBound;
	}

	@Override
	public void unbindLocationService() {
		// Unbind from the service
		if (mBound) {
			mContext.unbindService(mConnection);
			mBound = false;
		}
	}

	@Override
	public void queryPassengerStatus() {
		// Needs the bound service, so call it only after the view has received bindSuccess.
		locationService.queryPassengerStatusTask();
	}

	/**
	 * Defines callbacks for service binding, passed to bindService()
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// We've bound to LocationService, cast the IBinder and get
			// LocationService instance
			LocationService.LocBinder binder = (LocationService.LocBinder) service;
			locationService = binder.getService();
			// The view is told once the service instance is available.
			mainView.bindSuccess();
			mBound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			locationService.stopLocationTask();
			mBound = false;
		}
	};

	@Override
	public void stopLocationTask() {
		locationService.stopLocationTask();
	}

	@Override
	public void startLongLocation() {
		locationService.startLongLocation();
	}

	@Override
	public void stopLongLocation() {
		locationService.stopLongLocation();
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// 1000 is treated as success here; 27 and 32 log the network and key error messages, and
		// any other code is logged with its value appended.
		if (rCode == 1000) {
			// Drops empty results and results for any query other than the latest, so a slow reply
			// to an older search cannot overwrite newer suggestions.
			if (result != null && result.getQuery() != null && result.getPois() != null
					&& result.getPois().size() > 0 && result.getQuery().equals(endSearchQuery)) {
				List<PoiItem> poiItems = result.getPois();
				if (poiItems.size() > 0) {
					mainView.setSearchResults(poiItems);
				}
			} else {
				LogUtil.e("onPoiSearched", R.string.no_result);
			}
		} else if (rCode == 27) {
			LogUtil.e("onPoiSearched", R.string.error_network);
		} else if (rCode == 32) {
			LogUtil.e("onPoiSearched", R.string.error_key);
		} else {
			LogUtil.e("onPoiSearched", mContext.getString(R.string.error_other) + rCode);
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int rCode) {
	}
	
	@Override
	public void setSearchQuery(String content) {
		// 终点model
		cityCode = SharedPreferencesUtil.getStringValue("cityCode");
		endSearchQuery = new PoiSearch.Query(content, "", cityCode);
		// Asks for the first page, at most 20 POIs, in the currently stored city code.
		endSearchQuery.setPageNum(0);
		endSearchQuery.setPageSize(20);
		CPPoiSearch poiSearch = new CPPoiSearch(mContext, endSearchQuery);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}
}

/*
 * Computes a driving route between two points for the driver waiting screen and hands the first
 * path found to the view. The constructor registers this object as the RouteSearch listener, so
 * each searchRouteResult call leads to an asynchronous onDriveRouteSearched callback. The bus and
 * walk callbacks are left empty.
 */
package com.zalvivio.cooperation.presenter.impl;

import android.app.Activity;
import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.presenter.IShowWaitPresenter;
import com.zalvivio.cooperation.ui.mvpview.IShowWaitView;
import com.zalvivio.cooperation.util.LogUtil;

/**
 * 展示司机等待界面的P层
 * 
 */
public class ShowWaitPresenter implements IShowWaitPresenter, RouteSearch.OnRouteSearchListener {
	private Context mContext;
	private IShowWaitView showWaitView;
	private RouteSearch routeSearch;

	/**
	 * Passed unchanged as the drive mode of every query.
	 */
	private int drivingMode = 2;// 驾驶模式

	public ShowWaitPresenter(IShowWaitView showWaitView) {
		this.showWaitView = showWaitView;
		// The view must be an Activity; it is the context for RouteSearch and for the error
		// strings.
		mContext = (Activity) showWaitView;
		// 计算线路
		routeSearch = new RouteSearch(mContext);
		routeSearch.setRouteSearchListener(this);
	}

	@Override
	public void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint) {
		final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, drivingMode, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
		routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		// Uses the same code handling as the POI search: 1000 with at least one path succeeds, 27
		// and 32 log network and key errors, and other codes are logged with their value.
		if (rCode == 1000) {
			if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
				// Only the first path is used; any later alternatives in the result are ignored.
				final DrivePath drivePath = result.getPaths().get(0);
				showWaitView.driveRouteSearched(drivePath);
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
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
	}

}

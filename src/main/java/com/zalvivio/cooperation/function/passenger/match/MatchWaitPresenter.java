/*
 * Plans a driving route between two points with the AMap RouteSearch service and passes the first
 * resulting path to the view. searchRouteResult starts an asynchronous query; the answer arrives
 * later in onDriveRouteSearched because the constructor registers the presenter as the search
 * listener. Failures are only logged, so the view hears nothing and keeps its current state.
 */
package com.zalvivio.cooperation.function.passenger.match;

import android.app.Activity;
import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.util.LogUtil;

/**
 * 等待匹配页的P层: searches the driving route from a driver to the passenger and hands the first
 * path found to the view.
 */
public class MatchWaitPresenter implements MatchWaitContract.Presenter, RouteSearch.OnRouteSearchListener {

    private Context mContext;
    private MatchWaitContract.View mView;
    private RouteSearch routeSearch;

    /**
     * The view must be an Activity; it is the context of the route search and of the error texts.
     */
    public MatchWaitPresenter(MatchWaitContract.View view) {
        this.mView = view;
        mContext = (Activity) view;
        routeSearch = new RouteSearch(mContext);
        routeSearch.setRouteSearchListener(this);
    }

    @Override
    public void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint) {
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        // 默认驾车模式，无途经点、避让区域和避让道路
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
                RouteSearch.DrivingDefault, null, null, "");
        routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
    }

    /**
     * Only rCode 1000 with at least one path reaches the view; every other outcome is logged under
     * the onDriveRouteSearched tag. An unlisted code is appended to the error_other text, so rCode
     * 3000 logs that text followed by 3000.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        if (rCode == 1000) {
            if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                // Only the first path is used, even when several are returned.
                DrivePath drivePath = result.getPaths().get(0);
                mView.driveRouteSearched(drivePath);
            } else {
                LogUtil.e("onDriveRouteSearched", mContext.getString(R.string.no_result));
            }
        } else if (rCode == 27) {
            LogUtil.e("onDriveRouteSearched", mContext.getString(R.string.error_network));
        } else if (rCode == 32) {
            LogUtil.e("onDriveRouteSearched", mContext.getString(R.string.error_key));
        } else {
            LogUtil.e("onDriveRouteSearched", mContext.getString(R.string.error_other) + rCode);
        }
    }

    /**
     * Left empty because only drive queries are issued here.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult result, int rCode) {
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
    }
}

// Stand-in for AMap's navigation SDK, which can't be had here (it needs a device, AMap's servers and ARM natives).
// The navigation map: a MapView that, between onCreate and onDestroy, shows the chosen path of
// AMapNavi as a line with a start and an end point, and the car during a drive; the camera
// follows the car until the map is dragged, and again after recoverLockMode.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws only AMapNavi's chosen path, its start and end markers and a car marker that the camera
 * follows at zoom 17. The guidance, crossing, failure and arrival callbacks do nothing in this
 * stub, whereas AMap's real view also shows its own guidance panel during a drive.
 */
public class AMapNaviView extends MapView {
    private AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();
    private boolean locked = true;
    private AMapNaviPath shownPath;
    private Polyline routeLine;
    private Marker startMarker;
    private Marker endMarker;
    private Marker car;
    private LatLng carPosition;

    private final AMapNaviListener follower = new AMapNaviListener() {
        @Override
        public void onCalculateRouteSuccess() {
            showPath(true);
        }

        @Override
        public void onCalculateMultipleRoutesSuccess(int[] routeIds) {
            showPath(true);
        }

        @Override
        public void onCalculateRouteFailure(int errorCode) {
        }

        @Override
        public void onReCalculateRouteForYaw() {
        }

        @Override
        public void onArriveDestination() {
        }

        @Override
        public void onNaviInfoUpdate(NaviInfo naviInfo) {
        }

        @Override
        public void onLocationChange(AMapNaviLocation location) {
            showPath(false);
            carPosition = new LatLng(location.getCoord().getLatitude(), location.getCoord().getLongitude());
            if (car != null) {
                car.remove();
            }
            car = getMap().addMarker(new MarkerOptions().position(carPosition).title("car"));
            if (locked) {
                getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(carPosition, 17));
            }
        }

        @Override
        public void onGetNavigationText(int type, String text) {
        }

        @Override
        public void showCross(AMapNaviCross cross) {
        }

        @Override
        public void hideCross() {
        }
    };

    public AMapNaviView(Context context) {
        super(context);
    }

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMapNaviView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AMapNavi.getInstance(getContext()).addAMapNaviListener(follower);
    }

    @Override
    public void onDestroy() {
        AMapNavi.getInstance(getContext()).removeAMapNaviListener(follower);
        super.onDestroy();
    }

    public AMapNaviViewOptions getViewOptions() {
        return viewOptions;
    }

    /**
     * The options are only kept here, and no drawing reads them, so the end-point bitmap and
     * setLayoutVisible change nothing. AMap's view applies them to what it draws.
     */
    public void setViewOptions(AMapNaviViewOptions options) {
        viewOptions = options;
        invalidate();
    }

    /** The camera follows the car again. */
    public void recoverLockMode() {
        locked = true;
        if (carPosition != null) {
            getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(carPosition, 17));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            locked = false;
        }
        return super.onTouchEvent(event);
    }

    /** Shows AMapNavi's chosen path when it is not the one shown; a new route is shown whole. */
    private void showPath(boolean overview) {
        AMapNaviPath path = AMapNavi.getInstance(getContext()).getNaviPath();
        if (path == null || path == shownPath) {
            return;
        }
        shownPath = path;
        for (Object old : new Object[]{routeLine, startMarker, endMarker}) {
            if (old instanceof Polyline) {
                ((Polyline) old).remove();
            } else if (old instanceof Marker) {
                ((Marker) old).remove();
            }
        }
        List<LatLng> points = new ArrayList<>();
        for (NaviLatLng p : path.getCoordList()) {
            points.add(new LatLng(p.getLatitude(), p.getLongitude()));
        }
        routeLine = getMap().addPolyline(new PolylineOptions().addAll(points).color(0xff2e7dff).width(18));
        startMarker = getMap().addMarker(new MarkerOptions().position(points.get(0)).title("start"));
        endMarker = getMap().addMarker(new MarkerOptions().position(points.get(points.size() - 1)).title("end"));
        if (overview) {
            LatLngBounds.Builder builder = LatLngBounds.builder();
            for (LatLng p : points) {
                builder.include(p);
            }
            getMap().moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 80));
        }
    }
}

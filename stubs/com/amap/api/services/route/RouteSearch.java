// Stand-in for AMap's search SDK, which can't be had here (its route planning runs on AMap's servers).
// Routes are the straight legs through the given points (start, way points, end), with
// great-circle lengths and durations at a set speed: 30 km/h driving, 5 km/h walking.
// Results come on the main looper, code 1000.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds each route from the query's points alone and posts it to the listener on the main thread,
 * always with code 1000, AMap's success code; AMap's own search plans along roads on its servers
 * and can report failure codes.
 */
public class RouteSearch {
    public static final int DrivingDefault = 0;
    static final double DRIVE_SPEED = 30 / 3.6;
    static final double WALK_SPEED = 5 / 3.6;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult busRouteResult, int rCode);

        void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode);

        void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;
        private final List<LatLonPoint> passedByPoints;
        private final List<List<LatLonPoint>> avoidPolygons;
        private final String avoidRoad;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedByPoints = passedByPoints;
            this.avoidPolygons = avoidPolygons;
            this.avoidRoad = avoidRoad;
        }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    private static double length(List<LatLonPoint> points) {
        double metres = 0;
        for (int i = 1; i < points.size(); i++) {
            LatLonPoint a = points.get(i - 1), b = points.get(i);
            metres += PoiData.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
        }
        return metres;
    }

    /**
     * The mode, avoid polygons and avoid road are never read here, while AMap's drive search
     * honors them.
     */
    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        List<LatLonPoint> points = new ArrayList<>();
        points.add(query.fromAndTo.from);
        if (query.passedByPoints != null) {
            points.addAll(query.passedByPoints);
        }
        points.add(query.fromAndTo.to);
        double metres = length(points);
        final DriveRouteResult result = new DriveRouteResult(query, Collections.singletonList(
                new DrivePath((float) metres, Math.round(metres / DRIVE_SPEED))));
        final OnRouteSearchListener l = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onDriveRouteSearched(result, 1000);
                }
            }
        });
    }

    public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
        List<LatLonPoint> points = new ArrayList<>();
        points.add(query.fromAndTo.from);
        points.add(query.fromAndTo.to);
        double metres = length(points);
        // One step holding only the two end points, where AMap's walk path has a step per road
        // segment.
        List<WalkStep> steps = Collections.singletonList(new WalkStep(points));
        final WalkRouteResult result = new WalkRouteResult(query, Collections.singletonList(
                new WalkPath((float) metres, Math.round(metres / WALK_SPEED), steps)));
        final OnRouteSearchListener l = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onWalkRouteSearched(result, 1000);
                }
            }
        });
    }
}

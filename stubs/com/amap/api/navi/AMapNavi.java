// Stand-in for AMap's navigation SDK, which can't be had here (it needs a device, AMap's servers and ARM natives).
// The route engine builds drive paths from the given points (start, way points, end): straight
// legs cut into steps of at most 1 km, with great-circle lengths and times at 30 km/h. Strategies
// from 10 up ask for alternatives: up to 3 paths (ids 0, 1, 2; the 2nd and 3rd bend to either side
// of each leg), reported by onCalculateMultipleRoutesSuccess; lower strategies give one path
// (id 0, shape strategy % 3), reported by onCalculateRouteSuccess. Each path's getStrategy gives
// back that single path. A drive moves along the chosen path: startNavi(2) at the emulator speed,
// one report a second; startNavi(1) follows the device's fixes (AMapLocationClient), recalculating
// when the device is more than 50 m off the path. Callbacks come on the main looper.
package com.amap.api.navi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.PoiData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AMapNavi {
    static final double DRIVE_SPEED = 30 / 3.6;
    private static final double STEP_LENGTH = 1000;
    private static final double COORD_SPACING = 100;
    private static final double YAW_DISTANCE = 50;
    private static final double ARRIVE_DISTANCE = 20;
    private static final double CROSS_DISTANCE = 150;
    private static final Pattern ROAD = Pattern.compile("([\\u4e00-\\u9fa5A-Za-z0-9]+?(大道|大街|路|街|道))");

    private static AMapNavi instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<>();
    private final HashMap<Integer, AMapNaviPath> paths = new HashMap<>();
    private int selectedId;
    private int emulatorSpeed = 60;
    private List<NaviLatLng> lastTo = Collections.emptyList();
    private List<NaviLatLng> lastWay = Collections.emptyList();

    // The drive under way.
    private AMapNaviPath drivePath;
    private double[] stepEnds;
    private double travelled;
    private int lastStep;
    private boolean crossShown;
    private AMapLocationClient gps;
    private final Runnable emulatorTick = new Runnable() {
        @Override
        public void run() {
            if (drivePath == null) {
                return;
            }
            travelled = Math.min(travelled + emulatorSpeed / 3.6, drivePath.getAllLength());
            report();
            if (drivePath != null) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    private AMapNavi(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi(context);
        }
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints,
                                       int strategy) {
        if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
            post(l -> l.onCalculateRouteFailure(2));
            return false;
        }
        lastTo = new ArrayList<>(to);
        lastWay = wayPoints == null ? new ArrayList<NaviLatLng>() : new ArrayList<>(wayPoints);
        List<NaviLatLng> keys = new ArrayList<>();
        keys.add(from.get(0));
        keys.addAll(lastWay);
        keys.add(to.get(to.size() - 1));
        paths.clear();
        selectedId = 0;
        // In this stub the strategy only decides between one path and up to three, and which
        // straight shape is drawn. The library plans on real roads and uses the strategy to weigh
        // things such as congestion, tolls and highways.
        if (strategy >= 10) {
            List<Integer> ids = new ArrayList<>();
            for (int shape = 0; shape < 3; shape++) {
                AMapNaviPath path = buildPath(keys, shape);
                if (shape > 0 && path.getAllLength() == 0) {
                    break;
                }
                paths.put(shape, path);
                ids.add(shape);
            }
            final int[] routeIds = new int[ids.size()];
            for (int i = 0; i < routeIds.length; i++) {
                routeIds[i] = ids.get(i);
            }
            post(l -> l.onCalculateMultipleRoutesSuccess(routeIds));
        } else {
            paths.put(0, buildPath(keys, strategy % 3));
            post(l -> l.onCalculateRouteSuccess());
        }
        return true;
    }

    /** Plans again to the last destination (and the way points not yet passed) from where the drive is. */
    public void reCalculateRoute(int strategy) {
        AMapNaviPath path = getNaviPath();
        if (path == null) {
            post(l -> l.onCalculateRouteFailure(2));
            return;
        }
        NaviLatLng here = drivePath != null ? pointAt(drivePath, travelled) : path.getCoordList().get(0);
        List<NaviLatLng> ahead = wayPointsAhead(here);
        boolean driving = drivePath != null;
        int type = gps != null ? 1 : 2;
        calculateDriveRoute(Collections.singletonList(here), lastTo, ahead, strategy);
        if (driving) {
            startNavi(type);
        }
    }

    public boolean selectRouteId(int id) {
        if (!paths.containsKey(id)) {
            return false;
        }
        selectedId = id;
        return true;
    }

    public AMapNaviPath getNaviPath() {
        return paths.get(selectedId);
    }

    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return new HashMap<>(paths);
    }

    public void setEmulatorNaviSpeed(int kmPerHour) {
        emulatorSpeed = kmPerHour;
    }

    /** 1: follow the device (GPS); 2: emulated drive. */
    public boolean startNavi(int type) {
        stopNavi();
        AMapNaviPath path = getNaviPath();
        if (path == null) {
            return false;
        }
        drivePath = path;
        stepEnds = new double[path.getSteps().size()];
        double end = 0;
        for (int i = 0; i < stepEnds.length; i++) {
            end += length(path.getSteps().get(i).getCoords());
            stepEnds[i] = end;
        }
        travelled = 0;
        lastStep = -1;
        crossShown = false;
        if (type == 1) {
            gps = new AMapLocationClient(context);
            gps.setLocationOption(new AMapLocationClientOption()
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy));
            gps.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation fix) {
                    onDeviceFix(new NaviLatLng(fix.getLatitude(), fix.getLongitude()));
                }
            });
            gps.startLocation();
        } else {
            handler.post(emulatorTick);
        }
        return true;
    }

    public void stopNavi() {
        handler.removeCallbacks(emulatorTick);
        if (gps != null) {
            gps.stopLocation();
            gps = null;
        }
        drivePath = null;
    }

    public void destroy() {
        stopNavi();
        listeners.clear();
        paths.clear();
        synchronized (AMapNavi.class) {
            instance = null;
        }
    }

    private void onDeviceFix(NaviLatLng here) {
        if (drivePath == null) {
            return;
        }
        List<NaviLatLng> coords = drivePath.getCoordList();
        double off = Double.MAX_VALUE;
        for (NaviLatLng c : coords) {
            off = Math.min(off, distance(here, c));
        }
        if (off > YAW_DISTANCE + COORD_SPACING / 2) {
            List<NaviLatLng> ahead = wayPointsAhead(here);
            int strategy = drivePath.getStrategy();
            post(l -> l.onReCalculateRouteForYaw());
            calculateDriveRoute(Collections.singletonList(here), lastTo, ahead, strategy);
            startNavi(1);
            return;
        }
        travelled = Math.max(travelled, alongOf(drivePath, here));
        if (distance(here, coords.get(coords.size() - 1)) <= ARRIVE_DISTANCE) {
            travelled = drivePath.getAllLength();
        }
        report();
    }

    /** The way points not yet reached on the drive's path, in order. */
    private List<NaviLatLng> wayPointsAhead(NaviLatLng here) {
        List<NaviLatLng> ahead = new ArrayList<>();
        if (drivePath == null) {
            ahead.addAll(lastWay);
            return ahead;
        }
        for (NaviLatLng way : lastWay) {
            if (distance(here, way) > ARRIVE_DISTANCE && alongOf(drivePath, way) > travelled) {
                ahead.add(way);
            }
        }
        return ahead;
    }

    /** Tells the listeners where the drive is; at the end of the path, arrival ends the drive. */
    private void report() {
        AMapNaviPath path = drivePath;
        double total = path.getAllLength();
        int step = 0;
        while (step < stepEnds.length - 1 && travelled >= stepEnds[step]) {
            step++;
        }
        final NaviLatLng here = pointAt(path, travelled);
        List<AMapNaviStep> steps = path.getSteps();
        final int icon = iconType(path, step);
        String next = step + 1 < steps.size() ? steps.get(step + 1).getLinks().get(0).getRoadName() : "目的地";
        final int stepLeft = (int) Math.round(stepEnds[step] - travelled);
        final int pathLeft = (int) Math.round(total - travelled);
        final NaviInfo info = new NaviInfo(here, icon, next, stepLeft, pathLeft,
                total > 0 ? (int) Math.round(path.getAllTime() * (total - travelled) / total) : 0);
        post(l -> l.onLocationChange(new AMapNaviLocation(here)));
        post(l -> l.onNaviInfoUpdate(info));
        if (step != lastStep) {
            if (crossShown) {
                crossShown = false;
                post(l -> l.hideCross());
            }
            final String text = (lastStep < 0 ? "开始导航，全程" + describe(pathLeft) + "，" : "")
                    + "前方" + describe(stepLeft) + turnText(icon) + (icon == 15 ? "" : "，进入" + next);
            lastStep = step;
            post(l -> l.onGetNavigationText(1, text));
        }
        if (!crossShown && icon >= 2 && icon <= 8 && stepLeft <= CROSS_DISTANCE) {
            crossShown = true;
            final AMapNaviCross cross = new AMapNaviCross(crossImage(icon));
            post(l -> l.showCross(cross));
        }
        if (travelled >= total) {
            stopNavi();
            if (crossShown) {
                crossShown = false;
                post(l -> l.hideCross());
            }
            post(l -> l.onGetNavigationText(1, "到达目的地，本次导航结束"));
            post(l -> l.onArriveDestination());
        }
    }

    private interface Call {
        void on(AMapNaviListener listener);
    }

    private void post(final Call call) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener l : listeners) {
                    call.on(l);
                }
            }
        });
    }

    private static String describe(int metres) {
        return metres < 1000 ? metres + "米" : String.format(java.util.Locale.CHINA, "%.1f公里", metres / 1000.0);
    }

    private static String turnText(int icon) {
        switch (icon) {
            case 2: return "左转";
            case 3: return "右转";
            case 4: return "向左前方行驶";
            case 5: return "向右前方行驶";
            case 6: return "向左后方行驶";
            case 7: return "向右后方行驶";
            case 8: return "掉头";
            case 10: return "到达途经点";
            case 15: return "到达目的地";
            default: return "直行";
        }
    }

    /** A crossing picture: the road ahead and the way out that the turn takes. */
    private static Bitmap crossImage(int icon) {
        // This stub draws a plain junction picture from the turn type; the library's cross picture
        // comes from its road data and shows the real junction.
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(28);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(120, 240, 120, 0, paint);
        canvas.drawLine(0, 120, 240, 120, paint);
        paint.setStrokeWidth(12);
        paint.setColor(Color.rgb(0x2e, 0x7d, 0xff));
        canvas.drawLine(120, 240, 120, 120, paint);
        float dx = (icon == 3 || icon == 5 || icon == 7) ? 1 : -1;
        float dy = (icon == 2 || icon == 3) ? 0 : (icon == 4 || icon == 5) ? -1 : 1;
        if (icon == 8) {
            dx = -0.3f;
            dy = 1;
        }
        canvas.drawLine(120, 120, 120 + dx * 100, 120 + dy * 100, paint);
        return bitmap;
    }

    // ---- path building ----

    private static AMapNaviPath buildPath(List<NaviLatLng> keys, int shape) {
        // Turning points: the given points, with a bend halfway along each leg for shapes 1 and 2.
        List<NaviLatLng> turns = new ArrayList<>();
        for (int i = 0; i < keys.size(); i++) {
            NaviLatLng p = keys.get(i);
            if (i > 0 && shape != 0) {
                NaviLatLng a = keys.get(i - 1);
                double side = shape == 1 ? 0.2 : -0.2;
                double dLat = p.getLatitude() - a.getLatitude(), dLon = p.getLongitude() - a.getLongitude();
                turns.add(new NaviLatLng((a.getLatitude() + p.getLatitude()) / 2 - dLon * side,
                        (a.getLongitude() + p.getLongitude()) / 2 + dLat * side));
            }
            turns.add(p);
        }
        List<NaviLatLng> coords = new ArrayList<>();
        List<AMapNaviStep> steps = new ArrayList<>();
        coords.add(turns.get(0));
        for (int i = 1; i < turns.size(); i++) {
            NaviLatLng a = turns.get(i - 1), b = turns.get(i);
            double leg = distance(a, b);
            if (leg == 0) {
                continue;
            }
            int stepCount = (int) Math.ceil(leg / STEP_LENGTH);
            for (int s = 0; s < stepCount; s++) {
                double f0 = (double) s / stepCount, f1 = (double) (s + 1) / stepCount;
                List<NaviLatLng> stepCoords = new ArrayList<>();
                int pieces = (int) Math.max(1, Math.ceil(leg * (f1 - f0) / COORD_SPACING));
                for (int k = 0; k <= pieces; k++) {
                    double f = f0 + (f1 - f0) * k / pieces;
                    stepCoords.add(new NaviLatLng(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * f,
                            a.getLongitude() + (b.getLongitude() - a.getLongitude()) * f));
                }
                coords.addAll(stepCoords.subList(1, stepCoords.size()));
                NaviLatLng end = stepCoords.get(stepCoords.size() - 1);
                steps.add(new AMapNaviStep(stepCoords,
                        Collections.singletonList(new AMapNaviLink(roadNear(end)))));
            }
        }
        if (steps.isEmpty()) {
            List<NaviLatLng> still = new ArrayList<>(Collections.nCopies(2, turns.get(0)));
            steps.add(new AMapNaviStep(still, Collections.singletonList(new AMapNaviLink(roadNear(turns.get(0))))));
        }
        int metres = (int) Math.round(length(coords));
        return new AMapNaviPath(coords, steps, metres, (int) Math.round(metres / DRIVE_SPEED), shape);
    }

    /** The road of the nearest place's address (its name when the address names no road). */
    private static String roadNear(NaviLatLng p) {
        // Road names in this stub come from the nearest listed place's address; the library takes
        // them from the roads the route follows.
        List<PoiData.Place> near = PoiData.nearest(p.getLatitude(), p.getLongitude());
        if (near.isEmpty()) {
            return "";
        }
        PoiData.Place place = near.get(0);
        String address = place.address;
        int district = Math.max(address.lastIndexOf('区'), address.lastIndexOf('市'));
        Matcher m = ROAD.matcher(address.substring(district + 1));
        return m.find() ? m.group(1) : place.name;
    }

    /** The manoeuvre at the end of a step. */
    private int iconType(AMapNaviPath path, int step) {
        List<AMapNaviStep> steps = path.getSteps();
        if (step >= steps.size() - 1) {
            return 15;
        }
        List<NaviLatLng> stepCoords = steps.get(step).getCoords();
        NaviLatLng end = stepCoords.get(stepCoords.size() - 1);
        for (NaviLatLng way : lastWay) {
            if (distance(end, way) < 1) {
                return 10;
            }
        }
        double turn = heading(steps.get(step + 1).getCoords()) - heading(steps.get(step).getCoords());
        turn = ((turn % 360) + 540) % 360 - 180;
        double a = Math.abs(turn);
        boolean right = turn > 0;
        if (a < 20) return 9;
        if (a < 60) return right ? 5 : 4;
        if (a < 135) return right ? 3 : 2;
        if (a < 170) return right ? 7 : 6;
        return 8;
    }

    private static double heading(List<NaviLatLng> coords) {
        NaviLatLng a = coords.get(0), b = coords.get(coords.size() - 1);
        double dx = (b.getLongitude() - a.getLongitude()) * Math.cos(Math.toRadians(a.getLatitude()));
        return Math.toDegrees(Math.atan2(dx, b.getLatitude() - a.getLatitude()));
    }

    private static double distance(NaviLatLng a, NaviLatLng b) {
        return PoiData.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
    }

    private static double length(List<NaviLatLng> coords) {
        double metres = 0;
        for (int i = 1; i < coords.size(); i++) {
            metres += distance(coords.get(i - 1), coords.get(i));
        }
        return metres;
    }

    /** The point at a distance along a path. */
    private static NaviLatLng pointAt(AMapNaviPath path, double along) {
        List<NaviLatLng> coords = path.getCoordList();
        for (int i = 1; i < coords.size(); i++) {
            double d = distance(coords.get(i - 1), coords.get(i));
            if (along <= d && d > 0) {
                double f = along / d;
                NaviLatLng a = coords.get(i - 1), b = coords.get(i);
                return new NaviLatLng(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * f,
                        a.getLongitude() + (b.getLongitude() - a.getLongitude()) * f);
            }
            along -= d;
        }
        return coords.get(coords.size() - 1);
    }

    /** How far along a path its nearest coordinate to a point is. */
    private static double alongOf(AMapNaviPath path, NaviLatLng p) {
        List<NaviLatLng> coords = path.getCoordList();
        double best = Double.MAX_VALUE, along = 0, bestAlong = 0;
        for (int i = 0; i < coords.size(); i++) {
            if (i > 0) {
                along += distance(coords.get(i - 1), coords.get(i));
            }
            double d = distance(p, coords.get(i));
            if (d < best) {
                best = d;
                bestAlong = along;
            }
        }
        return bestAlong;
    }
}

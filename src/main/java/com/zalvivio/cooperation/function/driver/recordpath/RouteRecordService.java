/*
 * Runs as a bound Android service that follows the device with the AMap location client and
 * matches each fix against a planned route given as a list of points. Once
 * uploadDriverLocation(list) starts a 5-second timer, each tick snaps the latest fix to the
 * nearest route point, keeps a distance-capped buffer of recent snapped samples, broadcasts newly
 * reached points in batches of three for drawing, and broadcasts alerts when the device stays off
 * the route or GPS reports no satellites. Cancelling the timer task flushes the buffer into
 * locationAll as the final path and resets the counters. The tick and the flush lock the same
 * service monitor, and the buffer and several counters are static, so all instances in the process
 * share them.
 */
package com.zalvivio.cooperation.function.driver.recordpath;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.zalvivio.cooperation.function.driver.recordpath.model.LocationBean;
import com.zalvivio.cooperation.util.JsonUtil;
import com.zalvivio.cooperation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RouteRecordService extends Service implements AMapLocationListener{
    /**
     * Created and started in onCreate and shut down in onDestroy; its callbacks go to
     * onLocationChanged.
     */
    private AMapLocationClient locClient;
    /**
     * Holds the latest successful fix. It stays 0 until one arrives, and uploadDriverLocation()
     * treats a zero latitude or longitude as no fix yet.
     */
    private double nLatitude;
    private double nLongitude;
    private int nErrorCode = 0;
    /**
     * Holds up to three pending snapped points; trackLocations broadcasts them and clears the list
     * each time the third is added.
     */
    private ArrayList<LocationBean> locations = new ArrayList<>();
    private String nProvider;
    private int nSatellites;
    private MsgBind mBind;
    private NaviLatLng fitPoint;
    /**
     * Holds the route point fitted on the previous tick, so trackLocations is called only when the
     * fitted point changes.
     */
    private NaviLatLng lastFitPoint;
    /**
     * Holds the raw fix from the previous tick; it tells whether the device moved when off-route
     * ticks are counted.
     */
    private double lastLatitude;
    private double lastLongitude;
    private int nSatellitesCount = 0;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Holds the planned route. Each tick snaps fixes to these points, and the flush copies a
     * leading run of them into locationAll.
     */
    private List<NaviLatLng> points;
    /**
     * Holds the index in points of the route point matched on the latest tick; the flush resets it
     * to 0.
     */
    private static int overPoints = 0;

    /**
     * Holds the sum of frontDistance over the buffered samples; dropping the oldest samples keeps
     * it near 500 m.
     */
    private static double totalDistance = 0;
    private static List<LocationBean> buffer = new ArrayList<>();
    /**
     * Only the flush in the timer task's cancel() fills this list, and getLocationAll returns this
     * same list rather than a copy.
     */
    private List<LocationBean> locationAll = new ArrayList<>();

    public List<LocationBean> getLocationAll() {
        return locationAll;
    }

    public RouteRecordService() {
        mBind = new MsgBind();
    }

    /**
     * onBind returns this binder, so a client bound in the same process can get the service object
     * and call it directly.
     */
    public class MsgBind extends Binder {
        public RouteRecordService getService() {
            return RouteRecordService.this;
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return mBind;
    }

    /**
     * Only caches the newest successful fix. The timer tick reads these fields, so fixes that
     * arrive between ticks overwrite each other and only the last one is matched.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            nErrorCode = aMapLocation.getErrorCode();
            if (nErrorCode == 0) {
                nLatitude = aMapLocation.getLatitude();
                nLongitude = aMapLocation.getLongitude();
                nProvider = aMapLocation.getProvider();
                nSatellites = aMapLocation.getSatellites();
            }
        }
    }

    /**
     * Replaces the route on every call but creates the timer and task only when they are absent. A
     * second call while running keeps the existing 5 s schedule and only switches the route that
     * the ticks read.
     */
    public void uploadDriverLocation(List<NaviLatLng> list) {
        points = list;
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    uploadDriverLocation();
                }

                // Overridden so that cancelling the task, as stopUploadLocation does, first turns
                // the buffer into the final path in locationAll and then resets the shared state.
                @Override
                public boolean cancel() {
                    // Locks the same monitor as the synchronized uploadDriverLocation(), so a tick
                    // running on the timer thread finishes before the flush reads the buffer.
                    synchronized (RouteRecordService.this) {
                    int index = -1;
                    int bufferIndex = -1;
                    double min = Double.MAX_VALUE;
                    if (buffer.size() > 0) {
                        LogUtil.i("缓冲区大小", buffer.size());
                        // Scans from newest to oldest for the sample closest to the route. The
                        // strict comparison keeps the newer sample on ties, and the first sample
                        // within 10 m wins outright. Example: with distances 5, 40 and 12 from
                        // oldest to newest, 12 is taken first, then 5 replaces it and stops the
                        // scan.
                        for (int m = buffer.size() - 1; m >= 0; m--) {
                            LocationBean lb = buffer.get(m);
                            if (min > lb.getDistance()) {
                                index = lb.getOverIndex();
                                min = lb.getDistance();
                                bufferIndex = m;
                            }
                            if (lb.getDistance() < 10) {
                                index = lb.getOverIndex();
                                bufferIndex = m;
                                break;
                            }
                        }
                    }
                    // With an empty buffer, index stays -1 and neither branch adds anything. In
                    // this mode only route points before index are added; otherwise points 0
                    // through index are added, followed by the buffered samples.
                    if (RouteRecordActivity.isOnceRoute) {
                        for (int i = 0; i < index; i++) {
                            NaviLatLng naviLatLng = points.get(i);
                            LocationBean lb = initLocate(naviLatLng);
                            locationAll.add(lb);
                        }
                    } else {
                        for (int j = 0; j <= index; j++) {
                            NaviLatLng naviLatLng = points.get(j);
                            LocationBean lb = initLocate(naviLatLng);
                            locationAll.add(lb);
                        }
                        if (bufferIndex != -1) {
                            int pointIndex = index;
                            // Only samples with strictly rising overIndex above the matched
                            // route point are kept, so that point is not added twice.
                            for (int n = bufferIndex; n < buffer.size(); n++) {
                                LocationBean lb = buffer.get(n);
                                if (pointIndex < lb.getOverIndex()) {
                                    locationAll.add(lb);
                                    pointIndex = lb.getOverIndex();
                                }
                            }
                        }
                    }
                    // Resetting these statics lets the next run start from an empty buffer and
                    // route index 0.
                    buffer.clear();
                    totalDistance = 0;
                    overPoints = 0;
                    }
                    return super.cancel();
                }
            };
            // The first tick runs after 10 ms and later ticks every 5000 ms, on the Timer's own
            // thread.
            timer.schedule(timerTask, 10, 5000);
        }
    }

    /**
     * One tick snaps the newest fix to the route, updates the off-route count, buffers the sample
     * and passes a changed route point to trackLocations. It reads points, so
     * uploadDriverLocation(list) must set the route first.
     */
    public synchronized void uploadDriverLocation() {
        LogUtil.i("当前点经纬度", nLatitude + "," + nLongitude);
        if (nLatitude == 0 || nLongitude == 0) {
            return;
        }
        LatLng nowPoint = new LatLng(nLatitude, nLongitude);
        // For each segment, if the foot point from JsonUtil.getVerticalpoint lies within the
        // segment's bounds, its distance counts and the segment's start index is chosen; otherwise
        // the nearer endpoint and its index are used. min ends as the smallest distance in metres.
        // With fewer than two points the loop never runs, and overPoints keeps its previous value.
        float min = Float.MAX_VALUE;
        for (int i = 0; i < points.size() - 1; i++) {
            LatLng start = new LatLng(points.get(i).getLatitude(), points.get(i).getLongitude());
            LatLng end = new LatLng(points.get(i + 1).getLatitude(), points.get(i + 1).getLongitude());
            LatLng verticalPoint = JsonUtil.getVerticalpoint(start, end, nowPoint);
            if (rightVertical(start, end, verticalPoint)) {
                float distance = AMapUtils.calculateLineDistance(verticalPoint, nowPoint);
                if (distance < min) {
                    min = distance;
                    overPoints = i;
                }
            } else {
                float distance1 = AMapUtils.calculateLineDistance(start, nowPoint);
                float distance2 = AMapUtils.calculateLineDistance(end, nowPoint);
                if (distance1 > distance2 && distance2 < min) {
                    min = distance2;
                    overPoints = i + 1;
                } else if (distance1 < distance2 && distance1 < min) {
                    min = distance1;
                    overPoints = i;
                }
            }
        }
        // Counts consecutive ticks that are more than 100 m from the route and in which both
        // latitude and longitude changed; any other tick resets the count. At the 5 s period, the
        // fifth such tick comes 20 s after the first.
        if (min > 100 && nLatitude != lastLatitude && nLongitude != lastLongitude) {
            totalForYaw++;
        } else {
            totalForYaw = 0;
        }
        // Fires AUTO_ROUTE only as the count reaches exactly 5; later off-route ticks go past 5
        // and do not repeat it.
        if (totalForYaw == 5) {
            Intent intent = new Intent("com.zalvivio.cooperation.route.record");
            Bundle bundle = new Bundle();
            bundle.putInt("param", RouteRecordActivity.AUTO_ROUTE);
            intent.putExtras(bundle);
            sendBroadcast(intent);
        }

        fitPoint = points.get(overPoints);
        LocationBean lb = initLocate(fitPoint);
        // A sample is buffered only after the device moves more than 10 m from the last buffered
        // raw fix, because lastGps advances only when a sample is added.
        if (lastGps != null) {
            float frontDistance = AMapUtils.calculateLineDistance(lastGps, nowPoint);
            if (frontDistance > 10) {
                if (buffer.size() > 0) {
                    // At most one oldest sample is dropped per tick. Example: a totalDistance of
                    // 495 plus a frontDistance of 20 gives 515 > 500, so an oldest sample of 15 m
                    // is dropped (480), and adding the new one brings the total to 500.
                    if (totalDistance + frontDistance > 500)//最大缓存500米
                    {
                        LocationBean firstLoc = buffer.get(0);
                        totalDistance -= firstLoc.getFrontDistance();
                        buffer.remove(0);
                    }
                }
                lb.setGps(fitPoint);
                lb.setOverIndex(overPoints);
                lb.setDistance(min);
                lb.setFrontDistance(frontDistance);
                buffer.add(lb);
                totalDistance += frontDistance;
                lastGps = nowPoint;
            }
        } else {
            // The first sample has no predecessor, so it is buffered unconditionally with a
            // frontDistance of 0.
            lb.setGps(fitPoint);
            lb.setOverIndex(overPoints);
            lb.setDistance(min);
            lb.setFrontDistance(0);
            buffer.add(lb);
            lastGps = nowPoint;
        }

        if (lastFitPoint != null) {
            // A new point is tracked when its latitude or longitude differs from the last fitted
            // point.
            if (lastFitPoint.getLatitude() != fitPoint.getLatitude() || lastFitPoint.getLongitude() != fitPoint.getLongitude()) {
                trackLocations(fitPoint);
            }
        } else {
            trackLocations(fitPoint);
        }
        // Stored after tracking so the next tick compares against this tick's fitted point and raw
        // fix.
        lastFitPoint = fitPoint;
        lastLatitude = nLatitude;
        lastLongitude = nLongitude;
    }

    /**
     * Returns true when the point lies inside the closed latitude and longitude ranges spanned by
     * start and end, which is the segment's bounding box. Example: with start (30.0, 120.0) and
     * end (30.1, 120.2), the point (30.05, 120.1) passes and (30.05, 120.3) fails on longitude.
     */
    private boolean rightVertical(LatLng start, LatLng end, LatLng verticalPoint) {
        boolean rightVertical = true;
        boolean inLatitudes;
        if (start.latitude > end.latitude) {
            if (verticalPoint.latitude <= start.latitude && verticalPoint.latitude >= end.latitude) {
                inLatitudes = true;
            } else {
                inLatitudes = false;
            }
        } else {
            if (verticalPoint.latitude >= start.latitude && verticalPoint.latitude <= end.latitude) {
                inLatitudes = true;
            } else {
                inLatitudes = false;
            }
        }
        boolean inLongitudes;
        if (start.longitude > end.longitude) {
            if (verticalPoint.longitude <= start.longitude && verticalPoint.longitude >= end.longitude) {
                inLongitudes = true;
            } else {
                inLongitudes = false;
            }
        } else {
            if (verticalPoint.longitude >= start.longitude && verticalPoint.longitude <= end.longitude) {
                inLongitudes = true;
            } else {
                inLongitudes = false;
            }
        }
        if (inLatitudes && inLongitudes) {
            rightVertical = true;
        } else {
            rightVertical = false;
        }
        return rightVertical;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locClient = new AMapLocationClient(this.getApplicationContext());
        AMapLocationClientOption locClientOption = new AMapLocationClientOption();
            /*高精度定位模式：在这种定位模式下，将会同时使用网络定位和GPS定位，优先返回最高精度的定位结果。*/
        locClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locClient.setLocationOption(locClientOption);
        locClient.setLocationListener(this);
        // Fixes start reaching onLocationChanged here, before any route is set; ticks start only
        // with uploadDriverLocation(list).
        locClient.startLocation();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Skips route points at (0, 0), for which initLocate returns null.
     */
    private void trackLocations(NaviLatLng fitPoint) {
        LocationBean loc = initLocate(fitPoint);
        if (loc != null) {
            locations.add(loc);
            if (locations.size() == 3) {
                // A separate list goes into the bundle, so clearing locations afterwards cannot
                // empty what was broadcast.
                ArrayList<LocationBean> ls = new ArrayList<>();
                for (LocationBean lb : locations) {
                    LogUtil.e("--绘制点--", lb.getLatitude() + "," + lb.getLongitude());
                    ls.add(lb);
                }
                Intent intent = new Intent(
                        "com.zalvivio.cooperation.route.record");
                Bundle bundle = new Bundle();
                bundle.putInt("param", RouteRecordActivity.UPDATE_LINE);
                bundle.putInt("nSatellites", nSatellites);
                bundle.putParcelableArrayList("locations", ls);
                intent.putExtras(bundle);
                sendBroadcast(intent);
                locations.clear();
            }
            LogUtil.i("nProvider,nSatellites", nProvider + nSatellites);
            // The counter advances only when this method runs, which is at most once per 5 s tick.
            // Exceeding 10000 therefore takes at least 10000 tick intervals, about 50000 s.
            if ("gps".equals(nProvider) && nSatellites < 1) {
                nSatellitesCount++;
            } else {
                nSatellitesCount = 0;
            }
            if (nSatellitesCount > 10000) {
                Intent intent = new Intent("com.zalvivio.cooperation.route.record");
                Bundle bundle = new Bundle();
                bundle.putInt("param", RouteRecordActivity.GPS_EXCEPTION);
                intent.putExtras(bundle);
                sendBroadcast(intent);
                nSatellitesCount = 0;
            }
        }
    }

    /**
     * These are static and the flush does not reset them, so the off-route count and the last
     * buffered fix carry into the next run.
     */
    private static int totalForYaw = 0;
    private static LatLng lastGps;

    /**
     * Cancels the task first, which runs its flush into locationAll, and then the timer. Both are
     * set to null so a later uploadDriverLocation(list) builds new ones, because a cancelled Timer
     * cannot schedule again.
     */
    public void stopUploadLocation() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Returns null for a (0, 0) point; otherwise returns a new bean with only latitude, longitude
     * and an empty description set.
     */
    private LocationBean initLocate(NaviLatLng fitPoint) {
        LocationBean loc = new LocationBean();
        if (fitPoint.getLatitude() == 0 && fitPoint.getLongitude() == 0)
            loc = null;
        else {
            loc.setLatitude(fitPoint.getLatitude());
            loc.setLongitude(fitPoint.getLongitude());
            loc.setDescribe("");
        }
        return loc;
    }

    @Override
    public void onDestroy() {
        // Stopping uploads first runs the final flush, before the location client is shut down.
        stopUploadLocation();
        if (locClient != null) {
            locClient.stopLocation();
            locClient.onDestroy();
        }
        super.onDestroy();
    }

}

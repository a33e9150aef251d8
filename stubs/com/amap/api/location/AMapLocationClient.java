// Stand-in for AMap's location SDK, which can't be had here (it needs a device, AMap's servers and ARM natives).
// The device's position comes from a setting: system property amap.track names a text file of
// "lat,lon" lines that the device drives along, one line every 2 seconds from the first request
// (staying at the last), or amap.location = "lat,lon" holds it still; without either it stands
// at a fixed point of the POI data's city. Each fix takes its city code and POI name from the
// nearest place of the POI data. Fixes come on the main looper: one for a once-location option,
// else one every 2 seconds until stopLocation.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.services.core.PoiData;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    static final long INTERVAL_MS = 2000;

    private static String deviceSetting;
    private static List<double[]> deviceTrack;
    private static long deviceTrackStart;
    private static AMapLocation lastKnown;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation fix = currentFix();
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, INTERVAL_MS);
            }
            if (listener != null) {
                listener.onLocationChanged(fix);
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(tick);
        started = true;
        handler.post(tick);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(tick);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    public boolean isStarted() {
        return started;
    }

    public AMapLocation getLastKnownLocation() {
        synchronized (AMapLocationClient.class) {
            return lastKnown;
        }
    }

    /** The device's track for the current setting; its clock starts when the setting is first read. */
    private static List<double[]> track() {
        String track = System.getProperty("amap.track");
        String point = System.getProperty("amap.location");
        String setting = track != null ? "track:" + track : point != null ? "point:" + point : "default";
        if (!setting.equals(deviceSetting)) {
            List<double[]> points = new ArrayList<>();
            try {
                List<String> lines = track != null
                        ? Files.readAllLines(Paths.get(track), StandardCharsets.UTF_8)
                        : point != null ? java.util.Collections.singletonList(point) : new ArrayList<String>();
                for (String line : lines) {
                    String[] f = line.trim().split("\\s*,\\s*");
                    if (f.length >= 2 && !line.trim().startsWith("#")) {
                        points.add(new double[]{Double.parseDouble(f[0]), Double.parseDouble(f[1])});
                    }
                }
            } catch (IOException | NumberFormatException e) {
                android.util.Log.w("AMapLocationClient", "can't read location setting " + setting + ": " + e);
            }
            if (points.isEmpty()) {
                points.add(new double[]{PoiData.DEFAULT_LAT, PoiData.DEFAULT_LON});
            }
            deviceSetting = setting;
            deviceTrack = points;
            deviceTrackStart = SystemClock.uptimeMillis();
        }
        return deviceTrack;
    }

    private static AMapLocation currentFix() {
        synchronized (AMapLocationClient.class) {
            List<double[]> points = track();
            long now = SystemClock.uptimeMillis();
            if (now < deviceTrackStart) {
                // The clock went back (a new test run): the track starts again.
                deviceTrackStart = now;
            }
            long step = (now - deviceTrackStart) / INTERVAL_MS;
            int i = (int) Math.min(points.size() - 1, step);
            double[] here = points.get(i);
            AMapLocation fix = new AMapLocation("gps");
            fix.setLatitude(here[0]);
            fix.setLongitude(here[1]);
            fix.setTime(System.currentTimeMillis());
            fix.setAccuracy(10);
            fix.setSatellites(8);
            if (i > 0) {
                double[] before = points.get(i - 1);
                double metres = PoiData.distance(before[0], before[1], here[0], here[1]);
                if (step < points.size()) {
                    // Moving; at the end of the track the device stands still.
                    fix.setSpeed((float) (metres / (INTERVAL_MS / 1000.0)));
                }
                if (metres > 0) {
                    fix.setBearing(bearing(before, here));
                }
            }
            List<PoiData.Place> near = PoiData.nearest(here[0], here[1]);
            if (!near.isEmpty()) {
                fix.setCityCode(near.get(0).cityCode);
                fix.setPoiName(near.get(0).name);
            }
            lastKnown = fix;
            return fix;
        }
    }

    /** Degrees clockwise from north, from a to b. */
    private static float bearing(double[] a, double[] b) {
        double p1 = Math.toRadians(a[0]), p2 = Math.toRadians(b[0]), dl = Math.toRadians(b[1] - a[1]);
        double y = Math.sin(dl) * Math.cos(p2);
        double x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
        return (float) ((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
    }
}

// Stand-in for AMap's map SDK, which can't be had here (it needs a device, AMap's servers and ARM natives).
// The map of a MapView: it keeps what the app adds (markers, polylines, circles), the camera
// (a centre and a zoom in web-mercator tiles of 256 px) and the listeners; the view draws it.
// Listener calls come on the main looper.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.PoiData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the overlays the app adds, the camera and the listeners for a MapView. Each change runs
 * redraw so the view repaints. Camera moves go through setCamera, which posts the camera listeners
 * to the main looper. toScreen and fromScreen turn points to and from screen pixels with the
 * web-mercator helpers, taking a 1080×1920 view until the view is laid out.
 */
public class AMap {

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = Collections.synchronizedList(new ArrayList<Marker>());
    final List<Polyline> polylines = Collections.synchronizedList(new ArrayList<Polyline>());
    final List<Circle> circles = Collections.synchronizedList(new ArrayList<Circle>());
    private CameraPosition camera = new CameraPosition(new LatLng(PoiData.DEFAULT_LAT, PoiData.DEFAULT_LON), 10);
    private final Runnable redraw = new Runnable() {
        @Override
        public void run() {
            view.postInvalidate();
        }
    };

    InfoWindowAdapter infoWindowAdapter;
    OnCameraChangeListener onCameraChangeListener;
    OnInfoWindowClickListener onInfoWindowClickListener;
    OnMapClickListener onMapClickListener;
    OnMapTouchListener onMapTouchListener;
    OnMarkerClickListener onMarkerClickListener;
    AMapGestureListener gestureListener;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, redraw, m -> {
            if (infoWindowAdapter == null) {
                return null;
            }
            View info = infoWindowAdapter.getInfoWindow(m);
            return info != null ? info : infoWindowAdapter.getInfoContents(m);
        });
        markers.add(marker);
        redraw.run();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines, redraw);
        polylines.add(polyline);
        redraw.run();
        return polyline;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        redraw.run();
        return circle;
    }

    /** What the app has added and not removed (for tests). */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public List<Circle> getCircles() {
        return new ArrayList<>(circles);
    }

    public void moveCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    /**
     * Unlike AMap, which animates the camera over a duration, this stub jumps the camera at once
     * and reports it as a finished move. moveCamera and both animateCamera forms share this path.
     * The callback's onFinish comes on the next main-looper turn, and onCancel is never called.
     */
    public void animateCamera(CameraUpdate update, final CancelableCallback callback) {
        setCamera(update.move.apply(camera, viewWidth(), viewHeight()), true);
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                }
            });
        }
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        circles.clear();
        redraw.run();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    /** The map has nothing to load: the listener is called once, on the next main-looper turn. */
    public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onMapLoaded();
                }
            });
        }
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        onMapTouchListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setAMapGestureListener(AMapGestureListener listener) {
        gestureListener = listener;
    }

    /** Moves the camera; finished moves report onCameraChangeFinish and onMapStable. */
    void setCamera(final CameraPosition position, final boolean finished) {
        camera = position;
        redraw.run();
        final OnCameraChangeListener l = onCameraChangeListener;
        final AMapGestureListener g = gestureListener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onCameraChange(position);
                    if (finished) {
                        l.onCameraChangeFinish(position);
                    }
                }
                if (finished && g != null) {
                    g.onMapStable();
                }
            }
        });
    }

    int viewWidth() {
        return view.getWidth() > 0 ? view.getWidth() : 1080;
    }

    int viewHeight() {
        return view.getHeight() > 0 ? view.getHeight() : 1920;
    }

    static double worldX(double lon, double zoom) {
        return 256 * Math.pow(2, zoom) * (lon + 180) / 360;
    }

    static double worldY(double lat, double zoom) {
        double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, lat))));
        return 256 * Math.pow(2, zoom) * (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI));
    }

    /** The point at world pixel (x, y) of zoom 0. */
    static LatLng fromWorld(double x, double y) {
        double lon = x / 256 * 360 - 180;
        double n = Math.PI - 2 * Math.PI * y / 256;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lon);
    }

    /** Screen position of a point under the current camera. */
    float[] toScreen(LatLng p) {
        double z = camera.zoom;
        return new float[]{
                (float) (worldX(p.longitude, z) - worldX(camera.target.longitude, z) + viewWidth() / 2.0),
                (float) (worldY(p.latitude, z) - worldY(camera.target.latitude, z) + viewHeight() / 2.0)};
    }

    /** The point under a screen position. */
    LatLng fromScreen(float x, float y) {
        double scale = Math.pow(2, camera.zoom);
        double wx = worldX(camera.target.longitude, camera.zoom) + x - viewWidth() / 2.0;
        double wy = worldY(camera.target.latitude, camera.zoom) + y - viewHeight() / 2.0;
        return fromWorld(wx / scale, wy / scale);
    }
}

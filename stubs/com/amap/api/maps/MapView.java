// Stand-in for AMap's map SDK, which can't be had here (it needs a device, AMap's servers and ARM natives).
// A plain View that draws its AMap simply: a plain background, circles, polylines as lines,
// markers as their icons (or dots) and shown info windows, projected from the camera.
// Dragging pans the camera; a tap goes to the info window, marker or map under it.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    private static final float TOUCH_SLOP = 16;

    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * These lifecycle calls do nothing in this stub; the library's MapView does work in each of
     * them, creating its map in onCreate and releasing it in onDestroy.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(0xf2, 0xef, 0xe9));
        CameraPosition camera = map.getCameraPosition();
        double metresPerPixel = 156543.034 * Math.cos(Math.toRadians(camera.target.latitude))
                / Math.pow(2, camera.zoom);
        for (Circle circle : new ArrayList<>(map.circles)) {
            CircleOptions o = circle.getOptions();
            if (o.getCenter() == null) {
                continue;
            }
            float[] c = map.toScreen(o.getCenter());
            float r = (float) (o.getRadius() / metresPerPixel);
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(o.getFillColor());
            canvas.drawCircle(c[0], c[1], r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(o.getStrokeWidth());
            paint.setColor(o.getStrokeColor());
            canvas.drawCircle(c[0], c[1], r, paint);
        }
        for (Polyline polyline : new ArrayList<>(map.polylines)) {
            PolylineOptions o = polyline.getOptions();
            Path path = new Path();
            List<LatLng> points = o.getPoints();
            for (int i = 0; i < points.size(); i++) {
                float[] p = map.toScreen(points.get(i));
                if (i == 0) {
                    path.moveTo(p[0], p[1]);
                } else {
                    path.lineTo(p[0], p[1]);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(o.getWidth());
            paint.setColor(o.getColor());
            paint.setPathEffect(o.isDottedLine() ? new DashPathEffect(new float[]{o.getWidth() * 2, o.getWidth()}, 0) : null);
            canvas.drawPath(path, paint);
        }
        paint.setPathEffect(null);
        for (Marker marker : new ArrayList<>(map.markers)) {
            if (marker.getPosition() == null) {
                continue;
            }
            float[] p = map.toScreen(marker.getPosition());
            Bitmap icon = icon(marker);
            RectF rect = markerRect(marker);
            if (icon != null) {
                canvas.save();
                canvas.rotate(-marker.getRotateAngle(), p[0], p[1]);
                canvas.drawBitmap(icon, rect.left, rect.top, paint);
                canvas.restore();
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.rgb(0xe5, 0x39, 0x35));
                canvas.drawCircle(p[0], p[1], 12, paint);
            }
            if (marker.isInfoWindowShown()) {
                drawInfoWindow(canvas, marker, rect);
            }
        }
    }

    private Bitmap icon(Marker marker) {
        MarkerOptions o = marker.getOptions();
        return o.getIcon() == null ? null : o.getIcon().getBitmap(getContext());
    }

    /** Where the marker's icon (or dot) stands on the view. */
    private RectF markerRect(Marker marker) {
        MarkerOptions o = marker.getOptions();
        float[] p = map.toScreen(marker.getPosition());
        Bitmap icon = icon(marker);
        if (icon == null) {
            return new RectF(p[0] - 14, p[1] - 14, p[0] + 14, p[1] + 14);
        }
        float left = p[0] - icon.getWidth() * o.getAnchorU();
        float top = p[1] - icon.getHeight() * o.getAnchorV();
        return new RectF(left, top, left + icon.getWidth(), top + icon.getHeight());
    }

    private String infoText(Marker marker) {
        String text = marker.getTitle() == null ? "" : marker.getTitle();
        return marker.getSnippet() != null ? text + " " + marker.getSnippet() : text;
    }

    /** Where the shown window (the adapter's view, or the title and snippet) stands, above the marker. */
    private RectF infoRect(Marker marker, RectF markerRect) {
        View info = marker.getInfoWindow();
        if (info != null) {
            info.measure(MeasureSpec.makeMeasureSpec(getWidth() > 0 ? getWidth() : 1080, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(getHeight() > 0 ? getHeight() : 1920, MeasureSpec.AT_MOST));
            info.layout(0, 0, info.getMeasuredWidth(), info.getMeasuredHeight());
            float left = markerRect.centerX() - info.getMeasuredWidth() / 2f;
            return new RectF(left, markerRect.top - info.getMeasuredHeight(), left + info.getMeasuredWidth(), markerRect.top);
        }
        paint.setTextSize(32);
        float w = paint.measureText(infoText(marker)) + 24;
        return new RectF(markerRect.centerX() - w / 2, markerRect.top - 56, markerRect.centerX() + w / 2, markerRect.top);
    }

    private void drawInfoWindow(Canvas canvas, Marker marker, RectF markerRect) {
        RectF r = infoRect(marker, markerRect);
        View info = marker.getInfoWindow();
        if (info != null) {
            canvas.save();
            canvas.translate(r.left, r.top);
            info.draw(canvas);
            canvas.restore();
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRect(r, paint);
        paint.setColor(Color.BLACK);
        canvas.drawText(infoText(marker), r.left + 12, r.bottom - 16, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map.onMapTouchListener != null) {
            map.onMapTouchListener.onTouch(event);
        }
        float x = event.getX(), y = event.getY();
        // Only one-finger drags and taps are handled in this stub. There is no pinch or double-tap
        // zoom, rotation, tilt or fling, which the library's map view supports by default.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                if (map.gestureListener != null) {
                    map.gestureListener.onDown(x, y);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(x - downX, y - downY) > TOUCH_SLOP) {
                    dragging = true;
                }
                if (dragging) {
                    pan(lastX - x, lastY - y, false);
                    if (map.gestureListener != null) {
                        map.gestureListener.onScroll(lastX - x, lastY - y);
                    }
                    lastX = x;
                    lastY = y;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (map.gestureListener != null) {
                    map.gestureListener.onUp(x, y);
                }
                if (dragging) {
                    pan(lastX - x, lastY - y, true);
                } else {
                    tap(x, y);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void pan(float dx, float dy, boolean finished) {
        CameraPosition camera = map.getCameraPosition();
        LatLng target = map.fromScreen(map.viewWidth() / 2f + dx, map.viewHeight() / 2f + dy);
        map.setCamera(new CameraPosition(target, camera.zoom), finished);
    }

    private void tap(float x, float y) {
        List<Marker> markers = new ArrayList<>();
        for (Marker marker : map.markers) {
            if (marker.getPosition() != null) {
                markers.add(marker);
            }
        }
        for (Marker marker : markers) {
            if (marker.isInfoWindowShown() && infoRect(marker, markerRect(marker)).contains(x, y)) {
                if (map.onInfoWindowClickListener != null) {
                    map.onInfoWindowClickListener.onInfoWindowClick(marker);
                }
                return;
            }
        }
        Marker hit = null;
        for (Marker marker : markers) {
            if (markerRect(marker).contains(x, y)) {
                hit = marker;
            }
        }
        if (hit != null) {
            boolean consumed = map.onMarkerClickListener != null && map.onMarkerClickListener.onMarkerClick(hit);
            if (!consumed) {
                hit.showInfoWindow();
            }
            return;
        }
        if (map.gestureListener != null) {
            map.gestureListener.onSingleTap(x, y);
        }
        if (map.onMapClickListener != null) {
            map.onMapClickListener.onMapClick(map.fromScreen(x, y));
        }
    }
}

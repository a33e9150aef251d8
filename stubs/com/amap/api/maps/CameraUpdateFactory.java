// Stand-in for AMap's map SDK, which can't be had here (it needs a device, AMap's servers and ARM natives).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate((current, w, h) -> new CameraPosition(target, zoom));
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate((current, w, h) -> fit(bounds, w, h, padding, padding, padding, padding));
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height,
                                               final int padding) {
        return new CameraUpdate((current, w, h) -> fit(bounds, width, height, padding, padding, padding, padding));
    }

    public static CameraUpdate newLatLngBoundsRect(final LatLngBounds bounds, final int paddingLeft,
                                                   final int paddingRight, final int paddingTop,
                                                   final int paddingBottom) {
        return new CameraUpdate((current, w, h) ->
                fit(bounds, w, h, paddingLeft, paddingRight, paddingTop, paddingBottom));
    }

    /** The centre and the largest zoom (3..19) that shows the bounds inside the padded area. */
    static CameraPosition fit(LatLngBounds b, int w, int h, int left, int right, int top, int bottom) {
        double x1 = AMap.worldX(b.southwest.longitude, 0), x2 = AMap.worldX(b.northeast.longitude, 0);
        double y1 = AMap.worldY(b.northeast.latitude, 0), y2 = AMap.worldY(b.southwest.latitude, 0);
        int availW = Math.max(w - left - right, 1);
        int availH = Math.max(h - top - bottom, 1);
        double zoom = 19;
        if (x2 - x1 > 0 || y2 - y1 > 0) {
            double scale = Math.min(x2 - x1 > 0 ? availW / (x2 - x1) : Double.MAX_VALUE,
                    y2 - y1 > 0 ? availH / (y2 - y1) : Double.MAX_VALUE);
            zoom = Math.max(3, Math.min(19, Math.log(scale) / Math.log(2)));
        }
        // The bounds' centre sits in the middle of the padded area.
        double scale = Math.pow(2, zoom);
        double cx = (x1 + x2) / 2 * scale - (left - right) / 2.0;
        double cy = (y1 + y2) / 2 * scale - (top - bottom) / 2.0;
        return new CameraPosition(AMap.fromWorld(cx / scale, cy / scale), (float) zoom);
    }
}

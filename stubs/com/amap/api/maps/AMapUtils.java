// Stand-in for AMap's map SDK, which can't be had here (it needs a device, AMap's servers and ARM natives).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiData;

public final class AMapUtils {
    private AMapUtils() {
    }

    /** Great-circle distance between the points, in metres. */
    public static float calculateLineDistance(LatLng a, LatLng b) {
        return (float) PoiData.distance(a.latitude, a.longitude, b.latitude, b.longitude);
    }
}

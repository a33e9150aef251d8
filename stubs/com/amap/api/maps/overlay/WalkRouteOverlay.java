// Stand-in for AMap's map SDK, which can't be had here (it needs a device, AMap's servers and ARM natives).
// A walking route for a map, with the colour and start/end icons that subclasses may change.
package com.amap.api.maps.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;

public class WalkRouteOverlay {
    protected final AMap mAMap;
    protected final WalkPath walkPath;
    protected final LatLonPoint startPoint;
    protected final LatLonPoint endPoint;

    public WalkRouteOverlay(Context context, AMap amap, WalkPath walkPath, LatLonPoint start, LatLonPoint end) {
        this.mAMap = amap;
        this.walkPath = walkPath;
        this.startPoint = start;
        this.endPoint = end;
    }

    protected int getWalkColor() {
        return Color.parseColor("#6db74d");
    }

    protected BitmapDescriptor getStartBitmapDescriptor() {
        return null;
    }

    protected BitmapDescriptor getEndBitmapDescriptor() {
        return null;
    }
}

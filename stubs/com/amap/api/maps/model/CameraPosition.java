// Stand-in for AMap's map SDK, which can't be had here (it needs a device, AMap's servers and ARM natives).
package com.amap.api.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}

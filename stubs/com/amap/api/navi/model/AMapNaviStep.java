// Stand-in for AMap's navigation SDK, which can't be had here (it needs a device, AMap's servers and ARM natives).
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviStep {
    private final List<NaviLatLng> coords;
    private final List<AMapNaviLink> links;

    public AMapNaviStep(List<NaviLatLng> coords, List<AMapNaviLink> links) {
        this.coords = coords;
        this.links = links;
    }

    public List<NaviLatLng> getCoords() { return coords; }
    public List<AMapNaviLink> getLinks() { return links; }
}

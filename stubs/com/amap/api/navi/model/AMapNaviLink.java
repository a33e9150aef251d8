// Stand-in for AMap's navigation SDK, which can't be had here (it needs a device, AMap's servers and ARM natives).
package com.amap.api.navi.model;

public class AMapNaviLink {
    private final String roadName;

    public AMapNaviLink(String roadName) {
        this.roadName = roadName;
    }

    public String getRoadName() { return roadName; }
}

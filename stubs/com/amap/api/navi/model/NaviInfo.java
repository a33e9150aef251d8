// Stand-in for AMap's navigation SDK, which can't be had here (it needs a device, AMap's servers and ARM natives).
package com.amap.api.navi.model;

public class NaviInfo {
    private final NaviLatLng coord;
    private final int iconType;
    private final String nextRoadName;
    private final int curStepRetainDistance;
    private final int pathRetainDistance;
    private final int pathRetainTime;

    public NaviInfo(NaviLatLng coord, int iconType, String nextRoadName, int curStepRetainDistance,
                    int pathRetainDistance, int pathRetainTime) {
        this.coord = coord;
        this.iconType = iconType;
        this.nextRoadName = nextRoadName;
        this.curStepRetainDistance = curStepRetainDistance;
        this.pathRetainDistance = pathRetainDistance;
        this.pathRetainTime = pathRetainTime;
    }

    public NaviLatLng getCoord() { return coord; }
    /** The next manoeuvre: 2 left, 3 right, 4/5 left/right front, 6/7 left/right back, 8 U-turn, 9 straight, 10 way point, 15 destination. */
    public int getIconType() { return iconType; }
    public String getNextRoadName() { return nextRoadName; }
    /** Metres to the end of the current step. */
    public int getCurStepRetainDistance() { return curStepRetainDistance; }
    /** Metres to the destination. */
    public int getPathRetainDistance() { return pathRetainDistance; }
    /** Seconds to the destination. */
    public int getPathRetainTime() { return pathRetainTime; }
}

// Stand-in for AMap's search SDK, which can't be had here (its route planning runs on AMap's servers).
package com.amap.api.services.route;

import java.util.List;

public class WalkRouteResult {
    private final RouteSearch.WalkRouteQuery query;
    private final List<WalkPath> paths;

    WalkRouteResult(RouteSearch.WalkRouteQuery query, List<WalkPath> paths) {
        this.query = query;
        this.paths = paths;
    }

    public List<WalkPath> getPaths() { return paths; }
}

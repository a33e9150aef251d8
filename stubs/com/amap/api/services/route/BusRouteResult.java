// Stand-in for AMap's search SDK, which can't be had here (its search runs on AMap's servers).
package com.amap.api.services.route;

public class BusRouteResult {
}

// Stand-in for AMap's search SDK, which can't be had here (its search runs on AMap's servers).
// Reverse geocoding: the POIs of the data file within the query's radius, nearest first
// (the nearest one when none is that close). Results come on the main looper, code 1000.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiData;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode);

        void onGeocodeSearched(GeocodeResult geocodeResult, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        LatLonPoint p = query.point;
        List<PoiItem> pois = new ArrayList<>();
        for (PoiData.Place place : PoiData.nearest(p.getLatitude(), p.getLongitude())) {
            if (!pois.isEmpty() && PoiData.distance(p.getLatitude(), p.getLongitude(), place.lat, place.lon)
                    > query.radius) {
                break;
            }
            pois.add(place.toPoiItem());
        }
        final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(pois));
        final OnGeocodeSearchListener l = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onRegeocodeSearched(result, 1000);
                }
            }
        });
    }
}

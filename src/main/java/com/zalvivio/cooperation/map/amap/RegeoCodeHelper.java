/*
 * Finds a place name near a point by asynchronous reverse geocoding and writes the first POI's
 * title into a TextView. startRegeoCode builds a new GeocodeSearch on each call, stores it in the
 * static field, attaches a listener bound to the TextView and sends a query with radius 200 and
 * the "autonavi" coordinate type. The listener clears the static field when a result comes in. It
 * drops the result if the view's tag has changed meanwhile, if the result or its address is
 * missing, or if no POIs came back.
 */
package com.zalvivio.cooperation.map.amap;

import android.content.Context;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.List;

public class RegeoCodeHelper {

    /**
     * Holds the latest search; each call replaces it, and any finished search sets it to null.
     */
    private static GeocodeSearch geocodeSearch;

    /**
     * Set the TextView's tag before calling: the listener captures the tag now, and a tag set
     * afterwards makes the result be dropped.
     */
    public static void startRegeoCode(Context mContext, LatLonPoint point,TextView location) {
        geocodeSearch = new GeocodeSearch(mContext);
        geocodeSearch.setOnGeocodeSearchListener(new MyOnGeocodeSearchListener(location));
        RegeocodeQuery query = new RegeocodeQuery(point, 200, "autonavi");
        geocodeSearch.getFromLocationAsyn(query);
    }


    //逆地址编码结果回调
    private static class MyOnGeocodeSearchListener implements GeocodeSearch.OnGeocodeSearchListener {
        private TextView location;
        // The TextView's tag at the start. A list row that is bound to another record meanwhile
        // carries another tag, and the result is not for it.
        private Object tag;

        public MyOnGeocodeSearchListener(TextView location) {
            this.location = location;
            this.tag = location.getTag();
        }

        @Override
        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
            geocodeSearch = null;
            // This is an identity comparison, so an equal but distinct tag object also counts as a
            // change.
            if (location.getTag() != tag) {
                return;
            }
            if (regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null) {
                return;
            }
            List<PoiItem> pois = regeocodeResult.getRegeocodeAddress().getPois();
            if (pois == null || pois.isEmpty()) {
                return;
            }
            // Only the first POI is used; a null or empty title leaves the existing text in place.
            String startName = pois.get(0).getTitle();
            if (startName != null && !startName.equals("")) {
                location.setText(startName);
            }
        }

        /**
         * Forward geocoding is never requested here, so this callback does nothing.
         */
        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        }
    }
}

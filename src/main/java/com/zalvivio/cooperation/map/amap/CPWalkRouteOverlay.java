/*
 * Customizes the AMap walking-route overlay by overriding the hooks its base class calls while
 * drawing. The line color comes from an app color resource, and the start and end markers come
 * from app image resources. The constructor's context is kept so the color can be resolved later.
 */
package com.zalvivio.cooperation.map.amap;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.zalvivio.cooperation.R;

public class CPWalkRouteOverlay extends WalkRouteOverlay {

    private Context mContext;

    public CPWalkRouteOverlay(Context context, AMap amap, WalkPath walkPath,
                              LatLonPoint latLonPoint, LatLonPoint latLonPoint2) {
        super(context, amap, walkPath, latLonPoint, latLonPoint2);
        mContext = context;
    }

    @Override
    protected int getWalkColor() {
        // Resolved through the stored context on each call, so that context must stay usable for
        // as long as the overlay draws.
        return mContext.getResources().getColor(R.color.driver_main_color);
    }

    @Override
    protected BitmapDescriptor getStartBitmapDescriptor() {
        // Marker images are decoded from resources each time the base class asks for them.
        return BitmapDescriptorFactory.fromResource(R.mipmap.p_menu_loc);
    }

    @Override
    protected BitmapDescriptor getEndBitmapDescriptor() {
        return BitmapDescriptorFactory.fromResource(R.mipmap.custom_start_unchecked);
    }

}

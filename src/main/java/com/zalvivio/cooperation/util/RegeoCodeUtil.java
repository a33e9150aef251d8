/*
 * Passes the point and TextView straight to RegeoCodeHelper, which fills the view with the name of
 * the POI nearest the point.
 */
package com.zalvivio.cooperation.util;

import android.content.Context;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.zalvivio.cooperation.map.amap.RegeoCodeHelper;

/**
 * 逆地理编码：把离坐标点最近的 POI 名称填进 TextView（由 RegeoCodeHelper 完成）
 */
public class RegeoCodeUtil {

    public static void startRegeoCode(Context context, LatLonPoint point, TextView location) {
        RegeoCodeHelper.startRegeoCode(context, point, location);
    }
}

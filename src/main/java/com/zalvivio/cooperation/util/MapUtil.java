/*
 * Plane-geometry helpers for map points and AMap navigation data. The slope and angle helpers
 * treat latitude as y and longitude as x, and use Double.MAX_VALUE from getSlope to mark a
 * vertical segment; getAngle and getXMoveDistance both check for it. Other helpers convert point
 * types, build a grid key from truncated coordinate text, find the nearest non-empty road name
 * among navigation steps, check whether a package is installed, and wrap
 * AMapUtils.calculateLineDistance as an int.
 */
package com.zalvivio.cooperation.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.zalvivio.cooperation.function.passenger.match.model.FixedPoint;

import java.util.ArrayList;
import java.util.List;

public class MapUtil {

    private static final double DISTANCE = 0.0001;  //移动距离

    private static final int TIME_INTERVAL = 80;

    //角度计算
    public static double getAngle(LatLng fromPoint, LatLng toPoint) {
        // Example: from (lat 0, lng 0) to (lat 1, lng 1) gives slope 1, no 180 shift, atan = 45
        // degrees, and 45 - 90 returns -45.
        double slope = getSlope(fromPoint, toPoint);
        // Equal longitudes. Northward returns 0; anything else returns 180, including identical
        // points.
        if (slope == Double.MAX_VALUE) {
            if (toPoint.latitude > fromPoint.latitude) {
                return 0;
            } else {
                return 180;
            }
        }
        float deltAngle = 0;
        // The rise and the slope have opposite signs only when longitude decreases, so the
        // direction is flipped by 180.
        if ((toPoint.latitude - fromPoint.latitude) * slope < 0) {
            deltAngle = 180;
        }
        double radio = Math.atan(slope);
        double angle = 180 * (radio / Math.PI) + deltAngle - 90;
        return angle;
    }

    //根据点和斜率算截距
    public static double getInterception(double slope, LatLng point) {

        // From latitude = slope * longitude + b.
        double interception = point.latitude - slope * point.longitude;
        return interception;
    }

    //算斜率
    public static double getSlope(LatLng fromPoint, LatLng toPoint) {
        // Exact double comparison. The sentinel stands in for an infinite slope and avoids
        // dividing by zero.
        if (toPoint.longitude == fromPoint.longitude) {
            return Double.MAX_VALUE;
        }
        return (toPoint.latitude - fromPoint.latitude) / (toPoint.longitude - fromPoint.longitude);

    }

    public static double getXMoveDistance(double slope) {
        // Without this check, slope * slope would overflow to infinity for the sentinel.
        if (slope == Double.MAX_VALUE) {
            return DISTANCE;
        }
        // Equals DISTANCE * |sin(atan(slope))|. Example: slope 1 gives 0.0001 / sqrt(2), about
        // 0.0000707.
        return Math.abs((DISTANCE * slope) / Math.sqrt(1 + slope * slope));
    }

    //NaviLatlng转Latlng
    public static List<LatLng> navi2LatLng(List<NaviLatLng> nlls) {
        List<LatLng> points = new ArrayList<LatLng>();
        for (NaviLatLng naviLatLng : nlls) {
            LatLng latLng = new LatLng(naviLatLng.getLatitude(), naviLatLng.getLongitude());
            points.add(latLng);
        }
        return points;
    }

    public static String latLng2Index(LatLng latLng) {

        String lng = latLng.longitude + "";
        String lat = latLng.latitude + "";

        // Keeps the first 6 characters of the decimal text and drops the dot. Example: 116.397128
        // gives "11639" and latitude 39.916527 gives "3991", so the key is "11639_3991". If the
        // text is shorter than 6 or 5 characters, substring throws. A minus sign counts as a
        // character.
        String lngIndex = lng.substring(0,6).replace(".","");
        String latIndex = lat.substring(0,5).replace(".","");

        return lngIndex + "_" + latIndex;
    }

    public static String latLng2Index(LatLonPoint latLng) {

        String lng = latLng.getLongitude() + "";
        String lat = latLng.getLatitude() + "";

        // Same keying as the LatLng overload, so both point types map to identical keys.
        String lngIndex = lng.substring(0,6).replace(".","");
        String latIndex = lat.substring(0,5).replace(".","");

        return lngIndex + "_" + latIndex;
    }

    //逆向遍历所有导航步骤中的所有link，查找过滤非空路名，若找到就结束，
    //若整个完成都没找到，就返回一个不变的空List，
   public static ArrayList<String> findRoadNameDesc(List<AMapNaviStep> steps, int index) {
        // The result holds the step index as text, then the road name. Within each step, links are
        // scanned in forward order. index must be below steps.size(), or get throws.
        ArrayList<String> list = new ArrayList<String>();
        // Runs down to and including step 0.
        for (int i = index; i >= 0; i--) {
            AMapNaviStep tmpstep = steps.get(i);
            for (int j = 0; j < steps.get(i).getLinks().size(); j++) {
                AMapNaviLink tmplink = tmpstep.getLinks().get(j);
                String roadname = tmplink.getRoadName();
                if (roadname != null && !roadname.equals("")) {
                    list.add(i + "");
                    list.add(roadname);
                    return list;
                }
            }
        }
        return list;
    }

    //正向遍历所有导航步骤中的所有link，查找过滤非空路名，若找到就结束，若整个完成都没找到，就返回一个不变的空List
    public static ArrayList<String> findRoadNameAsc(List<AMapNaviStep> steps, int index) {
        ArrayList<String> list = new ArrayList<String>();
        // Starts at index itself, so a name on that step wins.
        for (int i = index; i < steps.size(); i++) {
            AMapNaviStep tmpstep = steps.get(i);
            for (int j = 0; j < steps.get(i).getLinks().size(); j++) {
                AMapNaviLink link = tmpstep.getLinks().get(j);
                String roadname = link.getRoadName(); //有可能回空
                if (roadname != null && !roadname.equals("")) {
                    list.add(i + "");
                    list.add(roadname);
                    return list;
                }
            }
        }
        return list;
    }

    // 判断是否安装目标应用
    // 参数
    // packageName:目标应用安装后的包名（不区分大小写）
    // 返回
    // true 已安装 false 未安装
    public static boolean isAvaliable(Context context, String packageName) {
        // 获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        // 逐一比较已安装程序的包名，有TRUE，没有FALSE
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static int getStraightDistance(LatLng current,LatLng dest) {
        // The float distance from AMapUtils is truncated by the int cast, not rounded.
        return (int)AMapUtils.calculateLineDistance(current, dest);
    }

    public static int getStraightDistance(LatLonPoint current,LatLng dest) {
        return (int)AMapUtils.calculateLineDistance(new LatLng(current.getLatitude(),current.getLongitude()), dest);
    }

    public static int getStraightDistance(LatLonPoint current,FixedPoint dest) {
        // FixedPoint supplies latitude through getY and longitude through getX.
        return (int)AMapUtils.calculateLineDistance(new LatLng(current.getLatitude(),current.getLongitude()),new LatLng(dest.getY(),dest.getX()));
    }

    public static int getStraightDistance(LatLng current,FixedPoint dest) {
        return (int)AMapUtils.calculateLineDistance(current,new LatLng(dest.getY(),dest.getX()));
    }

}

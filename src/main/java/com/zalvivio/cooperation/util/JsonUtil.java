/*
 * Converts between app data and JSON: route paths into path JSON, path JSON back into coordinate
 * lists, and record objects into RoleRecord, Driver and CarInfo models. It also has a geometry
 * helper that finds the foot of a perpendicular. Paths use x for longitude and y for latitude in
 * both directions, so toJson and toList round-trip the path part. The parsers read with opt
 * getters, so a missing key becomes an empty string, 0 or NaN instead of an exception, and a null
 * object yields an empty model. A JSONException is printed, and the partly built result is still
 * returned.
 */
package com.zalvivio.cooperation.util;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.zalvivio.cooperation.function.driver.chosepath.model.Paths;
import com.zalvivio.cooperation.function.driver.match.model.Driver;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar.model.CarInfo;
import com.zalvivio.cooperation.function.sidemenu.trail.model.RoleRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    /**
     * Each coordinate of the navigation path becomes {x: longitude, y: latitude}, in order.
     * isNeedNearByPoints is copied, and takeOnPoints is always an empty array; a path with no
     * coordinates gives "path": [].
     */
    public static String toJson(AMapNaviPath path, boolean isNeedNearByPoints) {
        JSONObject pathObject = new JSONObject();
        List<NaviLatLng> coordList = path.getCoordList();
        try {
            JSONArray pointsArr = new JSONArray();
            for (NaviLatLng step : coordList) {
                JSONObject llpJson = new JSONObject();
                llpJson.put("x", step.getLongitude());
                llpJson.put("y", step.getLatitude());
                pointsArr.put(llpJson);
            }
            pathObject.put("path", pointsArr);
            pathObject.put("isNeedNearByPoints", isNeedNearByPoints);
            pathObject.put("takeOnPoints", new JSONArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pathObject.toString();
    }

    /**
     * Same shape as toJson(AMapNaviPath, boolean), but isNeedNearByPoints is always false and
     * takeOnPoints lists the ids of the near-by points. A null list throws NullPointerException,
     * which is not caught.
     */
    public static String toJson(List<LatLng> points, List<Paths.Path.NearByPoint> nearByPoints) {
        JSONObject pathObject = new JSONObject();
        try {
            JSONArray pathArr = new JSONArray();
            for (LatLng nll : points) {
                JSONObject llpJson = new JSONObject();
                llpJson.put("x", nll.longitude);
                llpJson.put("y", nll.latitude);
                pathArr.put(llpJson);
            }
            pathObject.put("path", pathArr);
            pathObject.put("isNeedNearByPoints", false);
            JSONArray nbpArr = new JSONArray();
            // Only each near-by point's id is written, in list order.
            for (Paths.Path.NearByPoint nbp : nearByPoints) {
                nbpArr.put(nbp.getId());
            }
            pathObject.put("takeOnPoints", nbpArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pathObject.toString();
    }

    /**
     * Rebuilds the path list. If "path" is missing or not an array, getJSONArray throws, which is
     * caught and gives an empty list. If a later element is not an object, the points read so far
     * are returned.
     */
    public static List<LatLng> toList(JSONObject result) {
        List<LatLng> points = new ArrayList<>();
        try {
            JSONArray pointsArray = result.getJSONArray("path");
            for (int i = 0; i < pointsArray.length(); i++) {
                JSONObject pointObject = pointsArray.getJSONObject(i);
                // optDouble gives NaN for a missing or non-numeric value, and that NaN goes into
                // the LatLng.
                double x = pointObject.optDouble("x");
                double y = pointObject.optDouble("y");
                // LatLng takes latitude first, so y comes before x.
                LatLng latLng = new LatLng(y, x);
                points.add(latLng);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return points;
    }

    /**
     * Fills a RoleRecord from the driver's side. The phone number comes from passengerNumber,
     * mileage from acquireCarbonMileage, and the comment and like flags from isDriverComment and
     * isDriverLike.
     */
    public static RoleRecord json2DriverRecord(JSONObject infoObject) {
        RoleRecord record = new RoleRecord();
        if (infoObject != null) {
            record.setRoleRecordId(infoObject.optString("id"));
            record.setPhoneNumber(infoObject.optString("passengerNumber"));
            record.setStartX(infoObject.optDouble("startX"));
            record.setStartY(infoObject.optDouble("startY"));
            record.setEndX(infoObject.optDouble("endX"));
            record.setEndY(infoObject.optDouble("endY"));
            record.setCarbonMileage(infoObject.optInt("acquireCarbonMileage"));
            record.setComment(infoObject.optInt("isDriverComment"));
            record.setLike(infoObject.optInt("isDriverLike"));
            record.setTakeOnTime(infoObject.optString("takeOnTime"));
            record.setTakeOffTime(infoObject.optString("takeOffTime"));
            record.setSurname(infoObject.optString("surname"));
            record.setPhotoUrl(infoObject.optString("photoUrl"));
            record.setStatus(infoObject.optInt("status"));
            record.setGender(infoObject.optInt("gender"));
            record.setStartLocation(infoObject.optString("startLocation"));
            record.setEndLocation(infoObject.optString("endLocation"));
        }
        return record;
    }

    /**
     * Same as json2DriverRecord except for the passenger-side keys: driverNumber,
     * spendCarbonMileage, isPassengerComment and isPassengerLike.
     */
    public static RoleRecord json2PassengerRecord(JSONObject infoObject) {
        RoleRecord record = new RoleRecord();
        if (infoObject != null) {
            record.setRoleRecordId(infoObject.optString("id"));
            record.setPhoneNumber(infoObject.optString("driverNumber"));
            record.setStartX(infoObject.optDouble("startX"));
            record.setStartY(infoObject.optDouble("startY"));
            record.setEndX(infoObject.optDouble("endX"));
            record.setEndY(infoObject.optDouble("endY"));
            record.setCarbonMileage(infoObject.optInt("spendCarbonMileage"));
            record.setComment(infoObject.optInt("isPassengerComment"));
            record.setLike(infoObject.optInt("isPassengerLike"));
            record.setTakeOnTime(infoObject.optString("takeOnTime"));
            record.setTakeOffTime(infoObject.optString("takeOffTime"));
            record.setSurname(infoObject.optString("surname"));
            record.setPhotoUrl(infoObject.optString("photoUrl"));
            record.setStatus(infoObject.optInt("status"));
            record.setGender(infoObject.optInt("gender"));
            record.setStartLocation(infoObject.optString("startLocation"));
            record.setEndLocation(infoObject.optString("endLocation"));
        }
        return record;
    }

    public static Driver json2Driver(JSONObject info) {
        Driver driver = new Driver();
        if (info != null) {
            driver.setAge(info.optString("age"));
            driver.setCarBrandUrl(info.optString("carBrandUrl"));
            driver.setCarColor(info.optString("carColor"));
            // The driving licence field is filled from the carLicense key.
            driver.setDrivingLicense(info.optString("carLicense"));
            driver.setCarBrand(info.optString("carBrand"));
            driver.setCarModel(info.optString("carModel"));
            driver.setGender(info.optInt("gender"));
            driver.setGivenName(info.optString("givenName"));
            driver.setSurname(info.optString("surname"));
            driver.setIdNumber(info.optString("idNumber"));
            driver.setPhoneNumber(info.optString("phoneNumber"));
            driver.setPhotoUrl(info.optString("photoUrl"));
            // Joins the hobby entries with commas and no spaces, so ["a","b","c"] gives "a,b,c".
            // An empty array sets an empty string, and a missing key leaves hobbys unset.
            JSONArray hobbyArray = info.optJSONArray("hobbys");
            if (hobbyArray != null) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < hobbyArray.length(); i++) {
                    String hobby = hobbyArray.optString(i);
                    // The last entry gets no trailing comma.
                    if (i == hobbyArray.length() - 1) {
                        sb.append(hobby);
                    } else {
                        sb.append(hobby + ",");
                    }
                }
                driver.setHobbys(sb.toString());
            }
        }
        return driver;
    }

    /**
     * The "id" key fills carBrandId.
     */
    public static CarInfo json2CarInfo(JSONObject carInfoObject) {
        CarInfo carInfo = new CarInfo();
        if (carInfoObject != null) {
            carInfo.setCarLicense(carInfoObject.optString("carLicense"));
            carInfo.setCarColor(carInfoObject.optString("carColor"));
            carInfo.setCarBrandId(carInfoObject.optString("id"));
            carInfo.setCarBrand(carInfoObject.optString("carBrand"));
            carInfo.setCarBrandUrl(carInfoObject.optString("carBrandUrl"));
            carInfo.setCarDisplacement(carInfoObject.optString("carDisplacement"));
            carInfo.setCarIndex(carInfoObject.optString("carIndex"));
            carInfo.setCarModel(carInfoObject.optString("carModel"));
        }
        return carInfo;
    }

    /**
     * Like json2CarInfo, but it also reads accountId, reason, relateId and status, and skips
     * carDisplacement and carIndex.
     */
    public static CarInfo json2CarList(JSONObject carInfoObject) {
        CarInfo carInfo = new CarInfo();
        if (carInfoObject != null) {
            carInfo.setAccountId(carInfoObject.optString("accountId"));
            carInfo.setCarLicense(carInfoObject.optString("carLicense"));
            carInfo.setReason(carInfoObject.optString("reason"));
            carInfo.setCarColor(carInfoObject.optString("carColor"));
            carInfo.setRelateId(carInfoObject.optString("relateId"));
            carInfo.setStatus(carInfoObject.optInt("status"));
            carInfo.setCarBrandId(carInfoObject.optString("id"));
            carInfo.setCarBrand(carInfoObject.optString("carBrand"));
            carInfo.setCarBrandUrl(carInfoObject.optString("carBrandUrl"));
            carInfo.setCarModel(carInfoObject.optString("carModel"));
        }
        return carInfo;
    }

    /**
     * Returns the foot of the perpendicular from location onto the line through point1 and point2,
     * treating longitude as x and latitude as y on a flat plane. Both lines are written as a*x +
     * b*y = c and solved together.
     */
    public static LatLng getVerticalpoint(LatLng point1, LatLng point2, LatLng location) {
        double a1, b1, c1;//第一条直线的a,b,c系数
        double a2, b2, c2;//第二条直线的a,b,c系数
        double m, n;
        // Equal longitudes give a vertical line, x = point1.longitude; this also covers point1
        // equal to point2.
        if (point1.longitude == point2.longitude) {
            a1 = 1;b1 = 0;c1 = point1.longitude;
        } else {
            // With b1 = 1, a1 is the negated slope, and c1 makes the line pass through point1.
            b1 = 1;
            a1 = (point1.latitude - point2.latitude) / (point2.longitude - point1.longitude);
            c1 = point1.longitude * a1 + point1.latitude * b1;
        }
        // Swapping the coefficients and negating one gives the perpendicular direction; c2 makes
        // this line pass through location.
        a2 = b1;
        b2 = -a1;
        c2 = location.longitude * a2 + location.latitude * b2;
        // Cramer's rule; both denominators are ±(a1² + b1²), which is never 0. Example: point1
        // (lat 0, lon 0), point2 (lat 2, lon 2) and location (lat 0, lon 2) give a1 = -1, c1 = 0,
        // c2 = 2, so n = 2/2 = 1 and m = -2/-2 = 1.
        n = (c1 * a2 - c2 * a1) / (b1 * a2 - b2 * a1);
        m = (c1 * b2 - c2 * b1) / (a1 * b2 - a2 * b1);
        // n is the y value (latitude) and m the x value (longitude), matching LatLng's
        // latitude-first order.
        LatLng latLng = new LatLng(n, m);
        return latLng;
    }
}

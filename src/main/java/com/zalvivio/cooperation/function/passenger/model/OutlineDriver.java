/*
 * Carries a driver's number and up to four map points: route start, route end, current location
 * and a GPS location. The data is parsed from server JSON and passed between components as a
 * Parcelable. The JSON stores each point as an object with x and y, and both parsers pass y as
 * latitude and x as longitude to the AMap point types. json2OutlineDriver reads all four points.
 * shortOutlineDriver reads only the number and the two route ends, leaving location and
 * gpsLocation null.
 */
package com.zalvivio.cooperation.function.passenger.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import org.json.JSONObject;

public class OutlineDriver implements Parcelable {

    private String number;
    private LatLng startPoint;
    private LatLng endPoint;
    private LatLng location;

    /**
     * This point uses the search-services LatLonPoint type rather than the map LatLng type used by
     * the other points, and it is parcelled alongside them.
     */
    private LatLonPoint gpsLocation ;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public LatLng getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(LatLng endPoint) {
        this.endPoint = endPoint;
    }

    public LatLng getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(LatLng startPoint) {
        this.startPoint = startPoint;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public LatLonPoint getGpsLocation() {
        return gpsLocation;
    }

    public void setGpsLocation(LatLonPoint gpsLocation) {
        this.gpsLocation = gpsLocation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor. writeParcelable also records nulls, so a
        // driver from shortOutlineDriver, with no location set, still round-trips.
        dest.writeString(number);
        dest.writeParcelable(startPoint, flags);
        dest.writeParcelable(endPoint, flags);
        dest.writeParcelable(location,flags);
        dest.writeParcelable(gpsLocation,flags);
    }

    public static final Creator<OutlineDriver> CREATOR = new Creator<OutlineDriver>() {
        @Override
        public OutlineDriver createFromParcel(Parcel in) {
            return new OutlineDriver(in);
        }

        @Override
        public OutlineDriver[] newArray(int size) {
            return new OutlineDriver[size];
        }
    };

    private OutlineDriver(Parcel in) {
        this.number = in.readString();
        // The class loaders let the framework rebuild the library point types, and the read order
        // mirrors writeToParcel.
        this.startPoint = in.readParcelable(LatLng.class.getClassLoader());
        this.endPoint = in.readParcelable(LatLng.class.getClassLoader());
        this.location = in.readParcelable(LatLng.class.getClassLoader());
        this.gpsLocation = in.readParcelable(LatLonPoint.class.getClassLoader());
    }

    public OutlineDriver() {
    }

    public static OutlineDriver json2OutlineDriver(JSONObject outlineObject) {
        OutlineDriver outlineDriver = new OutlineDriver();
        // A null object yields an empty driver with every field null.
        if (outlineObject != null) {
            outlineDriver.setNumber(outlineObject.optString("number"));
            // Each nested point object is dereferenced without a check, so the payload must
            // include startPoint, endPoint, location and gpsLocation. A missing x or y reads as
            // NaN through optDouble.
            JSONObject sObject = outlineObject.optJSONObject("startPoint");
            double sx = sObject.optDouble("x");
            double sy = sObject.optDouble("y");
            // LatLng takes latitude first, so y is latitude and x is longitude. For example,
            // {x:116.4, y:39.9} becomes latitude 39.9 and longitude 116.4.
            LatLng sPoint = new LatLng(sy, sx);
            outlineDriver.setStartPoint(sPoint);
            JSONObject eObject = outlineObject.optJSONObject("endPoint");
            double ex = eObject.optDouble("x");
            double ey = eObject.optDouble("y");
            LatLng ePoint = new LatLng(ey, ex);
            outlineDriver.setEndPoint(ePoint);
            // 司机位置
            JSONObject locObject = outlineObject.optJSONObject("location");
            double x = locObject.optDouble("x");
            double y = locObject.optDouble("y");
            LatLng latLng = new LatLng(y, x);
            outlineDriver.setLocation(latLng);
            // gps 位置
            JSONObject gpsObject = outlineObject.optJSONObject("gpsLocation");
            double gpsX = gpsObject.optDouble("x");
            double gpsY = gpsObject.optDouble("y");
            // The LatLonPoint is built with the same y-then-x order, so the GPS point is read
            // consistently with the map points.
            LatLonPoint gpsLatLng = new LatLonPoint(gpsY,gpsX);
            outlineDriver.setGpsLocation(gpsLatLng);
        }

        return outlineDriver;
    }

    public static OutlineDriver shortOutlineDriver(JSONObject outlineObject) {
        OutlineDriver outlineDriver = new OutlineDriver();
        if (outlineObject != null) {
            outlineDriver.setNumber(outlineObject.optString("number"));
            // Only startPoint and endPoint are dereferenced here, so location and gpsLocation may
            // be absent from the payload and stay null.
            JSONObject sObject = outlineObject.optJSONObject("startPoint");
            double sx = sObject.optDouble("x");
            double sy = sObject.optDouble("y");
            LatLng sPoint = new LatLng(sy, sx);
            outlineDriver.setStartPoint(sPoint);
            JSONObject eObject = outlineObject.optJSONObject("endPoint");
            double ex = eObject.optDouble("x");
            double ey = eObject.optDouble("y");
            LatLng ePoint = new LatLng(ey, ex);
            outlineDriver.setEndPoint(ePoint);
        }

        return outlineDriver;
    }
}

/*
 * Summarizes a driver: an identifier, start and end point ids, and two coordinates.
 * json2OutlineDriver fills every field from a server JSON object. json2ShortDriver fills only the
 * identifier and point ids and leaves both coordinates null. The Parcel methods copy the five
 * fields in one fixed order, and null coordinates pass through because writeParcelable and
 * readParcelable carry null.
 */
package com.zalvivio.cooperation.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import org.json.JSONObject;

public class OutlineDriver implements Parcelable {

    private String number;
    private String endPoint;
    private String startPoint;
    /**
     * The map position; gpsLocation holds a second position as a search-library LatLonPoint.
     */
    private LatLng location;
    private LatLonPoint gpsLocation;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(String startPoint) {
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
        dest.writeString(number);
        dest.writeString(endPoint);
        dest.writeString(startPoint);
        // Written after the three strings; the constructor below reads them in the same order.
        dest.writeParcelable(location, flags);
        dest.writeParcelable(gpsLocation, flags);
    }
    private OutlineDriver(Parcel in) {
        number = in.readString();
        endPoint = in.readString();
        startPoint = in.readString();
        location = in.readParcelable(LatLng.class.getClassLoader());
        gpsLocation = in.readParcelable(LatLonPoint.class.getClassLoader());
    }

    public static final Parcelable.Creator<OutlineDriver> CREATOR
            = new Parcelable.Creator<OutlineDriver>() {
        @Override
        public OutlineDriver createFromParcel(Parcel in) {
            return new OutlineDriver(in);
        }

        @Override
        public OutlineDriver[] newArray(int size) {
            return new OutlineDriver[size];
        }
    };

    public OutlineDriver() {
    }

    /**
     * A null object gives a driver with every field null. Otherwise "location" and "gpsLocation"
     * must both be present, because optJSONObject returns null for a missing key and the next call
     * would throw.
     */
    public static OutlineDriver json2OutlineDriver(JSONObject outlineObject){
        OutlineDriver outlineDriver = new OutlineDriver();
        if (outlineObject != null){
            outlineDriver.setNumber(outlineObject.optString("number"));
            outlineDriver.setStartPoint(outlineObject.optString("startPointId"));
            outlineDriver.setEndPoint(outlineObject.optString("endPointId"));
            JSONObject locObject = outlineObject.optJSONObject("location");
            // optDouble returns NaN for a missing key, so a coordinate without x or y becomes NaN
            // rather than failing.
            double x = locObject.optDouble("x");
            double y = locObject.optDouble("y");
            // x is taken as longitude and y as latitude, so {"x":116.4,"y":39.9} becomes
            // LatLng(39.9, 116.4). The constructor takes latitude first.
            LatLng latLng = new LatLng(y, x);
            outlineDriver.setLocation(latLng);
            JSONObject gpsObject = outlineObject.optJSONObject("gpsLocation");
            double gpsX = gpsObject.optDouble("x");
            double gpsY = gpsObject.optDouble("y");
            // Same swap as above: y goes in as latitude and x as longitude.
            LatLonPoint gpsLatLng = new LatLonPoint(gpsY, gpsX);
            outlineDriver.setGpsLocation(gpsLatLng);
        }
        return outlineDriver;
    }

    /**
     * Reads only the three string fields, so location and gpsLocation stay null.
     */
    public static OutlineDriver json2ShortDriver(JSONObject outlineObject){
        OutlineDriver outlineDriver = new OutlineDriver();
        if (outlineObject != null){
            outlineDriver.setNumber(outlineObject.optString("number"));
            outlineDriver.setStartPoint(outlineObject.optString("startPointId"));
            outlineDriver.setEndPoint(outlineObject.optString("endPointId"));
        }
        return outlineDriver;
    }
}

/*
 * Holds one location sample: a description, table name, plain latitude and longitude, time and
 * speed, three coordinate objects, and index and distance values. It has no logic of its own.
 * Values are set through setters, and the Parcel methods copy each field in one fixed order so the
 * sample can be passed between Android components.
 */
package com.zalvivio.cooperation.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;

public class LocationBean implements Parcelable {

    private String describe;
    private String tableName;
    /**
     * Latitude and Longitude keep capitalized field names; their accessors use normal bean names,
     * so code matching on getLatitude and setLatitude still works.
     */
    private double Latitude;
    private double Longitude;
    private String time;
    private double speed;
    /**
     * gps is a navigation-library coordinate, while gpsLoc and fitLoc use the map library's
     * LatLng. The types differ and are not converted here.
     */
    private NaviLatLng gps;
    private LatLng gpsLoc;
    private LatLng fitLoc;
    private int overIndex;
    private double distance;
    private double frontDistance;

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public NaviLatLng getGps() {
        return gps;
    }

    public void setGps(NaviLatLng gps) {
        this.gps = gps;
    }

    public int getOverIndex() {
        return overIndex;
    }

    public void setOverIndex(int overIndex) {
        this.overIndex = overIndex;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getFrontDistance() {
        return frontDistance;
    }

    public void setFrontDistance(double frontDistance) {
        this.frontDistance = frontDistance;
    }

    public LatLng getGpsLoc() {
        return gpsLoc;
    }

    public void setGpsLoc(LatLng gpsLoc) {
        this.gpsLoc = gpsLoc;
    }

    public LatLng getFitLoc() {
        return fitLoc;
    }

    public void setFitLoc(LatLng fitLoc) {
        this.fitLoc = fitLoc;
    }

    /**
     * The write order (strings, doubles, three parcelables, then the int and the last two doubles)
     * must match the Parcel constructor exactly. A change on one side only shifts every later
     * field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(describe);
        dest.writeString(tableName);
        dest.writeDouble(Latitude);
        dest.writeDouble(Longitude);
        dest.writeString(time);
        dest.writeDouble(speed);
        // writeParcelable accepts null and writes a marker that readParcelable turns back into
        // null, so unset coordinates survive the round trip.
        dest.writeParcelable(gps, flags);
        dest.writeParcelable(gpsLoc, flags);
        dest.writeParcelable(fitLoc, flags);
        dest.writeInt(overIndex);
        dest.writeDouble(distance);
        dest.writeDouble(frontDistance);
    }

    private LocationBean(Parcel in) {
        describe = in.readString();
        tableName = in.readString();
        Latitude = in.readDouble();
        Longitude = in.readDouble();
        time = in.readString();
        speed = in.readDouble();
        // Each coordinate is read with its own class's loader so the map and navigation types can
        // be recreated.
        gps = in.readParcelable(NaviLatLng.class.getClassLoader());
        gpsLoc = in.readParcelable(LatLng.class.getClassLoader());
        fitLoc = in.readParcelable(LatLng.class.getClassLoader());
        overIndex = in.readInt();
        distance = in.readDouble();
        frontDistance = in.readDouble();
    }

    public LocationBean() {
    }

    public static final Parcelable.Creator<LocationBean> CREATOR
            = new Parcelable.Creator<LocationBean>() {
        @Override
        public LocationBean createFromParcel(Parcel in) {
            return new LocationBean(in);
        }

        @Override
        public LocationBean[] newArray(int size) {
            return new LocationBean[size];
        }
    };
}

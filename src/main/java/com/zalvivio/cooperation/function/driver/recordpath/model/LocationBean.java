/*
 * Parcelable record for one point on a recorded path. It holds coordinates with an optional
 * description, table name, time and speed, plus route-matching data: the snapped route point, its
 * index, the distance from the route and the distance from the previous sample. writeToParcel and
 * the private Parcel constructor must use the same field sequence, since CREATOR rebuilds each
 * bean by reading the fields back in that order.
 */
package com.zalvivio.cooperation.function.driver.recordpath.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;

public class LocationBean implements Parcelable {
    private String describe;
    private String tableName;
    private double Latitude;
    private double Longitude;
    private String time;
    private double speed;
    /**
     * Android uses this to rebuild beans from a Parcel, for example from the list the service puts
     * in its broadcast bundle.
     */
    public static final Creator<LocationBean> CREATOR = new Creator<LocationBean>() {
        @Override
        public LocationBean createFromParcel(Parcel in) {
            return new LocationBean(in);
        }

        @Override
        public LocationBean[] newArray(int size) {
            return new LocationBean[size];
        }
    };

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

    /**
     * Returns 0 because no file descriptors are written.
     */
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

    /**
     * The route point the sample was snapped to.
     */
    private NaviLatLng gps;

    public int getOverIndex() {
        return overIndex;
    }

    public void setOverIndex(int overIndex) {
        this.overIndex = overIndex;
    }

    /**
     * Index of that point in the service's route list; the flush compares these values to keep
     * only forward progress along the route.
     */
    private int overIndex;

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * Metres between the raw fix and the route, as computed by the service's matching; the flush
     * prefers the smallest value.
     */
    private double distance;

    public double getFrontDistance() {
        return frontDistance;
    }

    public void setFrontDistance(double frontDistance) {
        this.frontDistance = frontDistance;
    }

    /**
     * Metres moved since the previous buffered fix, or 0 for the first; the service sums these to
     * cap the buffer near 500 m.
     */
    private double frontDistance;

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

    private LatLng gpsLoc;
    private LatLng fitLoc;

    /**
     * The write order here must match the read order in the Parcel constructor exactly, so a new
     * field has to go at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(describe);
        dest.writeString(tableName);
        dest.writeDouble(Latitude);
        dest.writeDouble(Longitude);
        dest.writeString(time);
        dest.writeDouble(speed);
        dest.writeParcelable(gps, flags);
        dest.writeParcelable(gpsLoc,flags);
        dest.writeParcelable(fitLoc,flags);
        dest.writeInt(overIndex);
        dest.writeDouble(distance);
        dest.writeDouble(frontDistance);
    }

    /**
     * Public no-argument constructor for building beans through setters, as the service's
     * initLocate does.
     */
    public LocationBean(){

    }

    private LocationBean(Parcel in) {
        describe = in.readString();
        tableName = in.readString();
        Latitude = in.readDouble();
        Longitude = in.readDouble();
        time = in.readString();
        speed = in.readDouble();
        // Each nested parcelable is read with its own class's loader, so the map types can be
        // found when unparcelling.
        gps = in.readParcelable(NaviLatLng.class.getClassLoader());
        gpsLoc = in.readParcelable(LatLng.class.getClassLoader());
        fitLoc = in.readParcelable(LatLng.class.getClassLoader());
        overIndex = in.readInt();
        distance = in.readDouble();
        frontDistance = in.readDouble();
    }
}

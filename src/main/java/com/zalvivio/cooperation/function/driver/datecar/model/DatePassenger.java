/*
 * Holds one passenger's part of a shared-ride match: a number string, two long timestamps and four
 * PointItem locations. These are the trip start, the on-the-way pickup, the on-the-way drop-off
 * and the destination. An instance is built from server JSON by json2DatePassenger, or rebuilt
 * from a Parcel when passed between Android components. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them. With enable false, the JSON factory leaves
 * startPassengerTime at 0 and startPoint and endPoint at null.
 */
package com.zalvivio.cooperation.function.driver.datecar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvivio.cooperation.function.base.model.PointItem;

import org.json.JSONObject;

public class DatePassenger implements Parcelable {

    private String number;
    private long startPassengerTime;
    private long startDriverTime;

    private PointItem startPoint;//出发地
    private PointItem wayStartPoint;//顺路上车点
    private PointItem wayEndPoint;//顺路下车点
    private PointItem endPoint;//目的地

    public PointItem getWayStartPoint() {
        return wayStartPoint;
    }

    public void setWayStartPoint(PointItem wayStartPoint) {
        this.wayStartPoint = wayStartPoint;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public long getStartPassengerTime() {
        return startPassengerTime;
    }

    public void setStartPassengerTime(long startPassengerTime) {
        this.startPassengerTime = startPassengerTime;
    }

    public long getStartDriverTime() {
        return startDriverTime;
    }

    public void setStartDriverTime(long startDriverTime) {
        this.startDriverTime = startDriverTime;
    }

    public PointItem getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(PointItem startPoint) {
        this.startPoint = startPoint;
    }

    public PointItem getWayEndPoint() {
        return wayEndPoint;
    }

    public void setWayEndPoint(PointItem wayEndPoint) {
        this.wayEndPoint = wayEndPoint;
    }

    public PointItem getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(PointItem endPoint) {
        this.endPoint = endPoint;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.number);
        dest.writeLong(this.startPassengerTime);
        dest.writeLong(this.startDriverTime);
        dest.writeParcelable(this.startPoint, flags);
        dest.writeParcelable(this.wayStartPoint, flags);
        dest.writeParcelable(this.wayEndPoint, flags);
        dest.writeParcelable(this.endPoint, flags);
    }

    public DatePassenger() {
    }

    /**
     * Reads in the same order writeToParcel used; swapping two reads would silently put values
     * into the wrong fields, for example trading the two timestamps.
     */
    protected DatePassenger(Parcel in) {
        this.number = in.readString();
        this.startPassengerTime = in.readLong();
        this.startDriverTime = in.readLong();
        this.startPoint = in.readParcelable(PointItem.class.getClassLoader());
        this.wayStartPoint = in.readParcelable(PointItem.class.getClassLoader());
        this.wayEndPoint = in.readParcelable(PointItem.class.getClassLoader());
        this.endPoint = in.readParcelable(PointItem.class.getClassLoader());
    }

    /**
     * Android uses this creator to rebuild instances, including when MatchStatusResult reads its
     * nested passenger with this class's loader.
     */
    public static final Parcelable.Creator<DatePassenger> CREATOR = new Parcelable.Creator<DatePassenger>() {
        @Override
        public DatePassenger createFromParcel(Parcel source) {
            return new DatePassenger(source);
        }

        @Override
        public DatePassenger[] newArray(int size) {
            return new DatePassenger[size];
        }
    };

    /**
     * optString yields "" and optLong yields 0 for a missing key, so absent scalars never throw;
     * optJSONObject yields null for a missing or non-object point, which is then handed to
     * PointItem.json2PointItem.
     */
    public static DatePassenger json2DatePassenger(JSONObject passengerObject, boolean enable) {
        DatePassenger passenger = new DatePassenger();
        passenger.setNumber(passengerObject.optString("number"));
        passenger.setStartDriverTime(passengerObject.optLong("startDriverTime"));
        // The passenger start time and the trip's own start and end points are read only when
        // enable is true; otherwise they keep their defaults of 0 and null.
        if (enable) {
            passenger.setStartPassengerTime(passengerObject.optLong("startPassengerTime"));

            JSONObject endJson = passengerObject.optJSONObject("endPoint");
            passenger.setEndPoint(PointItem.json2PointItem(endJson));

            JSONObject startJson = passengerObject.optJSONObject("startPoint");
            passenger.setStartPoint(PointItem.json2PointItem(startJson));
        }
        // The two way points are read whatever enable is.
        JSONObject wayStartJson = passengerObject.optJSONObject("wayStartPoint");
        passenger.setWayStartPoint(PointItem.json2PointItem(wayStartJson));

        JSONObject wayEndJson = passengerObject.optJSONObject("wayEndPoint");
        passenger.setWayEndPoint(PointItem.json2PointItem(wayEndJson));
        return passenger;
    }
}

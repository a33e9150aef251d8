/*
 * Longitude/latitude pair that can be built from JSON or passed between components as a
 * Parcelable. The parcel constructor and writeToParcel must keep the same field order: x, then y.
 */
package com.zalvivio.cooperation.function.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 坐标点：x 为经度，y 为纬度
 */
public class PointItem implements Parcelable {

    private double x;
    private double y;

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public PointItem() {
    }

    /**
     * 从 {"x": 经度, "y": 纬度} 读出坐标点；json 为 null 时返回 null
     */
    public static PointItem json2PointItem(JSONObject json) {
        if (json == null) {
            return null;
        }
        PointItem item = new PointItem();
        // optDouble returns NaN for a missing or non-numeric key, so absent coordinates become
        // NaN, not 0.
        item.setX(json.optDouble("x"));
        item.setY(json.optDouble("y"));
        return item;
    }

    protected PointItem(Parcel in) {
        // Fields are read in the order writeToParcel wrote them. Swapping either side would
        // exchange longitude and latitude.
        this.x = in.readDouble();
        this.y = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.x);
        dest.writeDouble(this.y);
    }

    /**
     * Android requires this static field to recreate instances and arrays from a Parcel.
     */
    public static final Creator<PointItem> CREATOR = new Creator<PointItem>() {
        @Override
        public PointItem createFromParcel(Parcel source) {
            return new PointItem(source);
        }

        @Override
        public PointItem[] newArray(int size) {
            return new PointItem[size];
        }
    };
}

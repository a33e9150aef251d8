/*
 * Describes a passenger's trip: an id, a tag, start and end location names, start and end
 * coordinates as doubles, and a start time kept as a String. Unlike DateSearchDriver it has
 * setters for every field except id, so callers build it field by field and pass it on as a
 * Parcel. writeToParcel and the Parcel constructor must keep the same nine fields in the same
 * order.
 */
package com.zalvivio.cooperation.function.passenger.datecar.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PassengerPath implements Parcelable {

    /**
     * Only the Parcel constructor assigns id in this class, so an instance built with the
     * no-argument constructor keeps a null id.
     */
    private String id;
    private String tag;
    private String startLocation;
    private String endLocation;
    /**
     * Primitive doubles default to 0.0, so an unset coordinate reads as 0.0 rather than as
     * missing.
     */
    private double startX;
    private double startY;
    private double endX;
    private double endY;
    private String startTime;

    public String getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(String startLocation) {
        this.startLocation = startLocation;
    }

    public String getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(String endLocation) {
        this.endLocation = endLocation;
    }

    public double getStartX() {
        return startX;
    }

    public void setStartX(double startX) {
        this.startX = startX;
    }

    public double getStartY() {
        return startY;
    }

    public void setStartY(double startY) {
        this.startY = startY;
    }

    public double getEndX() {
        return endX;
    }

    public void setEndX(double endX) {
        this.endX = endX;
    }

    public double getEndY() {
        return endY;
    }

    public void setEndY(double endY) {
        this.endY = endY;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public PassengerPath() {
    }

    /**
     * A read out of order shifts every later field; for example, swapping startX and startY here
     * would swap the coordinates without any error, since both are doubles.
     */
    protected PassengerPath(Parcel in) {
        this.id = in.readString();
        this.tag = in.readString();
        this.startLocation = in.readString();
        this.endLocation = in.readString();
        this.startX = in.readDouble();
        this.startY = in.readDouble();
        this.endX = in.readDouble();
        this.endY = in.readDouble();
        this.startTime = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.tag);
        dest.writeString(this.startLocation);
        dest.writeString(this.endLocation);
        dest.writeDouble(this.startX);
        dest.writeDouble(this.startY);
        dest.writeDouble(this.endX);
        dest.writeDouble(this.endY);
        dest.writeString(this.startTime);
    }

    /**
     * Required by the Parcelable contract; newArray lets the framework allocate typed arrays.
     */
    public static final Creator<PassengerPath> CREATOR = new Creator<PassengerPath>() {
        @Override
        public PassengerPath createFromParcel(Parcel source) {
            return new PassengerPath(source);
        }

        @Override
        public PassengerPath[] newArray(int size) {
            return new PassengerPath[size];
        }
    };
}

/*
 * Parcelable model of a driver as seen from the passenger's side: a number, start and end point
 * ids, and two PointItem locations held in separate gpsLocation and location fields. Getters and
 * setters are plain field access. writeToParcel and the Parcel constructor must handle the same
 * fields in the same order, because a Parcel is read back sequentially with no field names.
 */
package com.zalvivio.cooperation.function.passenger.datecar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvivio.cooperation.function.base.model.PointItem;

public class PassengerStatusDriver implements Parcelable {

    private String number;
    private String endPointId;
    private String startPointId;
    private PointItem gpsLocation;
    private PointItem location;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getEndPointId() {
        return endPointId;
    }

    public void setEndPointId(String endPointId) {
        this.endPointId = endPointId;
    }

    public String getStartPointId() {
        return startPointId;
    }

    public void setStartPointId(String startPointId) {
        this.startPointId = startPointId;
    }

    public PointItem getGpsLocation() {
        return gpsLocation;
    }

    public void setGpsLocation(PointItem gpsLocation) {
        this.gpsLocation = gpsLocation;
    }

    public PointItem getLocation() {
        return location;
    }

    public void setLocation(PointItem location) {
        this.location = location;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here is number, endPointId, startPointId, gpsLocation, location; the Parcel
        // constructor reads in this same order, and swapping either side would put values into the
        // wrong fields.
        dest.writeString(this.number);
        dest.writeString(this.endPointId);
        dest.writeString(this.startPointId);
        // writeParcelable stores the class name with each location, and a null location is written
        // as null and read back as null.
        dest.writeParcelable(this.gpsLocation, flags);
        dest.writeParcelable(this.location, flags);
    }

    public PassengerStatusDriver() {
    }

    protected PassengerStatusDriver(Parcel in) {
        this.number = in.readString();
        this.endPointId = in.readString();
        this.startPointId = in.readString();
        // Passes PointItem's class loader so the nested PointItem class can be found when the
        // Parcel is read.
        this.gpsLocation = in.readParcelable(PointItem.class.getClassLoader());
        this.location = in.readParcelable(PointItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<PassengerStatusDriver> CREATOR = new Parcelable.Creator<PassengerStatusDriver>() {
        @Override
        public PassengerStatusDriver createFromParcel(Parcel source) {
            return new PassengerStatusDriver(source);
        }

        @Override
        public PassengerStatusDriver[] newArray(int size) {
            return new PassengerStatusDriver[size];
        }
    };
}

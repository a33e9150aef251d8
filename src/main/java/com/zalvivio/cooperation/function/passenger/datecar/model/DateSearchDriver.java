/*
 * Carries one driver result of a date search (id, phone, surname, gender as int, photo URL, start
 * time as long, and start and end locations) and moves it between Android components as a Parcel.
 * The Parcel constructor and writeToParcel must list the fields in the same order and with the
 * same types, and CREATOR lets the framework rebuild single instances and arrays. Only id has a
 * setter; the rest are read-only here.
 */
package com.zalvivio.cooperation.function.passenger.datecar.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DateSearchDriver implements Parcelable {

    private String id;
    private String phoneNumber;
    private String surname;
    private int gender;
    private String photoUrl;
    private long startTime;
    private String startLocation;
    private String endLocation;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getSurname() {
        return surname;
    }

    public int getGender() {
        return gender;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getStartLocation() {
        return startLocation;
    }

    public String getEndLocation() {
        return endLocation;
    }

    public DateSearchDriver() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a new field must be added at the same
     * position in both.
     */
    protected DateSearchDriver(Parcel in) {
        this.id = in.readString();
        this.phoneNumber = in.readString();
        this.surname = in.readString();
        this.gender = in.readInt();
        this.photoUrl = in.readString();
        this.startTime = in.readLong();
        this.startLocation = in.readString();
        this.endLocation = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.surname);
        dest.writeInt(this.gender);
        dest.writeString(this.photoUrl);
        dest.writeLong(this.startTime);
        dest.writeString(this.startLocation);
        dest.writeString(this.endLocation);
    }

    /**
     * The framework finds this by the name CREATOR; removing or renaming it makes unparcelling
     * fail.
     */
    public static final Creator<DateSearchDriver> CREATOR = new Creator<DateSearchDriver>() {
        @Override
        public DateSearchDriver createFromParcel(Parcel source) {
            return new DateSearchDriver(source);
        }

        @Override
        public DateSearchDriver[] newArray(int size) {
            return new DateSearchDriver[size];
        }
    };
}

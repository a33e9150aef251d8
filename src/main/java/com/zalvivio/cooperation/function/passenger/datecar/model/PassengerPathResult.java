/*
 * Parcelable wrapper for the list of PassengerPath routes, so the result can be put into a Bundle
 * or Intent.
 */
package com.zalvivio.cooperation.function.passenger.datecar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PassengerPathResult implements Parcelable {

    private List<PassengerPath> paths;

    public List<PassengerPath> getPaths() {
        return paths;
    }

    public void setPaths(List<PassengerPath> paths) {
        this.paths = paths;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as a typed list without class names, so the reading side must use the matching
        // CREATOR; a null list is read back as null.
        dest.writeTypedList(paths);
    }

    public PassengerPathResult() {
    }

    protected PassengerPathResult(Parcel in) {
        // Reads the list with PassengerPath.CREATOR, the counterpart of the write in
        // writeToParcel.
        this.paths = in.createTypedArrayList(PassengerPath.CREATOR);
    }

    public static final Parcelable.Creator<PassengerPathResult> CREATOR = new Parcelable.Creator<PassengerPathResult>() {
        @Override
        public PassengerPathResult createFromParcel(Parcel source) {
            return new PassengerPathResult(source);
        }

        @Override
        public PassengerPathResult[] newArray(int size) {
            return new PassengerPathResult[size];
        }
    };
}

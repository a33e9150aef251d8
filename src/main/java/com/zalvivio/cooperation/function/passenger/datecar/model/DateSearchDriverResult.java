/*
 * Parcelable wrapper around the list of DateSearchDriver items, so the whole result can travel in
 * a Bundle or Intent.
 */
package com.zalvivio.cooperation.function.passenger.datecar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DateSearchDriverResult implements Parcelable {

    private List<DateSearchDriver> list;

    public List<DateSearchDriver> getList() {
        return list;
    }

    public void setList(List<DateSearchDriver> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written with writeTypedList and read back with createTypedArrayList, which stores only
        // the items' fields; a null list comes back as null.
        dest.writeTypedList(list);
    }

    public DateSearchDriverResult() {
    }

    protected DateSearchDriverResult(Parcel in) {
        // Uses DateSearchDriver.CREATOR to rebuild each element; it must read exactly what
        // writeToParcel wrote.
        this.list = in.createTypedArrayList(DateSearchDriver.CREATOR);
    }

    public static final Parcelable.Creator<DateSearchDriverResult> CREATOR = new Parcelable.Creator<DateSearchDriverResult>() {
        @Override
        public DateSearchDriverResult createFromParcel(Parcel source) {
            return new DateSearchDriverResult(source);
        }

        @Override
        public DateSearchDriverResult[] newArray(int size) {
            return new DateSearchDriverResult[size];
        }
    };
}

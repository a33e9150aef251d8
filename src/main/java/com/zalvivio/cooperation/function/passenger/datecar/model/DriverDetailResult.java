/*
 * Parcelable holder for a driver's path as a list of PointItem points, so it can be passed between
 * components in a Bundle.
 */
package com.zalvivio.cooperation.function.passenger.datecar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvivio.cooperation.function.base.model.PointItem;

import java.util.List;

public class DriverDetailResult implements Parcelable {

    private List<PointItem> path;

    public List<PointItem> getPath() {
        return path;
    }

    public void setPath(List<PointItem> path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the count and then each point's fields; a null path is written as
        // a marker and read back as null.
        dest.writeTypedList(this.path);
    }

    public DriverDetailResult() {
    }

    protected DriverDetailResult(Parcel in) {
        // Rebuilds the points with PointItem.CREATOR, mirroring the single write in writeToParcel,
        // so the two must change together.
        this.path = in.createTypedArrayList(PointItem.CREATOR);
    }

    public static final Parcelable.Creator<DriverDetailResult> CREATOR = new Parcelable.Creator<DriverDetailResult>() {
        @Override
        public DriverDetailResult createFromParcel(Parcel source) {
            return new DriverDetailResult(source);
        }

        @Override
        public DriverDetailResult[] newArray(int size) {
            return new DriverDetailResult[size];
        }
    };
}

/*
 * Carries a list of drink-time entries across an Android Parcel, writing each entry with its own
 * writeToParcel and rebuilding each one through the entry type's CREATOR.
 */
package com.zalvivio.cooperation.function.forest.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DrinkTimeListResult implements Parcelable {

    private List<ForestQueryResult.DrinkTimeItem> list;

    public List<ForestQueryResult.DrinkTimeItem> getList() {
        return list;
    }

    public void setList(List<ForestQueryResult.DrinkTimeItem> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay paired with createTypedArrayList in the Parcel constructor, which rebuilds
        // each item through DrinkTimeItem.CREATOR.
        dest.writeTypedList(this.list);
    }

    public DrinkTimeListResult() {
    }

    protected DrinkTimeListResult(Parcel in) {
        this.list = in.createTypedArrayList(ForestQueryResult.DrinkTimeItem.CREATOR);
    }

    /**
     * The platform uses this to rebuild instances; newArray only sizes an array and leaves every
     * slot null.
     */
    public static final Parcelable.Creator<DrinkTimeListResult> CREATOR = new Parcelable.Creator<DrinkTimeListResult>() {
        @Override
        public DrinkTimeListResult createFromParcel(Parcel source) {
            return new DrinkTimeListResult(source);
        }

        @Override
        public DrinkTimeListResult[] newArray(int size) {
            return new DrinkTimeListResult[size];
        }
    };
}

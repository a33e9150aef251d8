package com.zalvivio.cooperation.function.forest.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WaterTreeResult implements Parcelable {
    private int status;
    private int waterVal;
    private int energyVal;
    private int treeCount;
    private int waterDays;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getWaterVal() {
        return waterVal;
    }

    public void setWaterVal(int waterVal) {
        this.waterVal = waterVal;
    }

    public int getEnergyVal() {
        return energyVal;
    }

    public void setEnergyVal(int energyVal) {
        this.energyVal = energyVal;
    }

    public int getTreeCount() {
        return treeCount;
    }

    public void setTreeCount(int treeCount) {
        this.treeCount = treeCount;
    }

    public int getWaterDays() {
        return waterDays;
    }

    public void setWaterDays(int waterDays) {
        this.waterDays = waterDays;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The five ints are written in declaration order, and the Parcel constructor reads them
        // back by position, so a new field must be added at the same position in both methods.
        dest.writeInt(this.status);
        dest.writeInt(this.waterVal);
        dest.writeInt(this.energyVal);
        dest.writeInt(this.treeCount);
        dest.writeInt(this.waterDays);
    }

    public WaterTreeResult() {
    }

    /**
     * Nothing in the parcel names the fields, so a reader built against a different order would,
     * for example, load the energy value into waterVal without any error.
     */
    protected WaterTreeResult(Parcel in) {
        this.status = in.readInt();
        this.waterVal = in.readInt();
        this.energyVal = in.readInt();
        this.treeCount = in.readInt();
        this.waterDays = in.readInt();
    }

    /**
     * newArray returns an array whose slots are all null; only createFromParcel produces filled
     * instances.
     */
    public static final Parcelable.Creator<WaterTreeResult> CREATOR = new Parcelable.Creator<WaterTreeResult>() {
        @Override
        public WaterTreeResult createFromParcel(Parcel source) {
            return new WaterTreeResult(source);
        }

        @Override
        public WaterTreeResult[] newArray(int size) {
            return new WaterTreeResult[size];
        }
    };
}

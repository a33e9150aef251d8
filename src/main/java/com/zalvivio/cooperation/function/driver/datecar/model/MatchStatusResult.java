/*
 * Bundles a DatePassenger with two strings, status and reason, as a Parcelable so a match outcome
 * can travel in an Intent or Bundle. Nothing here parses JSON, so callers fill it through the
 * setters.
 */
package com.zalvivio.cooperation.function.driver.datecar.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MatchStatusResult implements Parcelable {

    private DatePassenger passenger;
    private String status;
    private String reason;

    public DatePassenger getPassenger() {
        return passenger;
    }

    public void setPassenger(DatePassenger passenger) {
        this.passenger = passenger;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested passenger goes first through its own writeToParcel, followed by status and
        // reason.
        dest.writeParcelable(this.passenger, flags);
        dest.writeString(this.status);
        dest.writeString(this.reason);
    }

    public MatchStatusResult() {
    }

    /**
     * Must mirror writeToParcel: passenger, then status, then reason; the passenger is rebuilt
     * with DatePassenger's class loader so its CREATOR can be found.
     */
    protected MatchStatusResult(Parcel in) {
        this.passenger = in.readParcelable(DatePassenger.class.getClassLoader());
        this.status = in.readString();
        this.reason = in.readString();
    }

    public static final Parcelable.Creator<MatchStatusResult> CREATOR = new Parcelable.Creator<MatchStatusResult>() {
        @Override
        public MatchStatusResult createFromParcel(Parcel source) {
            return new MatchStatusResult(source);
        }

        @Override
        public MatchStatusResult[] newArray(int size) {
            return new MatchStatusResult[size];
        }
    };
}

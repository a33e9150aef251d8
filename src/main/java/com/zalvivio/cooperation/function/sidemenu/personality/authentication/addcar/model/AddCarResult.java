/*
 * Carries the reply to adding a car: the cars list, the cars that failed verification, a flag for
 * showing a web page and its URL, and moves them across a Parcel. writeToParcel and the protected
 * Parcel constructor must handle the four parcelled fields in the same order, and CREATOR is the
 * entry point Android uses to reach that constructor.
 */
package com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AddCarResult implements Parcelable {

    private List<CarInfo> cars;
    private List<CarInfo> verifyFailCars;
    private boolean isShowWeb;
    private String url;
    /** Id of the car just added; not parcelled. */
    private String carId;

    public String getCarId() {
        return carId;
    }

    public List<CarInfo> getCars() {
        return cars;
    }

    public void setCars(List<CarInfo> cars) {
        this.cars = cars;
    }

    public List<CarInfo> getVerifyFailCars() {
        return verifyFailCars;
    }

    public void setVerifyFailCars(List<CarInfo> verifyFailCars) {
        this.verifyFailCars = verifyFailCars;
    }

    public boolean isShowWeb() {
        return isShowWeb;
    }

    public void setShowWeb(boolean showWeb) {
        isShowWeb = showWeb;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format: both lists, then the flag, then the URL; the Parcel
        // constructor reads them back in exactly this sequence.
        dest.writeTypedList(cars);
        dest.writeTypedList(verifyFailCars);
        // The flag goes out as one byte, 1 for true and 0 for false; on reading, any nonzero byte
        // counts as true.
        dest.writeByte(this.isShowWeb ? (byte) 1 : (byte) 0);
        dest.writeString(this.url);
    }

    public AddCarResult() {
    }

    protected AddCarResult(Parcel in) {
        this.cars = in.createTypedArrayList(CarInfo.CREATOR);
        this.verifyFailCars = in.createTypedArrayList(CarInfo.CREATOR);
        this.isShowWeb = in.readByte() != 0;
        this.url = in.readString();
    }

    public static final Creator<AddCarResult> CREATOR = new Creator<AddCarResult>() {
        @Override
        public AddCarResult createFromParcel(Parcel source) {
            return new AddCarResult(source);
        }

        @Override
        public AddCarResult[] newArray(int size) {
            return new AddCarResult[size];
        }
    };
}

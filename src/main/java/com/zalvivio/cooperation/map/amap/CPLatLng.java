/*
 * Parcelable holder for a map position plus bearing angle, POI name and city code, so a location
 * result can be passed between Android components. writeToParcel and the private Parcel
 * constructor must handle the fields in the same order (current, angle, poiName, cityCode), so
 * adding a field means changing both. CREATOR is the factory Android's Parcel machinery uses to
 * rebuild instances.
 */
package com.zalvivio.cooperation.map.amap;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

public class CPLatLng implements Parcelable {
    private LatLng current;
    private float angle;
    private String poiName;
    private String cityCode;

    public LatLng getCurrent() {
        return current;
    }

    public void setCurrent(LatLng current) {
        this.current = current;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in CPLatLng(Parcel).
        dest.writeParcelable(this.current, flags);
        dest.writeFloat(this.angle);
        dest.writeString(this.poiName);
        dest.writeString(this.cityCode);
    }

    private CPLatLng(Parcel in) {
        // LatLng's class loader is needed to rebuild the nested Parcelable.
        this.current = in.readParcelable(LatLng.class.getClassLoader());
        this.angle = in.readFloat();
        this.poiName = in.readString();
        this.cityCode = in.readString();
    }

    /**
     * Public no-argument constructor for building instances through the setters.
     */
    public CPLatLng() {
    }

    public static final Creator<CPLatLng> CREATOR = new Creator<CPLatLng>() {
        public CPLatLng createFromParcel(Parcel source) {
            return new CPLatLng(source);
        }

        public CPLatLng[] newArray(int size) {
            return new CPLatLng[size];
        }
    };
}

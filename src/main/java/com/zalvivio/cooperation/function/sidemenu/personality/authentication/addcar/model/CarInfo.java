/*
 * Describes one car tied to an account: its licence, brand, model, colour and displacement text, a
 * brand id and image URL, an index, a review status with a reason, and the id of a linked owner.
 * Beyond plain getters and setters, its only logic is Parcel support, which writes and reads the
 * fields by position, and AddCarResult rebuilds its car lists through this class's CREATOR.
 */
package com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CarInfo implements Parcelable {

    private String carBrandId;
    private String accountId;
    private String carLicense;
    private String relateId;//关联车主Id
    private int status;  //审核状态
    private String reason;
    private String carColor;        //车颜色
    private String carBrand ;   //车品牌
    private String carModel ;   //车型
    private String carDisplacement ;   //排量
    private String carIndex;
    private String carBrandUrl;

    //不写入Parcel
    private boolean isCheck;

    public String getCarBrandId() {
        return carBrandId;
    }

    public void setCarBrandId(String carBrandId) {
        this.carBrandId = carBrandId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getCarLicense() {
        return carLicense;
    }

    public void setCarLicense(String carLicense) {
        this.carLicense = carLicense;
    }

    public String getRelateId() {
        return relateId;
    }

    public void setRelateId(String relateId) {
        this.relateId = relateId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCarColor() {
        return carColor;
    }

    public void setCarColor(String carColor) {
        this.carColor = carColor;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public String getCarDisplacement() {
        return carDisplacement;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setCarDisplacement(String carDisplacement) {
        this.carDisplacement = carDisplacement;
    }

    public String getCarIndex() {
        return carIndex;
    }

    public void setCarIndex(String carIndex) {
        this.carIndex = carIndex;
    }

    public String getCarBrandUrl() {
        return carBrandUrl;
    }

    public void setCarBrandUrl(String carBrandUrl) {
        this.carBrandUrl = carBrandUrl;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eleven strings and one int go out in this order, and the Parcel constructor must read
        // the same types in the same slots, since a Parcel holds no field names.
        dest.writeString(carBrandId);
        dest.writeString(accountId);
        dest.writeString(carLicense);
        dest.writeString(relateId);
        // status is the only int and sits fifth; moving it or reading it as a string would shift
        // every field after it.
        dest.writeInt(status);
        dest.writeString(reason);
        dest.writeString(carColor);
        dest.writeString(carBrand);
        dest.writeString(carModel);
        dest.writeString(carDisplacement);
        dest.writeString(carIndex);
        dest.writeString(carBrandUrl);
    }

    public CarInfo() {
    }

    /**
     * Being private, instances come from a Parcel only through CREATOR, which AddCarResult reaches
     * via createTypedArrayList(CarInfo.CREATOR).
     */
    private CarInfo(Parcel in) {
        carBrandId = in.readString();
        accountId = in.readString();
        carLicense = in.readString();
        relateId = in.readString();
        status = in.readInt();
        reason = in.readString();
        carColor = in.readString();
        carBrand = in.readString();
        carModel = in.readString();
        carDisplacement = in.readString();
        carIndex = in.readString();
        carBrandUrl = in.readString();
    }

    /**
     * newArray only sizes an empty array; createFromParcel delegates to the private constructor.
     */
    public static final Parcelable.Creator<CarInfo> CREATOR = new Parcelable.Creator<CarInfo>() {
        public CarInfo createFromParcel(Parcel in) {
            return new CarInfo(in);
        }

        public CarInfo[] newArray(int size) {
            return new CarInfo[size];
        }
    };
}

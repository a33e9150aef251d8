/*
 * Holds a driver's personal details, car details and map position, filled in from server JSON and
 * passed between Android components as a Parcelable. json2Driver reads a nested object with
 * separate "car" and "info" sections, while json2ShortDriver reads a flat object that has only a
 * few personal fields. writeToParcel and the private Parcel constructor reached through CREATOR
 * have to keep the same field order, because a parcel is read back by position, not by name.
 */
package com.zalvivio.cooperation.function.driver.match.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

public class Driver implements Parcelable {
    private String phoneNumber;
    private String surname;
    private String idNumber;
    /**
     * Read with optInt, so a missing or non-numeric "gender" gives 0.
     */
    private int gender;
    private String age;
    private String photoUrl;
    private String carModel;
    /**
     * Neither JSON factory sets this, so it stays null unless setLocation is called.
     */
    private LatLng location;
    /**
     * A single comma-joined string built from the JSON "hobbys" array, not a list.
     */
    private String hobbys;
    private String drivingLicense;
    private String carBrandUrl;
    private String carColor;
    private String carBrand;
    private int publicPhone;
    private String givenName;
    private int status;
    private String work;
    private boolean check;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public String getDrivingLicense() {
        return drivingLicense;
    }

    public void setDrivingLicense(String drivingLicense) {
        this.drivingLicense = drivingLicense;
    }

    public String getCarColor() {
        return carColor;
    }

    public void setCarColor(String carColor) {
        this.carColor = carColor;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }


    public String getCarBrandUrl() {
        return carBrandUrl;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public void setCarBrandUrl(String carBrandUrl) {
        this.carBrandUrl = carBrandUrl;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }


    public String getHobbys() {
        return hobbys;
    }

    public void setHobbys(String hobbys) {
        this.hobbys = hobbys;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPublicPhone() {
        return publicPhone;
    }

    public void setPublicPhone(int publicPhone) {
        this.publicPhone = publicPhone;
    }

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getWork() {
        return work;
    }

    public boolean isCheck() {
        return check;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence of writes here must match the sequence of reads in Driver(Parcel) exactly.
        // Swapping two strings would silently put values into the wrong fields, and swapping a
        // string with an int would shift every later read.
        dest.writeString(this.phoneNumber);
        dest.writeString(this.surname);
        dest.writeString(this.givenName);
        dest.writeString(this.idNumber);
        dest.writeInt(this.gender);
        dest.writeString(this.drivingLicense);
        dest.writeString(this.age);
        dest.writeString(this.carModel);
        dest.writeString(this.carBrand);
        dest.writeString(this.carColor);
        dest.writeString(this.photoUrl);
        dest.writeString(this.carBrandUrl);
        // writeParcelable also records the object's class name, and it writes a null marker when
        // location is null, so a Driver without a position still parcels.
        dest.writeParcelable(this.location, flags);
        dest.writeString(this.hobbys);
        dest.writeInt(this.status);
        dest.writeInt(this.publicPhone);
    }

    /**
     * Rebuilds a Driver from a parcel by reading fields in the same order that writeToParcel wrote
     * them.
     */
    private Driver(Parcel in) {
        this.phoneNumber = in.readString();
        this.surname = in.readString();
        this.givenName = in.readString();
        this.idNumber = in.readString();
        this.gender = in.readInt();
        this.drivingLicense = in.readString();
        this.age = in.readString();
        this.carModel = in.readString();
        this.carBrand = in.readString();
        this.carColor = in.readString();
        this.photoUrl = in.readString();
        this.carBrandUrl = in.readString();
        // The LatLng class loader is passed so readParcelable can resolve the class name stored in
        // the parcel and create the LatLng.
        this.location = in.readParcelable(LatLng.class.getClassLoader());
        this.hobbys = in.readString();
        this.status = in.readInt();
        this.publicPhone = in.readInt();
    }

    public Driver(){}

    /**
     * Builds a full Driver from a nested object. optString gives "" for a missing key, so present
     * sections produce empty strings rather than nulls. If "car" or "info" is absent, the fields
     * of that section stay null, or 0 for ints.
     */
    public static Driver json2Driver(JSONObject jsonObject) {
        Driver driver = new Driver();
        JSONObject car = jsonObject.optJSONObject("car");
        if (car != null) {
            driver.setCarBrandUrl(car.optString("carBrandUrl"));
            driver.setCarColor(car.optString("carColor"));
            driver.setCarBrand(car.optString("carBrand"));
            driver.setCarModel(car.optString("carModel"));
            // The JSON key "carLicense" is stored as drivingLicense.
            driver.setDrivingLicense(car.optString("carLicense"));
        }
        // publicPhone is read from the top level of the object, not from the "info" section.
        driver.setPublicPhone(jsonObject.optInt("publicPhone"));
        JSONObject info = jsonObject.optJSONObject("info");
        if (info != null) {
            driver.setGender(info.optInt("gender"));
            driver.setAge(info.optString("age"));
            // The "id" key inside "info" maps to idNumber.
            driver.setIdNumber(info.optString("id"));
            driver.setSurname(info.optString("surname"));
            driver.setPhoneNumber(info.optString("phoneNumber"));
            driver.setPhotoUrl(info.optString("photoUrl"));
            driver.setStatus(info.optInt("status"));
            JSONArray hobbys = info.optJSONArray("hobbys");
            if (hobbys != null) {
                StringBuilder hobbys2String = new StringBuilder();
                // Joins the array with commas and adds no separator after the last item. For
                // example, ["music","golf","tea"] gives "music,golf,tea", one item gives just that
                // item, and an empty array gives "".
                for (int i = 0; i < hobbys.length(); i ++) {
                    String h = hobbys.optString(i);
                    if (i == hobbys.length() -1) {
                        hobbys2String.append(h);
                    } else hobbys2String.append(h + ",");
                }
                driver.setHobbys(hobbys2String.toString());
            }
        }
        return driver;
    }

    /**
     * Reads a flat object without "car" or "info" sections and fills only gender, age, surname,
     * phone number and photo URL. Every other field stays null or 0.
     */
    public static Driver json2ShortDriver(JSONObject jsonObject) {
        Driver driver = new Driver();
        driver.setGender(jsonObject.optInt("gender"));
        driver.setAge(jsonObject.optString("age"));
        driver.setSurname(jsonObject.optString("surname"));
        driver.setPhoneNumber(jsonObject.optString("phoneNumber"));
        driver.setPhotoUrl(jsonObject.optString("photoUrl"));
        return driver;
    }

    /**
     * Android calls this to rebuild Driver objects and arrays on the receiving side. It delegates
     * to the private Parcel constructor.
     */
    public static final Creator<Driver> CREATOR = new Creator<Driver>() {
        @Override
        public Driver createFromParcel(Parcel in) {
            return new Driver(in);
        }

        @Override
        public Driver[] newArray(int size) {
            return new Driver[size];
        }
    };
}

/*
 * Holds a passenger's profile fields, built from server JSON and passed between components as a
 * Parcelable. json2Passenger reads the full form, where publicPhone sits at the top level and the
 * other fields sit inside an "info" object. json2ShortPassenger reads a flat object with only four
 * fields. Both parsers start from the no-argument constructor, so fields a parser does not set
 * stay null or 0. Keys missing from an object that is read become "" or 0 through the org.json opt
 * accessors.
 */
package com.zalvivio.cooperation.function.passenger.match.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

public class Passenger implements Parcelable {

    private String phoneNumber;
    private String surname;
    private String idNumber;
    private int gender;
    private String photoUrl;
    /**
     * Hobbies are stored as one comma-joined string rather than a list; json2Passenger builds it.
     */
    private String hobbys;
    private int status;
    private int publicPhone;

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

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

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor, because fields are
        // read back by position, not by name.
        dest.writeString(phoneNumber);
        dest.writeString(surname);
        dest.writeString(idNumber);
        dest.writeInt(gender);
        dest.writeString(photoUrl);
        dest.writeString(hobbys);
        dest.writeInt(status);
        dest.writeInt(publicPhone);
    }

    public static final Creator<Passenger> CREATOR = new Creator<Passenger>() {
        @Override
        public Passenger createFromParcel(Parcel in) {
            return new Passenger(in);
        }

        @Override
        public Passenger[] newArray(int size) {
            return new Passenger[size];
        }
    };

    /**
     * Fields are read in exactly the order writeToParcel wrote them.
     */
    private Passenger(Parcel in) {
        this.phoneNumber = in.readString();
        this.surname = in.readString();
        this.idNumber = in.readString();
        this.gender = in.readInt();
        this.photoUrl = in.readString();
        this.hobbys = in.readString();
        this.status = in.readInt();
        this.publicPhone = in.readInt();
    }

    public Passenger() {
    }

    public static Passenger json2Passenger(JSONObject passengerObject) {
        Passenger passenger = new Passenger();
        passenger.setPublicPhone(passengerObject.optInt("publicPhone"));
        // Without an "info" object only publicPhone is filled, and every other field stays at its
        // default.
        JSONObject info = passengerObject.optJSONObject("info");
        if (info != null) {
            passenger.setGender(info.optInt("gender"));
            passenger.setIdNumber(info.optString("id"));
            passenger.setSurname(info.optString("surname"));
            passenger.setPhoneNumber(info.optString("phoneNumber"));
            passenger.setPhotoUrl(info.optString("photoUrl"));
            passenger.setStatus(info.optInt("status"));
            JSONArray hobbyArray = info.optJSONArray("hobbys");
            if (hobbyArray != null) {
                StringBuilder sb = new StringBuilder();
                // Items are joined with commas and no trailing comma, so ["a","b","c"] gives
                // "a,b,c". An empty array gives "", while a missing array leaves hobbys null.
                for (int i = 0; i < hobbyArray.length(); i++) {
                    String hobby = hobbyArray.optString(i);
                    if (i == hobbyArray.length() - 1) {
                        sb.append(hobby);
                    } else
                        sb.append(hobby + ",");
                }
                passenger.setHobbys(sb.toString());
            }
        }
        return passenger;
    }

    /**
     * Reads a flat object with no "info" wrapper and sets only gender, surname, phone number and
     * photo URL. idNumber, hobbys, status and publicPhone keep their defaults.
     */
    public static Passenger json2ShortPassenger(JSONObject passengerObject) {
        Passenger passenger = new Passenger();
        passenger.setGender(passengerObject.optInt("gender"));
        passenger.setSurname(passengerObject.optString("surname"));
        passenger.setPhoneNumber(passengerObject.optString("phoneNumber"));
        passenger.setPhotoUrl(passengerObject.optString("photoUrl"));
        return passenger;
    }
}

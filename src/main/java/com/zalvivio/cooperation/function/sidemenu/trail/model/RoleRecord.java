/*
 * Carries one record of strings, doubles and ints, with start and end points and place names, two
 * time strings, counts, a status, a gender and a surname, phone and photo url, and lets it pass
 * between Android components as a Parcelable. writeToParcel writes the seventeen fields in a fixed
 * order, and the Parcel constructor reads them back in that same order. CREATOR is the entry point
 * the platform uses to rebuild instances and arrays.
 */
package com.zalvivio.cooperation.function.sidemenu.trail.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RoleRecord implements Parcelable {

    /**
     * The fields are declared in the same order in which they are parceled.
     */
    private String roleRecordId;
    private String phoneNumber;
    private double startX;
    private double startY;
    private double endX;
    private double endY;
    private int carbonMileage;
    private int comment;
    private int like;
    private String takeOnTime;
    private String takeOffTime;
    private String surname;
    private String photoUrl;
    /**
     * status and gender are plain ints; nothing here checks their range.
     */
    private int status;
    private int gender;
    private String startLocation;
    private String endLocation;

    public String getRoleRecordId() {
        return roleRecordId;
    }

    public void setRoleRecordId(String roleRecordId) {
        this.roleRecordId = roleRecordId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public double getStartX() {
        return startX;
    }

    public void setStartX(double startX) {
        this.startX = startX;
    }

    public double getStartY() {
        return startY;
    }

    public void setStartY(double startY) {
        this.startY = startY;
    }

    public double getEndX() {
        return endX;
    }

    public void setEndX(double endX) {
        this.endX = endX;
    }

    public double getEndY() {
        return endY;
    }

    public void setEndY(double endY) {
        this.endY = endY;
    }

    public int getCarbonMileage() {
        return carbonMileage;
    }

    public void setCarbonMileage(int carbonMileage) {
        this.carbonMileage = carbonMileage;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public String getTakeOnTime() {
        return takeOnTime;
    }

    public void setTakeOnTime(String takeOnTime) {
        this.takeOnTime = takeOnTime;
    }

    public void setTakeOffTime(String takeOffTime) {
        this.takeOffTime = takeOffTime;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(String startLocation) {
        this.startLocation = startLocation;
    }

    public String getEndLocation() {
        return endLocation;
    }

    public void setEndLocation(String endLocation) {
        this.endLocation = endLocation;
    }

    /**
     * Used for building a record field by field with the setters, apart from the Parcel
     * constructor.
     */
    public RoleRecord() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a Parcel holds no field
     * names, so adding or moving a field on one side only shifts every later value, for example
     * reading a double where a String was written.
     */
    protected RoleRecord(Parcel in) {
        this.roleRecordId = in.readString();
        this.phoneNumber = in.readString();
        this.startX = in.readDouble();
        this.startY = in.readDouble();
        this.endX = in.readDouble();
        this.endY = in.readDouble();
        this.carbonMileage = in.readInt();
        this.comment = in.readInt();
        this.like = in.readInt();
        this.takeOnTime = in.readString();
        this.takeOffTime = in.readString();
        this.surname = in.readString();
        this.photoUrl = in.readString();
        this.status = in.readInt();
        this.gender = in.readInt();
        this.startLocation = in.readString();
        this.endLocation = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.roleRecordId);
        dest.writeString(this.phoneNumber);
        // Doubles are written at full precision, so the coordinates round-trip unchanged.
        dest.writeDouble(this.startX);
        dest.writeDouble(this.startY);
        dest.writeDouble(this.endX);
        dest.writeDouble(this.endY);
        dest.writeInt(this.carbonMileage);
        dest.writeInt(this.comment);
        dest.writeInt(this.like);
        dest.writeString(this.takeOnTime);
        dest.writeString(this.takeOffTime);
        dest.writeString(this.surname);
        dest.writeString(this.photoUrl);
        dest.writeInt(this.status);
        dest.writeInt(this.gender);
        dest.writeString(this.startLocation);
        dest.writeString(this.endLocation);
    }

    /**
     * The platform finds this public static field by its name, CREATOR, when unparcelling, so its
     * name and modifiers must stay as they are.
     */
    public static final Creator<RoleRecord> CREATOR = new Creator<RoleRecord>() {
        @Override
        public RoleRecord createFromParcel(Parcel source) {
            return new RoleRecord(source);
        }

        @Override
        public RoleRecord[] newArray(int size) {
            // Allocates an array of the requested size with null elements, for unparcelling arrays
            // of RoleRecord.
            return new RoleRecord[size];
        }
    };
}

/*
 * Holds one couple-link application: its id, the accounts and names of both sides, the apply and
 * confirm times as strings, and an int status. json2RelatedApply fills it from a JSON object, and
 * it is passed between screens as a Parcelable. CoupleStatusAdapter reads its two times for the
 * timeline rows. writeToParcel and the private Parcel constructor must keep the same field order.
 */
package com.zalvivio.cooperation.function.sidemenu.personality.authentication.couple.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class RelatedApply implements Parcelable {
    private String id;
    private String applyAccount;
    private String relatedAccount;
    private String applyTime;
    private String conformTime;
    private int status;
    private String applyName;
    private String relatedName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApplyAccount() {
        return applyAccount;
    }

    public void setApplyAccount(String applyAccount) {
        this.applyAccount = applyAccount;
    }

    public String getRelatedAccount() {
        return relatedAccount;
    }

    public void setRelatedAccount(String relatedAccount) {
        this.relatedAccount = relatedAccount;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getApplyName() {
        return applyName;
    }

    public void setApplyName(String applyName) {
        this.applyName = applyName;
    }

    public String getRelatedName() {
        return relatedName;
    }

    public void setRelatedName(String relatedName) {
        this.relatedName = relatedName;
    }

    public String getConformTime() {
        return conformTime;
    }

    public void setConformTime(String conformTime) {
        this.conformTime = conformTime;
    }

    /**
     * 0 because the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is id, applyAccount, applyName, relatedAccount, relatedName, applyTime,
        // conformTime, status, which differs from the declaration order; the reading constructor
        // must match it exactly, or strings land in the wrong fields.
        dest.writeString(this.id);
        dest.writeString(this.applyAccount);
        dest.writeString(this.applyName);
        dest.writeString(this.relatedAccount);
        dest.writeString(this.relatedName);
        dest.writeString(this.applyTime);
        dest.writeString(this.conformTime);
        dest.writeInt(this.status);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them; reached only through
     * CREATOR.
     */
    private RelatedApply(Parcel in) {
        this.id = in.readString();
        this.applyAccount = in.readString();
        this.applyName = in.readString();
        this.relatedAccount = in.readString();
        this.relatedName = in.readString();
        this.applyTime = in.readString();
        this.conformTime = in.readString();
        this.status = in.readInt();
    }

    /**
     * Used by json2RelatedApply; all fields start null and status 0.
     */
    public RelatedApply() {
    }

    /**
     * Android unparcels through this static CREATOR field, which Parcelable requires.
     */
    public static final Parcelable.Creator<RelatedApply> CREATOR = new Parcelable.Creator<RelatedApply>() {
        @Override
        public RelatedApply createFromParcel(Parcel in) {
            return new RelatedApply(in);
        }

        @Override
        public RelatedApply[] newArray(int size) {
            return new RelatedApply[size];
        }
    };

    /**
     * optString gives "" for a missing key and optInt gives 0; a null object yields an instance
     * with null strings and status 0.
     */
    public static RelatedApply json2RelatedApply(JSONObject applyObject){
        RelatedApply apply = new RelatedApply();
        if (applyObject != null) {
            apply.setId(applyObject.optString("id"));
            apply.setApplyAccount(applyObject.optString("applyAccount"));
            apply.setApplyName(applyObject.optString("applyName"));
            apply.setRelatedAccount(applyObject.optString("relatedAccount"));
            apply.setRelatedName(applyObject.optString("relatedName"));
            apply.setApplyTime(applyObject.optString("applyTime"));
            apply.setConformTime(applyObject.optString("conformTime"));
            apply.setStatus(applyObject.optInt("status"));
        }

        return apply;
    }
}

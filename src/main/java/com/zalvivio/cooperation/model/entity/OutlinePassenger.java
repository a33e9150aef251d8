/*
 * Summarizes a passenger: an identifier, start and end point ids, and a path id, all kept as
 * strings. json2OutlinePassenger copies them from a server JSON object, and the Parcel methods
 * write and read the four strings in one fixed order.
 */
package com.zalvivio.cooperation.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class OutlinePassenger implements Parcelable {

    private String number;
    private String endPoint;
    private String startPoint;
    private String pathId;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(String startPoint) {
        this.startPoint = startPoint;
    }

    public String getPathId() {
        return pathId;
    }

    public void setPathId(String pathId) {
        this.pathId = pathId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order number, end, start, pathId must match the constructor below, or the fields
        // come back swapped.
        dest.writeString(number);
        dest.writeString(endPoint);
        dest.writeString(startPoint);
        dest.writeString(pathId);
    }

    public static final Parcelable.Creator<OutlinePassenger> CREATOR
            = new Parcelable.Creator<OutlinePassenger>() {
        @Override
        public OutlinePassenger createFromParcel(Parcel in) {
            return new OutlinePassenger(in);
        }

        @Override
        public OutlinePassenger[] newArray(int size) {
            return new OutlinePassenger[size];
        }
    };

    private OutlinePassenger(Parcel in) {
        number = in.readString();
        endPoint = in.readString();
        startPoint = in.readString();
        pathId = in.readString();
    }

    public OutlinePassenger() {
    }

    /**
     * A null object gives a passenger with all fields null. A present object with a missing key
     * gives an empty string for that field, since optString never returns null there.
     */
    public static OutlinePassenger json2OutlinePassenger(JSONObject outlineObject){
        OutlinePassenger outlinePassenger = new OutlinePassenger();
        if (outlineObject != null){
            outlinePassenger.setNumber(outlineObject.optString("number"));
            outlinePassenger.setStartPoint(outlineObject.optString("startPointId"));
            // JSON keys end in "Id", while the fields drop that suffix except pathId.
            outlinePassenger.setEndPoint(outlineObject.optString("endPointId"));
            outlinePassenger.setPathId(outlineObject.optString("pathId"));
        }
        return outlinePassenger;
    }
}

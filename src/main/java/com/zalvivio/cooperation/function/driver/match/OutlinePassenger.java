/*
 * Holds a number string and up to three AMap LatLng points for a passenger, and can be sent
 * through a Parcel. json2OutlinePassenger reads the start point, the end point and "wayEndPoint",
 * which it stores as the way point. shortOutlinePassenger reads only the start and end points,
 * leaving the way point null. In the JSON, "x" becomes longitude and "y" becomes latitude. A null
 * JSON object yields an instance whose fields are all null.
 */
package com.zalvivio.cooperation.function.driver.match;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps.model.LatLng;

import org.json.JSONObject;

public class OutlinePassenger implements Parcelable {
    private String number;

    private LatLng startPoint;
    private LatLng endPoint;
    private LatLng wayPoint;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setStartPoint(LatLng startPoint) {
        this.startPoint = startPoint;
    }

    public LatLng getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(LatLng endPoint) {
        this.endPoint = endPoint;
    }

    public LatLng getStartPoint() {
        return startPoint;
    }

    public LatLng getWayPoint() {
        return wayPoint;
    }

    public void setWayPoint(LatLng wayPoint) {
        this.wayPoint = wayPoint;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.number);
        dest.writeParcelable(this.startPoint, flags);
        dest.writeParcelable(this.endPoint, flags);
        dest.writeParcelable(this.wayPoint, flags);
    }

    /**
     * Private, so Parcel rebuilding goes through CREATOR; reads number, start, end and way point
     * in the order writeToParcel writes them.
     */
    private OutlinePassenger(Parcel in) {
        this.number = in.readString();
        this.startPoint = in.readParcelable(LatLng.class.getClassLoader());
        this.endPoint = in.readParcelable(LatLng.class.getClassLoader());
        this.wayPoint = in.readParcelable(LatLng.class.getClassLoader());
    }

    public OutlinePassenger() {
    }

    public static final Parcelable.Creator<OutlinePassenger> CREATOR = new Parcelable.Creator<OutlinePassenger>() {
        @Override
        public OutlinePassenger createFromParcel(Parcel in) {
            return new OutlinePassenger(in);
        }

        @Override
        public OutlinePassenger[] newArray(int size) {
            return new OutlinePassenger[size];
        }
    };

    public static OutlinePassenger json2OutlinePassenger(JSONObject outlineObject) {
        OutlinePassenger outlinePassenger = new OutlinePassenger();
        // Null input returns the empty instance rather than throwing.
        if (outlineObject != null) {
            outlinePassenger.setNumber(outlineObject.optString("number"));

            // Each point key must hold an object; a missing one makes optJSONObject return null
            // and the next optDouble call throw, while a missing "x" or "y" only yields NaN.
            JSONObject sObject = outlineObject.optJSONObject("startPoint");
            double sx = sObject.optDouble("x");
            double sy = sObject.optDouble("y");
            // LatLng takes latitude first, so {"x":116.4,"y":39.9} becomes LatLng(39.9, 116.4).
            LatLng sPoint = new LatLng(sy, sx);
            outlinePassenger.setStartPoint(sPoint);

            JSONObject eObject = outlineObject.optJSONObject("endPoint");
            double ex = eObject.optDouble("x");
            double ey = eObject.optDouble("y");
            LatLng ePoint = new LatLng(ey, ex);
            outlinePassenger.setEndPoint(ePoint);

            // The way point comes from the "wayEndPoint" key.
            JSONObject wObject = outlineObject.optJSONObject("wayEndPoint");
            double wx = wObject.optDouble("x");
            double wy = wObject.optDouble("y");
            LatLng wPoint = new LatLng(wy, wx);
            outlinePassenger.setWayPoint(wPoint);
        }
        return outlinePassenger;
    }

    /**
     * Same parsing as json2OutlinePassenger without the way point, so only "startPoint" and
     * "endPoint" must be present, and getWayPoint returns null.
     */
    public static OutlinePassenger shortOutlinePassenger(JSONObject outlineObject) {
        OutlinePassenger outlinePassenger = new OutlinePassenger();
        if (outlineObject != null) {
            outlinePassenger.setNumber(outlineObject.optString("number"));

            JSONObject sObject = outlineObject.optJSONObject("startPoint");
            double sx = sObject.optDouble("x");
            double sy = sObject.optDouble("y");
            LatLng sPoint = new LatLng(sy, sx);
            outlinePassenger.setStartPoint(sPoint);

            JSONObject eObject = outlineObject.optJSONObject("endPoint");
            double ex = eObject.optDouble("x");
            double ey = eObject.optDouble("y");
            LatLng ePoint = new LatLng(ey, ex);
            outlinePassenger.setEndPoint(ePoint);
        }
        return outlinePassenger;
    }
}

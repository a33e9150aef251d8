/*
 * Represents a named map point with an id, x and y coordinates and an approach flag, built from a
 * server JSON object or from a Parcel. json2FixedPoint fills id, name, x and y but leaves approach
 * false; only setApproach changes it, and writeToParcel stores it as one byte.
 */
package com.zalvivio.cooperation.function.passenger.match.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class FixedPoint implements Parcelable {

    private String id;
    private String name;
    private double x;
    private double y;
    private boolean approach;

    public FixedPoint() {
    }

    /** A point of the server's list {id, name, x, y}; a null object gives an empty point. */
    public static FixedPoint json2FixedPoint(JSONObject pointJson) {
        FixedPoint fixedPoint = new FixedPoint();
        if (pointJson != null) {
            // optString and optDouble never throw: a missing name gives an empty string and a
            // missing x or y gives NaN, so {"id":"7","x":1.5} yields id 7, x 1.5 and y NaN.
            fixedPoint.setId(pointJson.optString("id"));
            fixedPoint.setName(pointJson.optString("name"));
            fixedPoint.x = pointJson.optDouble("x");
            fixedPoint.y = pointJson.optDouble("y");
        }
        return fixedPoint;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public void setApproach(boolean approach) {
        this.approach = approach;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeDouble(x);
        dest.writeDouble(y);
        // Written as 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte((byte) (approach ? 1 : 0));
    }

    /**
     * Private, so code outside this class reads parcels only through CREATOR; the reads follow the
     * write order exactly.
     */
    private FixedPoint(Parcel in) {
        id = in.readString();
        name = in.readString();
        x = in.readDouble();
        y = in.readDouble();
        approach = in.readByte() != 0;
    }

    public static final Creator<FixedPoint> CREATOR = new Creator<FixedPoint>() {
        @Override
        public FixedPoint createFromParcel(Parcel in) {
            return new FixedPoint(in);
        }

        @Override
        public FixedPoint[] newArray(int size) {
            return new FixedPoint[size];
        }
    };
}

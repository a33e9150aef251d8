/*
 * Holds one fixed route: an id, a tag, and the ordered lists of boarding and alighting points.
 * json2FixedPointPath builds it from a server JSON object by converting each point entry with
 * FixedPoint.json2FixedPoint. The Parcel methods send the four fields in one fixed order so the
 * object can travel between Android components.
 */
package com.zalvivio.cooperation.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalvivio.cooperation.function.passenger.match.model.FixedPoint;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FixedPointPath implements Parcelable {

    private String id;
    private String tag;
    /**
     * Boarding points in the order the JSON array lists them; takeOffPointsList holds alighting
     * points the same way.
     */
    private ArrayList<FixedPoint> takeOnPointsList;
    private ArrayList<FixedPoint> takeOffPointsList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public ArrayList<FixedPoint> getTakeOnPointsList() {
        return takeOnPointsList;
    }

    public void setTakeOnPointsList(ArrayList<FixedPoint> takeOnPointsList) {
        this.takeOnPointsList = takeOnPointsList;
    }

    public ArrayList<FixedPoint> getTakeOffPointsList() {
        return takeOffPointsList;
    }

    public void setTakeOffPointsList(ArrayList<FixedPoint> takeOffPointsList) {
        this.takeOffPointsList = takeOffPointsList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(tag);
        // Lists are written element by element with writeList, so each FixedPoint must be a value
        // the Parcel can write. The order id, tag, on, off must match the constructor below.
        dest.writeList(takeOnPointsList);
        dest.writeList(takeOffPointsList);
    }

    private FixedPointPath(Parcel in) {
        id = in.readString();
        tag = in.readString();
        // Elements are rebuilt with this class's class loader.
        takeOnPointsList = in.readArrayList(FixedPointPath.class.getClassLoader());
        takeOffPointsList = in.readArrayList(FixedPointPath.class.getClassLoader());
    }

    public static final Parcelable.Creator<FixedPointPath> CREATOR
            = new Parcelable.Creator<FixedPointPath>() {
        @Override
        public FixedPointPath createFromParcel(Parcel in) {
            return new FixedPointPath(in);
        }

        @Override
        public FixedPointPath[] newArray(int size) {
            return new FixedPointPath[size];
        }
    };

    public FixedPointPath() {
    }

    /**
     * A null object returns an empty path whose id, tag and both lists stay null, because the
     * lists are attached only inside the null check. A present object needs both point arrays,
     * since a missing array makes optJSONArray return null and the loop then throws.
     */
    public static FixedPointPath json2FixedPointPath(JSONObject pathObject) {
        FixedPointPath path = new FixedPointPath();
        ArrayList<FixedPoint> takeOnPointsList = new ArrayList<>();
        ArrayList<FixedPoint> takeOffPointsList = new ArrayList<>();

        if (pathObject!= null) {
            // optString gives an empty string, not null, when the key is absent.
            path.setId(pathObject.optString("id"));
            path.setTag(pathObject.optString("tag"));
            JSONArray onArray = pathObject.optJSONArray("takeOnPointsList");
            for (int i = 0; i < onArray.length(); i++) {
                JSONObject onObject = onArray.optJSONObject(i);
                FixedPoint fixedPoint = FixedPoint.json2FixedPoint(onObject);
                takeOnPointsList.add(fixedPoint);
            }

            JSONArray offArray = pathObject.optJSONArray("takeOffPointsList");
            for (int i = 0; i < offArray.length(); i++) {
                JSONObject offObject = offArray.optJSONObject(i);
                FixedPoint fixedPoint = FixedPoint.json2FixedPoint(offObject);
                takeOffPointsList.add(fixedPoint);
            }

            // The lists are attached only after both are filled, so a throw while reading points
            // leaves no half-built path reachable.
            path.setTakeOnPointsList(takeOnPointsList);
            path.setTakeOffPointsList(takeOffPointsList);

        }
        return path;
    }
}

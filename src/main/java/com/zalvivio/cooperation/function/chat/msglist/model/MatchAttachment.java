/*
 * Holds the two end points of a route as map LatLng values. They are filled from a remote
 * extension map and kept through Java serialization by custom writeObject and readObject methods
 * that store plain coordinate arrays.
 */
package com.zalvivio.cooperation.function.chat.msglist.model;

import com.amap.api.maps.model.LatLng;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatchAttachment implements Serializable {

    // LatLng is Parcelable only, so writeObject and readObject carry the points as coordinates.
    private transient LatLng mBegin;
    private transient LatLng mEnd;

    public void setBeginPoint(LatLng value){
        mBegin = value;
    }

    public void setEndPoint(LatLng value){
        mEnd = value;
    }

    public LatLng getBeginPoint(){
        return mBegin;
    }

    public LatLng getEndPoint(){
        return mEnd;
    }

    public  void parseExtension(Map<String, Object> remoteExtension){

        // "points" must be a list of at least two maps whose "x" and "y" are Doubles. Otherwise
        // the casts or get(1) throw ClassCastException, NullPointerException or
        // IndexOutOfBoundsException.
        List<HashMap<String, Object>> pointsMap = (ArrayList<HashMap<String, Object>>)  remoteExtension.get("points");
        HashMap<String,Object> startMap = pointsMap.get(0);
        double startX = (double) startMap.get("x");
        double startY = (double) startMap.get("y");
        // x is treated as longitude and y as latitude, so {x: 116.4, y: 39.9} becomes latitude
        // 39.9, longitude 116.4.
        mBegin = new LatLng(startY,startX);


        HashMap<String,Object> endMap = pointsMap.get(1);
        double endX = (double) endMap.get("x");
        double endY = (double) endMap.get("y");
        mEnd = new LatLng(endY,endX);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Each point is written as a [latitude, longitude] array, or as null when it is unset,
        // with begin before end. readObject relies on that order.
        out.writeObject(mBegin == null ? null : new double[]{mBegin.latitude, mBegin.longitude});
        out.writeObject(mEnd == null ? null : new double[]{mEnd.latitude, mEnd.longitude});
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        double[] begin = (double[]) in.readObject();
        double[] end = (double[]) in.readObject();
        // Index 0 is latitude and index 1 is longitude, matching writeObject, and a null array
        // restores a null point.
        mBegin = begin == null ? null : new LatLng(begin[0], begin[1]);
        mEnd = end == null ? null : new LatLng(end[0], end[1]);
    }
}

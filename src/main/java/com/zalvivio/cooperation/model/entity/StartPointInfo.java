package com.zalvivio.cooperation.model.entity;

/**
 * Walking distance (m) and time (s) from the passenger to one fixed take-on point, by the
 * point's id.
 */
public class StartPointInfo {

    private String id;
    private int distance;
    private long time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}

package com.zalvivio.cooperation.function.passenger.match.model;

public class FixedPoint {

    private String id;
    private String name;
    private double x;
    private double y;
    private boolean approach;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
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
}

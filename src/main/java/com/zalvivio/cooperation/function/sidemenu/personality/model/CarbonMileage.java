/*
 * Holds four carbon-mileage figures as a plain mutable bean: the acquired, available and spent
 * amounts as ints and the user's own emission reduction as a double, each read and written through
 * its getter and setter with no checks or derived values.
 */
package com.zalvivio.cooperation.function.sidemenu.personality.model;

import java.io.Serializable;

public class CarbonMileage implements Serializable{


    /**
     * 获得
     */
    private int acquire;

    /**
     * 可用碳里程
     */
    private int available;

    /**
     * 花费
     */
    private int spend;

    /**
     * 本人减排量
     */
    private double reduceEmission;

    public int getAcquire() {
        return acquire;
    }

    public void setAcquire(int acquire) {
        this.acquire = acquire;
    }

    public int getAvailable() {
        return available;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public int getSpend() {
        return spend;
    }

    public void setSpend(int spend) {
        this.spend = spend;
    }

    public double getReduceEmission() {
        return reduceEmission;
    }

    public void setReduceEmission(double reduceEmission) {
        this.reduceEmission = reduceEmission;
    }
}

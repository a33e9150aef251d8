/*
 * Read-only list of mileage entries, each with a time string and an int mileage; only time has a
 * setter.
 */
package com.zalvivio.cooperation.function.sidemenu.personality.carbonmileage;

import java.util.List;

public class CarbonMileageList {

    private List<CarbonMileageItem> list;

    public List<CarbonMileageItem> getList() {
        return list;
    }

    /**
     * This is a non-static inner class, so each item needs an enclosing CarbonMileageList instance
     * to be created.
     */
    public class CarbonMileageItem {

        private String time;
        private int mileage;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public int getMileage() {
            return mileage;
        }
    }
}

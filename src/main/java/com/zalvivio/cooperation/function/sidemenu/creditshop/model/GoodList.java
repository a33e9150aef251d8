/*
 * Read-only list of goods, each with a picture URL, a description and an int price. There are no
 * setters, so fields stay null or 0 unless filled by reflection.
 */
package com.zalvivio.cooperation.function.sidemenu.creditshop.model;

import java.util.List;

public class GoodList {

    private List<Good> goodList;

    public List<Good> getGoodList() {
        return goodList;
    }

    public static class Good {

        private String picUrl;
        private String description;
        private int price;

        public String getPicUrl() {
            return picUrl;
        }

        public String getDescription() {
            return description;
        }

        public int getPrice() {
            return price;
        }
    }
}

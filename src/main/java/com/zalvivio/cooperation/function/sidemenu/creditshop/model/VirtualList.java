/*
 * Read-only list of virtual items, each with a picture URL, a description and an int price.
 * getVirtualList returns null if nothing filled the list.
 */
package com.zalvivio.cooperation.function.sidemenu.creditshop.model;

import java.util.List;

public class VirtualList {

    private List<Virtual> virtualList;

    public List<Virtual> getVirtualList() {
        return virtualList;
    }

    public static class Virtual {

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

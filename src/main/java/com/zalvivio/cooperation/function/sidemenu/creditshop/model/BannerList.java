/*
 * Read-only list of banners, each with a picture URL, an int canClick and a click URL. There are
 * no setters, so fields stay null or 0 unless filled by reflection.
 */
package com.zalvivio.cooperation.function.sidemenu.creditshop.model;

import java.util.List;

public class BannerList {

    private List<Banner> banners;

    public List<Banner> getBanners() {
        return banners;
    }

    public static class Banner {

        private String picUrl;
        private int canClick;
        private String clickUrl;

        public String getPicUrl() {
            return picUrl;
        }

        public int getCanClick() {
            return canClick;
        }

        public String getClickUrl() {
            return clickUrl;
        }
    }
}

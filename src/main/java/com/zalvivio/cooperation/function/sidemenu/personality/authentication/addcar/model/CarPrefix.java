/*
 * Read-only list of entries, each a province string with its list of city strings in the field
 * citys; unset lists are null, not empty.
 */
package com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar.model;

import java.util.List;

public class CarPrefix {

    private List<CarPrefixItem> list;

    public List<CarPrefixItem> getList() {
        return list;
    }

    public static class CarPrefixItem {

        private String province;
        private List<String> citys;

        public String getProvince() {
            return province;
        }

        public List<String> getCitys() {
            return citys;
        }
    }
}

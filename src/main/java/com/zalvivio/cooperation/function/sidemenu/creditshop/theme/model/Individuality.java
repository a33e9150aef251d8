/*
 * Read-only wrapper around one IndividulityInfo that carries a resAndroidUrl string; either level
 * is null when nothing was filled in.
 */
package com.zalvivio.cooperation.function.sidemenu.creditshop.theme.model;

public class Individuality {

    private IndividulityInfo individulityInfo;

    public IndividulityInfo getIndividulityInfo() {
        return individulityInfo;
    }

    public static class IndividulityInfo {

        private String resAndroidUrl;

        public String getResAndroidUrl() {
            return resAndroidUrl;
        }
    }
}

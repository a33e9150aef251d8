/*
 * Read-only holder for version data: an update flag, a description and a url, exposed only through
 * getters.
 */
package com.zalvivio.cooperation.function.sidemenu.setting.model;

public class VersionInfo {

    private boolean needUpdate;
    private String description;
    private String url;

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }
}

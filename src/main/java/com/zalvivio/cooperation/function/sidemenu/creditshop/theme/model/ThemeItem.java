/*
 * Read-only record of one theme: id, name, description, preview and picture URLs, an int price,
 * and int status and isUse values whose codes are not defined here. Unset fields stay null or 0.
 */
package com.zalvivio.cooperation.function.sidemenu.creditshop.theme.model;

public class ThemeItem {

    private String id;
    private String name;
    private String previewUrl;
    private String description;
    private String picUrl;
    private int price;
    private int status;
    private int isUse;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getPrice() {
        return price;
    }

    public int getStatus() {
        return status;
    }

    public int getIsUse() {
        return isUse;
    }
}

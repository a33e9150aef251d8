/*
 * One photo of a moment: its URL, a key string, width and height, and an OSS client reference.
 * MultiImageView loads only the URL. w and h stay 0 until set.
 */
package com.zalvivio.cooperation.function.chat.dynamic.memoment.model;

import com.alibaba.sdk.android.oss.OSS;

public class PhotoInfo {

    private String url;
    private String urlKey;
    private int w;
    private int h;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlKey() {
        return urlKey;
    }

    public void setUrlKey(String urlKey) {
        this.urlKey = urlKey;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    private OSS mOss;

    public OSS getmOss() {
        return mOss;
    }

    public void setmOss(OSS mOss) {
        this.mOss = mOss;
    }
}

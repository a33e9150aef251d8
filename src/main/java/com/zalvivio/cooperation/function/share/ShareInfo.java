/*
 * Read-only title, context and url of a share, as mapped from the share response in
 * ShareApiFactory.
 */
package com.zalvivio.cooperation.function.share;

public class ShareInfo {

    private String title;
    private String context;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }
}

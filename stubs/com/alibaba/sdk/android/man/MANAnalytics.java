/*
 * Stand-in for Alibaba's MAN (mobile analytics) tracker, which can't be had here: the real SDK
 * reports to Alibaba's servers. It keeps what it is told and sends nothing.
 */
package com.alibaba.sdk.android.man;

import android.app.Application;
import android.content.Context;

public class MANAnalytics {

    private Application application;
    private boolean crashHandlerOn = true;
    private boolean autoPageTrackOn = true;
    private String userNick;
    private String userId;

    public void init(Application application, Context context) {
        this.application = application;
    }

    public void turnOffCrashHandler() {
        crashHandlerOn = false;
    }

    public void turnOffAutoPageTrack() {
        autoPageTrackOn = false;
    }

    public void userRegister(String userNick) {
        this.userNick = userNick;
    }

    public void updateUserAccount(String userNick, String userId) {
        this.userNick = userNick;
        this.userId = userId;
    }
}

/*
 * Stand-in for Alibaba's MAN (mobile analytics) entry point, which can't be had here: the real
 * SDK reports to Alibaba's servers.
 */
package com.alibaba.sdk.android.man;

public class MANServiceProvider {

    private static final MANAnalytics ANALYTICS = new MANAnalytics();

    private static final MANService SERVICE = new MANService() {
        @Override
        public MANAnalytics getMANAnalytics() {
            return ANALYTICS;
        }
    };

    public static MANService getService() {
        return SERVICE;
    }
}

/*
 * Stand-in for Alibaba's MAN (mobile analytics) service, which can't be had here: the real SDK
 * reports to Alibaba's servers.
 */
package com.alibaba.sdk.android.man;

public interface MANService {
    MANAnalytics getMANAnalytics();
}

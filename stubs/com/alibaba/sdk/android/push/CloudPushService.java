/*
 * Stand-in for Alibaba Cloud push's service, which can't be had here: the real SDK needs
 * Alibaba's push servers.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    /** Registers the device; on success getDeviceId gives its id. */
    void register(Context context, CommonCallback callback);

    /** The registered device id, or null before registering. */
    String getDeviceId();
}

/*
 * Stand-in for ShareSDK's PlatformActionListener, which can't be had here: ShareSDK needs MobTech's servers and the
 * installed share apps (Weibo, WeChat).
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}

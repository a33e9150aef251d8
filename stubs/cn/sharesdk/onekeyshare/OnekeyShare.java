/*
 * Stand-in for ShareSDK's OnekeyShare panel, which can't be had here: ShareSDK needs MobTech's servers and the
 * installed share apps (Weibo, WeChat).
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Keeps what is to be shared. show() stands for the user picking a platform in the panel (the one
 * set with setPlatformToPick, WeChat by default): the customizer adjusts the content for it, the
 * share is kept as the last one shown, and the callback hears onComplete on the main Looper.
 */
public class OnekeyShare {

    private static String platformToPick = Wechat.NAME;
    private static OnekeyShare lastShown;

    private boolean ssoDisabled;
    private String title;
    private String text;
    private String imagePath;
    private String url;
    private ShareContentCustomizeCallback customizeCallback;
    private cn.sharesdk.framework.PlatformActionListener callback;
    private Platform sharedTo;
    private Platform.ShareParams sharedParams;

    /** The platform that the next show() shares to (SinaWeibo.NAME, Wechat.NAME or WechatMoments.NAME). */
    public static void setPlatformToPick(String name) {
        platformToPick = name;
    }

    /** The share last shown, or null. */
    public static OnekeyShare getLastShown() {
        return lastShown;
    }

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    public void setCallback(cn.sharesdk.framework.PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        final Platform platform = platformFor(platformToPick);
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setText(text);
        params.setImagePath(imagePath);
        params.setUrl(url);
        if (customizeCallback != null) {
            customizeCallback.onShare(platform, params);
        }
        sharedTo = platform;
        sharedParams = params;
        lastShown = this;
        final cn.sharesdk.framework.PlatformActionListener listener = callback;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>());
                }
            });
        }
    }

    private static Platform platformFor(String name) {
        if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo();
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        }
        return new Wechat();
    }

    public boolean isSsoDisabled() {
        return ssoDisabled;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getUrl() {
        return url;
    }

    /** The platform show() shared to, or null before show(). */
    public Platform getSharedTo() {
        return sharedTo;
    }

    /** The content as sent to that platform, after the customizer, or null before show(). */
    public Platform.ShareParams getSharedParams() {
        return sharedParams;
    }
}

/*
 * Adjusts share parameters per platform just before a share is sent. Only a Sina Weibo share has
 * its text rewritten.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.sina.weibo.SinaWeibo;

/**
 * 按平台调整分享内容。新浪微博不带链接卡片，所以把链接接在分享文本后面；其他平台照原样分享。
 */
public class ShareContentCustomize implements ShareContentCustomizeCallback {
	private String content;
	private String url;

	public ShareContentCustomize(String content, String url){
		this.content = content;
		this.url = url;
	}

	@Override
	public void onShare(Platform platform, ShareParams paramsToShare) {
		// Matching is by platform name. Every other platform keeps paramsToShare exactly as the
		// caller filled it. With content "Hi" and url "x/1", the Weibo text becomes "Hi x/1".
		if (SinaWeibo.NAME.equals(platform.getName())) {
			paramsToShare.setText(content + " " + url);
		}
	}
}

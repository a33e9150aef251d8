/*
 * Fetches share content from the server and opens the ShareSDK one-key share panel with it, then
 * records completed shares as Umeng social events. getShareInfo requests a ShareInfo through a
 * ProgressSubscriber, and its result goes to shareTo as title, text and URL. shareTo builds an
 * OnekeyShare, saves the launcher icon to storage as the share image, and registers
 * CPPlatformActionListener to receive the outcome. The single instance keeps the context from the
 * most recent getInstance call, and the request, share panel and analytics all use it.
 */
package com.zalvivio.cooperation.function.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomize;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnNextListener;
import com.zalvivio.cooperation.util.ImageUtil;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;

import java.io.IOException;
import java.util.HashMap;

public class CPSharePlatform {
	/**
	 * Lazily created by getInstance and then reused for the whole process.
	 */
	private static CPSharePlatform cpSharePlatform;
	/**
	 * Replaced on every getInstance call; used for the progress dialog, resources, the share panel
	 * and analytics.
	 */
	private Context mContext;
	/**
	 * Built once from the first context passed in, so later getInstance calls with another context
	 * keep this factory.
	 */
	private ShareApiFactory apiFactory;

	/**
	 * Synchronized so that concurrent first calls create a single instance. Each call replaces the
	 * held context with the one passed, so sharing uses the calling screen.
	 */
	public static synchronized CPSharePlatform getInstance(Context context){
		if(cpSharePlatform==null){
			cpSharePlatform = new CPSharePlatform(context);
		}
		cpSharePlatform.mContext = context;
		return cpSharePlatform;
	}

	private CPSharePlatform(Context context){
		mContext = context;
		this.apiFactory = ShareApiFactory.create(mContext);
	}

	/**
	 * type and id go straight to the share URL request; nothing is shared unless that request
	 * delivers a ShareInfo to onNext.
	 */
	public void getShareInfo(final int type, String id){
		SubscriberOnNextListener shareUrlOnNext = new SubscriberOnNextListener<ShareInfo>() {
			@Override
			public void onNext(ShareInfo shareInfo) {
				// The ShareInfo's getContext value becomes the body text of the share.
				shareTo(shareInfo.getTitle(), shareInfo.getContext(), shareInfo.getUrl());
			}
		};
        apiFactory.getShareUrl(new ProgressSubscriber<ShareInfo>(mContext, shareUrlOnNext), type, id);
	}

	public void shareTo(String title, String content, String url){
		// ShareSDK is initialized on each share, before the OnekeyShare is built.
		ShareSDK.initSDK(mContext);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 标题
		oks.setTitle(title);
		// 分享文本
		oks.setText(content);
		// The launcher icon is decoded and written as simple.png on every share so that
		// setImagePath can point at a file on storage.
		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
		try {
			ImageUtil.saveBitmap("simple.png", bitmap);
		} catch (IOException e) {
			// A failed save is only printed, and the image path is still set, so the share uses
			// whatever file is at that path, if any.
			e.printStackTrace();
		}
		oks.setImagePath(ImageUtil.getStorageDirectory() + "/simple.png");
		oks.setUrl(url);
		// The customize callback gets the same text and URL that were set on the OnekeyShare
		// above.
		oks.setShareContentCustomizeCallback(new ShareContentCustomize(content, url));
		// 分享结果通过回调返回
		oks.setCallback(new CPPlatformActionListener());
		// 启动分享GUI
		oks.show(mContext);
	}

	private class CPPlatformActionListener implements PlatformActionListener {

		@Override
		public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
			Log.i("", "onComplete");
			UMPlatformData umData=null;
			// Each recorded event carries the phone number stored in shared preferences.
			String telephone = SharedPreferencesUtil.getPhoneNumber();
			if (SinaWeibo.NAME.equals(platform.getName())) {
				umData= new UMPlatformData(UMPlatformData.UMedia.SINA_WEIBO, telephone);
			} else if (WechatMoments.NAME.equals(platform.getName())) {
				umData= new UMPlatformData(UMPlatformData.UMedia.WEIXIN_CIRCLE, telephone);
			} else if (Wechat.NAME.equals(platform.getName())) {
				umData= new UMPlatformData(UMPlatformData.UMedia.WEIXIN_FRIENDS, telephone);
			}
			// Only Sina Weibo, WeChat Moments and WeChat friends map to a media type; shares to
			// any other platform leave umData null and record no event.
			if(umData!=null){
				MobclickAgent.onSocialEvent(mContext, umData
				);
			}
		}

		@Override
		public void onError(Platform platform, int i, Throwable throwable) {
			Log.i("", "onError");
		}

		@Override
		public void onCancel(Platform platform, int i) {
			Log.i("", "onCancel");
		}
	}


}

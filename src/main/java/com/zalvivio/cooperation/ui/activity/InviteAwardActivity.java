/*
 * Shows the invite-reward screen and shares an invite link fetched from the server. Tapping the
 * share area calls getShareUrl, which posts a request and, when the reply's msg is "操作成功", passes
 * the reply's title, text and link to shareTo. shareTo builds a OnekeyShare dialog with the
 * launcher icon as its picture and a CPPlatformActionListener as its callback. The listener posts
 * SHARE_* codes through UIHandler back to this activity's handleMessage, which logs them and shows
 * a toast. ShareSDK is started in onCreate and stopped in onDestroy, so sharing only works while
 * the activity is alive.
 */
package com.zalvivio.cooperation.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomize;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.ui.BaseActivity;
import com.zalvivio.cooperation.util.ImageUtil;
import com.zalvivio.cooperation.util.ToastUtil;
import com.mob.tools.utils.UIHandler;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请有奖界面
 *
 */
public class InviteAwardActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
    /**
     * These codes travel from the share listener to handleMessage as Message.what, so the three
     * values must stay distinct.
     */
    private static final int SHARE_SUCCESS = 1;     //分享成功
    private static final int SHARE_CANCEL = 2;      //分享取消
    private static final int SHARE_ERROR = 3;       //分享错误

    /**
     * Holds the activity itself so the anonymous HTTP callback can use it for toasts and as the
     * handler's context.
     */
    private Context mContext;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, InviteAwardActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_award);

        mContext = this;

        findViewById(R.id.return_layout).setOnClickListener(this);
        findViewById(R.id.share_layout).setOnClickListener(this);
        findViewById(R.id.invite_account).setOnClickListener(this);

        //初始化ShareSDK
        ShareSDK.initSDK(this);

    }

    /**
     * view点击事件
     */
    @Override
    public void onClick(View view) {
        // The invite_account tap opens the screen for setting the inviter's account. The share tap
        // only starts the request; the dialog opens later, from the network callback.
        switch (view.getId()) {
            case R.id.return_layout:
                this.finish();
                break;
            case R.id.invite_account:
                //设置邀请人账号
                InviteUserActivity.startActivity(this);
                break;
            case R.id.share_layout:
                getShareUrl();
                break;

            default:
                break;
        }
    }

    private void shareTo(String title, String content, String url) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 标题
        oks.setTitle(title);
        // 分享文本
        oks.setText(content);
        //内容图片
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        try {
            // If saving fails, only a stack trace is printed, and the image path below is still
            // set.
            ImageUtil.saveBitmap("simple.png", bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This file name must match the one passed to saveBitmap above, or the dialog points at a
        // different or missing file.
        oks.setImagePath(ImageUtil.getStorageDirectory() + "/simple.png");
        // 分享链接
        oks.setUrl(url);

        // The customizer gets the same text and link already set on the dialog.
        oks.setShareContentCustomizeCallback(new ShareContentCustomize(content, url));
        oks.setCallback(new CPPlatformActionListener());


        //启动分享GUI
        oks.show(this);
    }

    //获取分享URL
    private void getShareUrl() {

        JSONObject object = new JSONObject();
        try {
            // The request body is {"type":0}.
            object.put("type", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.post(this, "https://api.rideshare.example/carpool-server-api/user/shareurl", object.toString(), new MyJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                String msg = response.optString("msg");
                // Success is recognized only by this exact message text. Any other msg, including
                // an empty one when the key is absent, is shown as a toast instead.
                if ("操作成功".equals(msg)) {
                    JSONObject data = response.optJSONObject("data");
                    // The server's "context" field carries the share text, which becomes the
                    // content argument.
                    String content = data.optString("context");
                    String title = data.optString("title");
                    String url = data.optString("url");


                    shareTo(title, content, url);

                } else {
                    ToastUtil.show(mContext, msg);
                }
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                // Failures are left to the base handler. Nothing extra is shown here.
                super.onFailure(e, errorResponse);
            }
        });

    }

    @Override
    public boolean handleMessage(Message message) {
        Log.i("", "what = " + message.what);
        switch (message.what) {
            case SHARE_SUCCESS:
                Log.i("", "arg1 = " + "分享成功");
                Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                break;
            case SHARE_CANCEL:
                Log.i("", "arg1 = " + "取消分享");
                Toast.makeText(this, "取消分享", Toast.LENGTH_SHORT).show();
                break;
            case SHARE_ERROR:
                Log.i("", "arg1 = " + "分享错误");
                Toast.makeText(this, "分享错误", Toast.LENGTH_SHORT).show();
                break;

        }
        // Returning false reports the message as not consumed by this callback.
        return false;
    }

    /**
     * 实现分享回调接口
     */
    private class CPPlatformActionListener implements PlatformActionListener {

        @Override
        public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
            Log.i("", "onComplete");
            // Only action values 9 and 1 lead to a success toast. Each one posts SHARE_SUCCESS,
            // and any other action is only logged.
            if (action == 9) {
                UIHandler.sendEmptyMessage(SHARE_SUCCESS, InviteAwardActivity.this);
                Log.i("", "响应分享事件");
            }
            if (action == 1) {
                Log.i("", "响应分享文本事件");
                UIHandler.sendEmptyMessage(SHARE_SUCCESS, InviteAwardActivity.this);
                Log.i("", "..");

            }
        }

        @Override
        public void onError(Platform plat, int action, Throwable t) {
            Log.i("", "onError");
            // Only action 9 posts SHARE_ERROR. Errors for other actions are only logged.
            if (action == 9) {
                UIHandler.sendEmptyMessage(SHARE_ERROR, InviteAwardActivity.this);
            }
        }

        @Override
        public void onCancel(Platform platform, int action) {
            Log.i("", "onCancel");
            // As in onError, only action 9 produces a toast.
            if (action == 9) {
                UIHandler.sendEmptyMessage(SHARE_CANCEL, InviteAwardActivity.this);
            }
        }
    }

    /**
     * 结束ShareSDK
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the SDK started in onCreate, after the base class has run its own teardown.
        ShareSDK.stopSDK(this);
    }
}

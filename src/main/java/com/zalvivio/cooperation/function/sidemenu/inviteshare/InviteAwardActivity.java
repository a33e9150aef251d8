/*
 * Shows the invite-reward screen and dispatches its three click targets: back, share and opening
 * the inviter-entry screen. Back always finishes this screen, first starting the home screen when
 * the launching extras flag a visit that comes from registration. Share is handed to the share
 * platform singleton, whose SDK is stopped when the screen is destroyed. Resume and pause report
 * the page to analytics.
 */
package com.zalvivio.cooperation.function.sidemenu.inviteshare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.HomeActivity;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.share.CPSharePlatform;
import com.umeng.analytics.MobclickAgent;

/**
 * 邀请奖励
 */

public class InviteAwardActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;

    private static final int SHARE_SUCCESS = 1;
    private static final int SHARE_CANCEL = 2;
    private static final int SHARE_ERROR = 3;

    /**
     * Launches without extras; the overload below passes a bundle that may carry the isRegister
     * flag read when back is pressed.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, InviteAwardActivity.class);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, InviteAwardActivity.class);
        intent.putExtras(bundle);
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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_layout: {
                Bundle bundle = getIntent().getExtras();
                // With no extras, or no isRegister key, getBoolean yields false and only finish
                // runs; when the flag is true, the home screen starts with an empty bundle before
                // this screen closes.
                if (null != bundle && bundle.getBoolean("isRegister")) {
                    Bundle bundle1 = new Bundle();
                    HomeActivity.startActivity(mContext, bundle1);
                }

                finish();
                break;
            }

            case R.id.invite_account:
                InviteUserActivity.startActivity(this);
                break;

            case R.id.share_layout:
                CPSharePlatform.getInstance(mContext).getShareInfo(0, "");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, stopping the share SDK that this screen's share button uses.
        ShareSDK.stopSDK(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and session resume pair with the page-end and pause calls in onPause under
        // the same page name, so each visible period is recorded once.
        MobclickAgent.onPageStart("InviteAwardActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("InviteAwardActivity");
        MobclickAgent.onPause(this);
    }
}

/*
 * Shows the settings menu: it displays the app's version name, starts a version check on opening,
 * sends each menu row to its screen and handles sign-out. The check's result is kept in
 * versionInfo. Tapping the version row shows VersionUpdateDialog only if that result has arrived
 * and says an update is needed. Network calls go through the shared SettingApiFactory, each
 * wrapped in a ProgressSubscriber with a listener for the result.
 */
package com.zalvivio.cooperation.function.sidemenu.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.AppManager;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.login.LoginActivity;
import com.zalvivio.cooperation.function.sidemenu.setting.aboutus.AboutCarPoolActivity;
import com.zalvivio.cooperation.function.sidemenu.setting.feedback.QuestionListActivity;
import com.zalvivio.cooperation.function.sidemenu.setting.model.VersionInfo;
import com.zalvivio.cooperation.function.sidemenu.setting.usedaddress.UsedLocationActivity;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnErrorListener;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnNextListener;
import com.zalvivio.cooperation.util.ConfigUtil;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

public class SettingInfoActivity extends BaseActivity {

    private Context mContext;

    @BindView(R.id.version_text)
    TextView versionText;
    @BindView(R.id.version_image)
    ImageView versionImage;

    /**
     * Null until versionCheck delivers a result, and showUpdateVersionDialog relies on that to do
     * nothing before then.
     */
    private VersionInfo versionInfo;
    private SettingApiFactory apiFactory;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SettingInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_info);
        ((TextView) findViewById(R.id.title_name)).setText("设置信息");
        // Binding must follow setContentView and come before versionText is used below, or the
        // bound fields are still null.
        ButterKnife.bind(this);
        mContext = this;
        versionText.setText(ConfigUtil.getVerName(mContext));
        apiFactory = SettingApiFactory.create(mContext);
        // Started at creation so the result is usually ready before the user taps the version row.
        versionCheck();
    }

    @OnClick({R.id.return_layout, R.id.priority_layout, R.id.used_address_layout,
            R.id.question_suggest_layout, R.id.version_layout, R.id.protocol_layout,
            R.id.about_us, R.id.exit_text})
    public void OnClick(View view) {
        // Each bound row closes this screen, opens another screen, shows the update dialog or
        // signs out.
        switch (view.getId()) {
            case R.id.return_layout:
                finish();
                break;
            case R.id.priority_layout:
                PriorityActivity.startActivity(mContext);
                break;
            case R.id.used_address_layout:
                UsedLocationActivity.startActivity(mContext);
                break;
            case R.id.question_suggest_layout:
                QuestionListActivity.startActivity(mContext);
                break;
            case R.id.version_layout:
                showUpdateVersionDialog();
                break;
            case R.id.protocol_layout:
                RuleProtocolActivity.startActivity(mContext);
                break;
            case R.id.about_us:
                AboutCarPoolActivity.startActivity(mContext);
                break;
            case R.id.exit_text:
                logOff();
                break;
        }
    }


    /**
     * Success and error both clear token and deviceUuid, close all activities and open login. The
     * user is therefore signed out locally even when the server call fails. Both paths also log
     * out of NIM.
     */
    private void logOff() {
        SubscriberOnErrorListener logOffOnNext = new SubscriberOnErrorListener<String>() {
            @Override
            public void onNext(String logOff) {
                AppManager.getAppManager().finishAllActivity();
                SharedPreferencesUtil.remove("token");
                SharedPreferencesUtil.remove("deviceUuid");
                NIMClient.getService(AuthService.class).logout();
                LoginActivity.startActivity(mContext, new Bundle());
                finish();
            }

            @Override
            public void onError(Throwable e) {
                AppManager.getAppManager().finishAllActivity();
                SharedPreferencesUtil.remove("token");
                SharedPreferencesUtil.remove("deviceUuid");
                NIMClient.getService(AuthService.class).logout();
                LoginActivity.startActivity(mContext, new Bundle());
                finish();
            }
        };
        apiFactory.logOff(new ProgressSubscriber<String>(logOffOnNext, mContext));
    }

    private void versionCheck() {
        SubscriberOnNextListener versionCheckOnNext = new SubscriberOnNextListener<VersionInfo>() {
            @Override
            public void onNext(VersionInfo versionInfo) {
                SettingInfoActivity.this.versionInfo = versionInfo;
                // Only a needed update swaps the icon; otherwise the icon stays as the layout set
                // it.
                if (SettingInfoActivity.this.versionInfo.isNeedUpdate()) {
                    versionImage.setImageResource(R.mipmap.new_version);
                }
            }
        };
        apiFactory.versionCheck(new ProgressSubscriber<VersionInfo>(versionCheckOnNext, mContext));
    }

    private void showUpdateVersionDialog() {
        // Tapping the version row before the check returns, after it failed, or when no update is
        // needed does nothing.
        if (versionInfo != null && versionInfo.isNeedUpdate()) {
            VersionUpdateDialog.Builder builder = new VersionUpdateDialog.Builder(mContext);
            builder.setMessage(versionInfo.getDescription());
            // This listener replaces the dialog's default dismiss on the update button, so it
            // dismisses the dialog itself.
            builder.setClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    // ACTION_VIEW on the URL from the server hands the link to whichever app
                    // handles it, and the dialog is dismissed after that activity starts.
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(versionInfo.getUrl());
                    intent.setData(content_url);
                    SettingInfoActivity.this.startActivity(intent);
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }


}

/*
 * Settings screen that shows the app version and offers two actions: go back, or log off. Logging
 * off posts to the server, and only a success message from the server clears the saved token and
 * sends the user to the login screen. mContext is set in onCreate and reused by the network
 * callback.
 */
package com.zalvivio.cooperation.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.AppManager;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.login.LoginActivity;
import com.zalvivio.cooperation.util.ConfigUtil;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.SharedPreferenceUtil;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;

    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mContext = this;
        TextView title_name = (TextView) this.findViewById(R.id.title_name);
        title_name.setText("设置");
        this.findViewById(R.id.return_layout).setOnClickListener(this);
        this.findViewById(R.id.exit_layout).setOnClickListener(this);
        TextView version_value = (TextView) this.findViewById(R.id.version_value);
        // The version name is parsed as a double and turned back into text, so "1" shows as "1.0"
        // and "1.2" stays "1.2". A name that is not a plain number, such as "1.2.3", makes
        // parseDouble throw.
        String str = "" + (1.0 * Double.parseDouble(ConfigUtil.getVerName(mContext)));
        version_value.setText(str);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_layout:
                finish();
                break;
            // 退出登录
            case R.id.exit_layout:
                exitSignIn();
                break;

            default:
                break;
        }
    }


    /*退出登录*/
    private void exitSignIn() {
        String url = "https://api.carpool.example/carpool-server-api/user/logoff";
        String str_data = new String();
        // The log-off request is posted with an empty body.
        HttpClient.post(mContext, url, str_data, new MyJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                if (response.has("msg")) {
                    String msg = response.optString("msg");
                    // Only this exact message counts as success; any other reply leaves the token
                    // and the open screens as they are.
                    if (!"".equals(msg) && msg.equals("操作成功")) {
                        // All activities are closed before the token is blanked and the login
                        // screen is started, so the new login screen is not among those closed.
                        AppManager.getAppManager().finishAllActivity();
                        SharedPreferenceUtil.modify("markIdTable", "token", "", SettingActivity.this.mContext);
                        LoginActivity.startActivity(SettingActivity.this.mContext, new Bundle());
                        SettingActivity.this.finish();
                    }
                }
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                super.onFailure(e, errorResponse);
                // On failure the event is only logged, and the user stays on this screen, still
                // logged in.
                LogUtil.i("exit SignIn", "退出失败！");
            }
        });
    }


}

/*
 * Shows the app's contact details (email, two phone numbers, Weibo and WeChat) and links on to a
 * further about page. onCreate binds the views, then loadInfo posts to the contact-info endpoint.
 * A reply whose msg matches the success text fills the five views and writes the same values to
 * shared preferences under the "us" keys. If HttpClient.post reports that the request was not
 * started, the cached values are shown instead, or built-in defaults when no email is cached. A
 * long press on the about area reveals the channel name, and a plain tap clears it.
 */
package com.zalvivio.cooperation.function.sidemenu.setting.aboutus;

import com.zalvivio.cooperation.http.HttpConstant;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyAsyncHttpResponseHandler;
import com.zalvivio.cooperation.util.ConfigUtil;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.zalvivio.cooperation.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于拼车页面
 */
public class AboutCarPoolActivity extends BaseActivity {

    /**
     * These views are filled by loadInfo from the server reply, the preference cache or the
     * defaults. ButterKnife.bind in onCreate assigns them, so they are null before that call.
     */
    @BindView(R.id.email)
    TextView emailTV;
    @BindView(R.id.phone1)
    TextView phone1TV;
    @BindView(R.id.phone2)
    TextView phone2TV;
    @BindView(R.id.wei_bo)
    TextView weiBoTV;
    @BindView(R.id.we_chat)
    TextView weChatTV;
    /**
     * Shows the channel name only after a long press on the about area; it is empty otherwise.
     */
    @BindView(R.id.channel_name)
    TextView channel;
    private Context mContext;

    /**
     * Static launcher so callers need not build the Intent; no extras are passed.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AboutCarPoolActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_carpool);
        TextView titleName = (TextView) findViewById(R.id.title_name);
        titleName.setText("关于");
        // mContext must be set before loadInfo, which uses it for the request, the progress
        // handler, toasts and resources.
        mContext = this;
        // Binding must come before loadInfo, because the fallback branch in loadInfo writes to the
        // bound views straight after the post call.
        ButterKnife.bind(this);
        loadInfo();
        // Returning true consumes the long press, so the click listener below does not also fire
        // and clear the channel text at once.
        findViewById(R.id.about_carpool).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String channelName = ConfigUtil.getChannelName(AboutCarPoolActivity.this);
                channel.setText(channelName);
                return true;
            }
        });
        findViewById(R.id.about_carpool).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击后隐藏渠道信息
                channel.setText("");
            }
        });
    }

    /**
     * Return closes this screen; the about-us row opens AboutMeActivity on top of it.
     */
    @OnClick({R.id.return_layout, R.id.about_us_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_layout:
                finish();
                break;
            case R.id.about_us_layout:
                AboutMeActivity.startActivity(mContext);
                break;
            default:
                break;
        }
    }

    /**
     * The boolean returned by HttpClient.post is checked as soon as the call returns, to choose
     * cached or default data. The handler callbacks deal with the reply itself.
     */
    private void loadInfo() {
        // Empty request body: the endpoint is called with no parameters.
        String param = new String();
        boolean result = HttpClient.post(mContext, HttpConstant.CONNECT_INFO, param, new MyAsyncHttpResponseHandler(mContext, "加载中...") {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String msg = jsonObject.optString("msg");
                    // Success is decided by comparing msg with a fixed text, not by a status code.
                    // Any other msg is shown as a toast, and the views keep their layout text.
                    if ("操作成功".equals(msg)) {
                        JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                        JSONObject infoJsonObject = dataJsonObject.optJSONObject("info");
                        // The contact fields sit under data.info. optString yields an empty string
                        // for any missing key, so absent fields are displayed and cached as empty.
                        String email = infoJsonObject.optString("mail");
                        String weibo = infoJsonObject.optString("weibo");
                        String phone2 = infoJsonObject.optString("phone2");
                        String phone1 = infoJsonObject.optString("phone1");
                        String wechat = infoJsonObject.optString("wechat");
                        emailTV.setText(email);
                        phone1TV.setText(phone1);
                        phone2TV.setText(phone2);
                        weiBoTV.setText(weibo);
                        weChatTV.setText(wechat);
                        // Caching every field lets the fallback below reuse the last successful
                        // reply when a later request cannot be started.
                        SharedPreferencesUtil.putStringValue("usEmail", email);
                        SharedPreferencesUtil.putStringValue("usPhone1", phone1);
                        SharedPreferencesUtil.putStringValue("usPhone2", phone2);
                        SharedPreferencesUtil.putStringValue("usWeibo", weibo);
                        SharedPreferencesUtil.putStringValue("usWechat", wechat);
                    }else{
                        ToastUtil.show(mContext, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable arg0, String tipInfo) {
                super.onFailure(arg0, tipInfo);
            }
        });
        // 请求未发起成功时，使用本地缓存或默认的联系方式
        if (!result) {
            // The cached email acts as the marker for the whole cache. If it is empty, defaults
            // fill all five views; otherwise all five cached values are shown.
            String email = SharedPreferencesUtil.getStringValue("usEmail");
            if (TextUtils.isEmpty(email)) {
                emailTV.setText("service@carpool.example");
                phone1TV.setText("0000-00000001");
                phone2TV.setText("0000-00000002");
                weiBoTV.setText("示例科技有限公司");
                // The WeChat default is the app name from string resources.
                weChatTV.setText(mContext.getResources().getString(R.string.app_name));
            } else {
                String phone1 = SharedPreferencesUtil.getStringValue("usPhone1");
                String phone2 = SharedPreferencesUtil.getStringValue("usPhone2");
                String weibo = SharedPreferencesUtil.getStringValue("usWeibo");
                String wechat = SharedPreferencesUtil.getStringValue("usWechat");
                emailTV.setText(email);
                phone1TV.setText(phone1);
                phone2TV.setText(phone2);
                weiBoTV.setText(weibo);
                weChatTV.setText(wechat);
            }
        }
    }
}

/*
 * Lets the user enter an inviter's phone number and submit it to the server. The submit area
 * (identify_layout) starts unclickable and grey. A text watcher re-checks the trimmed input with
 * ConfigUtil.isMobileNo after every edit, turning the area blue and clickable when the number
 * passes, or grey and unclickable when it fails. Tapping it posts {"inviteNumber": number}. A
 * reply msg of "操作成功" shows a fixed success toast, and any other msg is shown as it is.
 */
package com.zalvivio.cooperation.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyAsyncHttpResponseHandler;
import com.zalvivio.cooperation.ui.BaseActivity;
import com.zalvivio.cooperation.util.ConfigUtil;
import com.zalvivio.cooperation.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置邀请账号
 *
 */
public class InviteUserActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The activity itself, kept so the anonymous HTTP handler can show toasts.
     */
    private Context mContext;
    private EditText telephoneET;
    /**
     * This is the submit area, the same view registered for clicks in onCreate.
     */
    private RelativeLayout identifyLayout;


    public static void startActivity(Context context) {
        Intent intent = new Intent(context, InviteUserActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_user);

        mContext = this;

        ((TextView) findViewById(R.id.title_name)).setText("邀请人信息");

        findViewById(R.id.return_layout).setOnClickListener(this);
        // setOnClickListener makes a view clickable, so the setClickable(false) below must come
        // after this call or the area would start enabled.
        findViewById(R.id.identify_layout).setOnClickListener(this);

        identifyLayout = (RelativeLayout) findViewById(R.id.identify_layout);
        identifyLayout.setClickable(false);
        telephoneET = (EditText) findViewById(R.id.telephone);
        telephoneET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Trimming lets stray spaces pass the check. onClick trims the same way, so the
                // number sent is the one that was checked.
                String telPhone = s.toString().trim();
                if (ConfigUtil.isMobileNo(telPhone)) {
                    // Blue together with clickable marks a valid number, and grey together with
                    // unclickable marks an invalid one. The colour and clickability must change
                    // together.
                    identifyLayout.setBackgroundColor(Color.parseColor("#35b4f2"));
                    identifyLayout.setClickable(true);
                } else {
                    identifyLayout.setBackgroundColor(Color.parseColor("#c7c7c7"));
                    identifyLayout.setClickable(false);
                }

            }
        });


    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.identify_layout:
                // The click only arrives while the area is clickable, so the number here passed
                // isMobileNo at the last edit.
                inviteApply(telephoneET.getText().toString().trim());

                break;
            case R.id.return_layout:
                this.finish();
                break;
        }

    }


    private void inviteApply(String inviteNumber) {

        JSONObject object = new JSONObject();
        try {
            object.put("inviteNumber", inviteNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The handler is given "邀请中..." as its progress text and receives the raw response string.
        HttpClient.post(this, "https://api.rideshare.example/carpool-server-api/userinfo/setinviteaccount", object.toString(), new MyAsyncHttpResponseHandler(mContext, "邀请中...") {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String msg = jsonObject.optString("msg");
                    // As in the invite-award screen, success is recognized only by this exact msg
                    // text.
                    if ("操作成功".equals(msg)) {
                        ToastUtil.show(mContext, "邀请成功！");
                    } else {
                        ToastUtil.show(mContext, msg);
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON only prints a stack trace, and the user sees
                    // no message.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable e, String errorResponse) {
                // Network failures are left entirely to the base handler.
                super.onFailure(e, errorResponse);
            }
        });

    }

}

/*
 * Lets the user type an inviter's phone number and submit it to the invite endpoint. The submit
 * area starts inert; a text watcher enables it and changes its background only while the trimmed
 * input is non-empty. A click then posts the trimmed number as a one-key JSON body. The reply's
 * msg field picks the toast: the server's success text becomes a fixed local success message, and
 * any other text is shown as received.
 */
package com.zalvivio.cooperation.function.sidemenu.inviteshare;

import com.zalvivio.cooperation.http.HttpConstant;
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
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyAsyncHttpResponseHandler;
import com.zalvivio.cooperation.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteUserActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;

    private RelativeLayout identifyLayout;
    private EditText telephoneET;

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

        // The listener is attached before setClickable(false) because setting a click listener
        // makes the view clickable; in the reverse order an empty field could be submitted.
        findViewById(R.id.identify_layout).setOnClickListener(this);
        identifyLayout = (RelativeLayout) findViewById(R.id.identify_layout);
        identifyLayout.setClickable(false);
        telephoneET = (EditText) findViewById(R.id.telephone);

        telephoneET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so input made only of spaces counts as empty and leaves the submit area
                // disabled.
                String telephone = s.toString().trim();

                if (telephone.length() > 0) {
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.identify_layout:
                // This click only arrives while the area is clickable, so the trimmed text was
                // non-empty at the last edit; it is trimmed again here so the sent number matches
                // what the watcher checked.
                inviteApply(telephoneET.getText().toString().trim());
                break;

            case R.id.return_layout:
                finish();
                break;
        }
    }

    private void inviteApply(String inviteNumber) {
        JSONObject jsonObject = new JSONObject();
        try {
            // put only throws for a null key or a non-finite number, so this catch just logs, and
            // the body always holds the single inviteNumber key.
            jsonObject.put("inviteNumber", inviteNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.post(this, HttpConstant.INVITE_ACCOUNT, jsonObject.toString(),
                new MyAsyncHttpResponseHandler(mContext, "邀请中...") {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        try {
                            JSONObject object = new JSONObject(response);

                            // optString does not return null here, so a reply without msg falls to
                            // the else branch and is toasted as it stands.
                            String result = object.optString("msg");

                            // Only an exact match with the server's success text, meaning
                            // "operation succeeded", is replaced by the local "invitation
                            // succeeded" toast.
                            if ("操作成功".equals(result)) {
                                ToastUtil.show(mContext, "邀请成功！");
                            } else {
                                ToastUtil.show(mContext, result);
                            }

                        } catch (JSONException e) {
                            // A reply body that does not parse as a JSON object is only logged and
                            // shows no toast.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        // Failure handling is left entirely to the base handler; this screen adds
                        // nothing of its own.
                        super.onFailure(error, content);
                    }
                });
    }
}

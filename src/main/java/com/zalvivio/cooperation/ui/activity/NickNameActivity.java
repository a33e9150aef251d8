/*
 * Lets the user edit a nickname and send it to the server, returning the saved value to the
 * caller. Tapping finish trims the input and posts it as JSON; on a success reply whose msg is
 * "操作成功", the nickname from the reply's data object goes back as the "nickName" extra with
 * RESULT_OK before the screen closes. Any other reply, or a failure, leaves the screen open, and
 * the failure is only logged.
 */
package com.zalvivio.cooperation.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置昵称
 *
 */
public class NickNameActivity extends BaseActivity implements
        View.OnClickListener {

    private EditText nickName_et;
    private Context mContext;

    /**
     * Started for a result, so the caller receives the updated nickname in onActivityResult under
     * requestCode.
     */
    public static void startActivity(Activity context, int requestCode) {
        Intent intent = new Intent(context, NickNameActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nick_name);
        mContext = this;
        ((TextView) findViewById(R.id.title_name)).setText("昵称");
        findViewById(R.id.return_layout).setOnClickListener(this);
        findViewById(R.id.finish_tv).setOnClickListener(this);
        nickName_et = (EditText) findViewById(R.id.nickName_et);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_layout:
                finish();
                break;
            case R.id.finish_tv:
                // Trimmed text is sent as is; an empty string is not rejected here.
                String nickName = nickName_et.getText().toString().trim();
                updateNickName(nickName);
                break;
        }
    }

    /**
     * 修改昵称
     */
    private void updateNickName(String nickName) {
        // The request body is a single-field object, for example {"nickname":"Tom"}.
        JSONObject json = new JSONObject();
        try {
            json.put("nickname", nickName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(mContext, "https://api.backend.example/carpool-server-api/userinfo/modifynickname",
                json.toString(), new MyJsonHttpResponseHandler(mContext) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        try {
                            // Replies without msg, or with any other msg, are ignored silently, so
                            // the user gets no feedback and the screen stays open.
                            if (response.has("msg")) {
                                String msg = response.optString("msg");
                                if (!"".equals(msg) && msg.equals("操作成功")) {
                                    // The returned value comes from the reply's data object, not
                                    // the local input; a missing data object throws JSONException,
                                    // which is caught below, so nothing is returned.
                                    String nickname = response.getJSONObject("data").optString("nickname");
                                    Intent intent = new Intent();
                                    intent.putExtra("nickName", nickname);
                                    NickNameActivity.this.setResult(RESULT_OK, intent);
                                    NickNameActivity.this.finish();
                                    // The toast is shown through the activity context after finish
                                    // has been requested, which only schedules the close.
                                    ToastUtil.show(NickNameActivity.this.mContext, "修改成功...");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable arg0, JSONObject arg1) {
                        super.onFailure(arg0, arg1);
                        LogUtil.i("update nickname", "修改昵称失败！");
                    }
                });
    }

}

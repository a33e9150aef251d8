/*
 * Collects a free-text suggestion and posts it to the server as JSON. onClick trims the text and
 * refuses an empty one with a toast; sendSuggest wraps it under the key "suggestion" and posts it
 * through HttpClient with a handler built around the "发送中..." message. The screen closes only when
 * the reply's msg equals "操作成功"; any other msg is shown as a toast, and the text stays for another
 * try.
 */
package com.zalvivio.cooperation.function.sidemenu.setting.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.HttpConstant;
import com.zalvivio.cooperation.http.MyAsyncHttpResponseHandler;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题建议：填写意见后提交到服务端（HttpConstant.RECORD_SUGGEST）
 */
public class QuestionSuggestActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private EditText suggestEdit;

    /**
     * 调用方传入空的 bundle
     */
    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, QuestionSuggestActivity.class);
        // putExtras copies the bundle's entries into the intent; this screen reads no extras
        // itself.
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_suggest);
        mContext = this;
        ((TextView) findViewById(R.id.title_name)).setText("问题建议");
        findViewById(R.id.return_layout).setOnClickListener(this);
        findViewById(R.id.send_layout).setOnClickListener(this);
        suggestEdit = (EditText) findViewById(R.id.suggest_edit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_layout:
                finish();
                break;
            case R.id.send_layout:
                // Trimming first means input made only of spaces counts as empty and is rejected.
                String content = suggestEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.show(mContext, "请填写您的问题或建议");
                    return;
                }
                sendSuggest(content);
                break;
        }
    }

    /**
     * 提交建议
     *
     * @param content 建议内容
     */
    private void sendSuggest(String content) {
        // With a fixed key and a String value, put does not throw here; the catch is there because
        // JSONException is a checked exception.
        JSONObject object = new JSONObject();
        try {
            object.put("suggestion", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A false return is treated as no network and answered with the toast below.
        boolean result = HttpClient.post(mContext, HttpConstant.RECORD_SUGGEST, object.toString(),
                new MyAsyncHttpResponseHandler(mContext, "发送中...") {
                    @Override
                    public void onSuccess(String response) {
                        // The base handler's onSuccess runs before the reply body is parsed.
                        super.onSuccess(response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String msg = jsonObject.optString("msg");
                            // Success is judged only by the msg text: a reply {"msg":"操作成功"}
                            // closes the screen, while any other msg, or none, which gives an
                            // empty toast, keeps it open.
                            if ("操作成功".equals(msg)) {
                                ToastUtil.show(mContext, "提交成功，感谢您的建议！");
                                finish();
                            } else {
                                ToastUtil.show(mContext, msg);
                            }
                        } catch (JSONException e) {
                            // A body that isn't JSON is only logged; the user sees no toast and
                            // the screen stays open.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        // Beyond the super call, a failure is only logged; the screen stays open
                        // and keeps the text.
                        LogUtil.e("onFailure ", "提交失败");
                    }
                });
        if (!result) {
            ToastUtil.show(mContext, "网络不可用，请检查网络");
        }
    }
}

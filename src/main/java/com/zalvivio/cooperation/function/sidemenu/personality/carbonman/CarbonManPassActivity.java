/*
 * Lets the user type a number and send it to the server as inviteNumber. The send row is clickable
 * only while the text watcher judges the trimmed input to be a mobile number. A tap on the enabled
 * row posts a JSON body through HttpClient. The response handler then shows a toast built from the
 * msg field of the reply.
 */
package com.zalvivio.cooperation.function.sidemenu.personality.carbonman;

import com.zalvivio.cooperation.http.HttpConstant;
import android.content.Context;
import android.content.Intent;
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
import com.zalvivio.cooperation.util.ConfigUtil;
import com.zalvivio.cooperation.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CarbonManPassActivity extends BaseActivity implements View.OnClickListener {
    private EditText numberET;
    private RelativeLayout passLayout;

    /**
     * Set in onCreate; the asynchronous response handler uses it for its progress text and toasts.
     */
    private Context mContext;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, CarbonManPassActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carbon_man_pass);

        TextView titleName = (TextView) findViewById(R.id.title_name);
        titleName.setText("碳员传递");

        mContext = this;

        findViewById(R.id.return_layout).setOnClickListener(this);

        numberET = (EditText) findViewById(R.id.number);
        numberET.addTextChangedListener(new CPTextWatcher());

        passLayout = (RelativeLayout) findViewById(R.id.submit_pass);
        passLayout.setOnClickListener(this);
        // This must follow setOnClickListener, because attaching a listener makes a view
        // clickable. It keeps the row inert until the watcher accepts the input.
        passLayout.setClickable(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_layout:
                finish();
                break;
            case R.id.submit_pass:
                // The text is trimmed the same way as in the watcher, so the number sent is the
                // one that was checked.
                String number = numberET.getText().toString().trim();
                pass2Other(number);
                break;
        }
    }

    private void pass2Other(String number) {
        JSONObject json = new JSONObject();
        try {
            json.put("inviteNumber", number);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.post(mContext, HttpConstant.TRANSMIT_CAR_MEMBER, json.toString(), new MyAsyncHttpResponseHandler(mContext, "传递中...") {
            @Override
            public void onSuccess(String responseBody) {
                super.onSuccess(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    String result = jsonObject.optString("msg");
                    // Only an exact match with the fixed success text shows the fixed invite
                    // toast. Any other msg is shown as it is; when the key is missing, optString
                    // yields an empty string.
                    if ("操作成功".equals(result)) {
                        ToastUtil.show(mContext, "邀请成功！");
                    } else {
                        ToastUtil.show(mContext, result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
            }
        });
    }

    private class CPTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, so clickability follows the current text. For example,
            // deleting a digit from an accepted number makes the row unclickable again if
            // isMobileNo rejects the shorter text.
            String number = s.toString().trim();
            if (ConfigUtil.isMobileNo(number)) {
                passLayout.setClickable(true);
                passLayout.setBackgroundResource(R.drawable.shape_corner5_68bcff);
            } else {
                passLayout.setClickable(false);
                passLayout.setBackgroundResource(R.drawable.shape_corner5_68bcff);
            }
        }
    }
}

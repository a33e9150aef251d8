/*
 * Lets the user view and change four preferences: the wanted gender of a ride partner, their own
 * talkativeness, the partner's talkativeness and whether their phone number is public. On creation
 * it binds the views and turns the integers saved in shared preferences into checked boxes. Each
 * question's three check boxes act as one exclusive choice through checkedInit. On submit, the
 * isSelect checks both validate the form and copy the checked boxes into the four int fields,
 * which are posted as JSON. A successful reply is written back to the fields and to shared
 * preferences.
 */
package com.zalvivio.cooperation.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.ui.BaseActivity;
import com.zalvivio.cooperation.util.SharedPreferenceUtil;
import com.zalvivio.cooperation.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PriorityActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to the activity itself in onCreate and passed to the preference store, the toasts and
     * the HTTP call.
     */
    private Context mContext;
    private CheckBox manCheckBox;
    private CheckBox womanCheckBox;
    private CheckBox wmCheckBox;
    private TextView manContent;
    private TextView womanContent;
    private TextView wmContent;
    private CheckBox meTalkCheckBox;
    private CheckBox meNoTalkCheckBox;
    private CheckBox meWhateverCheckBox;
    private TextView meTalkContent;
    private TextView meNoTalkContent;
    private TextView meWhateverContent;
    private CheckBox otherTalkCheckBox;
    private CheckBox otherNoTalkCheckBox;
    private CheckBox otherWhateverCheckBox;
    private TextView otherTalkContent;
    private TextView otherNoTalkContent;
    private TextView otherWhateverContent;
    private CheckBox publicCheckBox;
    private CheckBox publicNoCheckBox;
    private CheckBox publicWhateverCheckBox;
    private TextView publicContent;
    private TextView publicNoContent;
    private TextView publicWhateverContent;

    private int communication = 0;//	我个人的健谈程度(1表示健谈，-1表示不健谈，0表示无所谓)
    private int preferCommunication = 0;//	乘客希望与人健谈程度(与自我健谈程度取值相同，无所谓意味着无限制)
    private int preferGender = 0;//	对于乘客/乘车伙伴的性别的偏好(男表示只约男性，女表示只约女性，1表示男性，-1表示女性，0表示无所谓)
    private int preferPublic = 0;//	是否公开手机号(0表示公开，1表示不公开，2表示无所谓)

    /**
     * The partner-talkativeness question and its top image, shown only while the user's own answer
     * is not talkative (-1).
     */
    private RelativeLayout question3Layout;
    private ImageView question2Top;

    /**
     * Launcher helper: the caller's context starts this screen with no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, PriorityActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_priority);
        mContext = this;
        findViewById(R.id.return_layout).setOnClickListener(this);
        manCheckBox = (CheckBox) findViewById(R.id.priority_man);
        womanCheckBox = (CheckBox) findViewById(R.id.priority_woman);
        wmCheckBox = (CheckBox) findViewById(R.id.priority_wm);
        manContent = (TextView) findViewById(R.id.priority_man_content);
        womanContent = (TextView) findViewById(R.id.priority_woman_content);
        wmContent = (TextView) findViewById(R.id.priority_wm_content);
        meTalkCheckBox = (CheckBox) findViewById(R.id.priority_talk1);
        meNoTalkCheckBox = (CheckBox) findViewById(R.id.priority_notalk1);
        meWhateverCheckBox = (CheckBox) findViewById(R.id.priority_me_whatever);
        meTalkContent = (TextView) findViewById(R.id.priority_talk1_content);
        meNoTalkContent = (TextView) findViewById(R.id.priority_notalk1_content);
        meWhateverContent = (TextView) findViewById(R.id.priority_me_whatever_content);
        otherTalkCheckBox = (CheckBox) findViewById(R.id.priority_talk2);
        otherNoTalkCheckBox = (CheckBox) findViewById(R.id.priority_notalk2);
        otherWhateverCheckBox = (CheckBox) findViewById(R.id.priority_other_whatever);
        otherTalkContent = (TextView) findViewById(R.id.priority_talk2_content);
        otherNoTalkContent = (TextView) findViewById(R.id.priority_notalk2_content);
        otherWhateverContent = (TextView) findViewById(R.id.priority_other_whatever_content);
        publicCheckBox = (CheckBox) findViewById(R.id.priority_public);
        publicNoCheckBox = (CheckBox) findViewById(R.id.priority_nopublic);
        publicWhateverCheckBox = (CheckBox) findViewById(R.id.priority_public_whatever);
        publicContent = (TextView) findViewById(R.id.priority_public_content);
        publicNoContent = (TextView) findViewById(R.id.priority_nopublic_content);
        publicWhateverContent = (TextView) findViewById(R.id.priority_public_whatever_content);

        question3Layout = (RelativeLayout) findViewById(R.id.question_3_layout);
        question2Top = (ImageView) findViewById(R.id.question_2_top);

        // initView runs last because it needs every view field bound above.
        findViewById(R.id.submit_layout).setOnClickListener(this);
        initView();
    }

    /**
     * init data
     */
    private void initView() {
        // All four values come from the "markIdTable" store under the same keys that
        // updatePreference writes after a successful submit.
        communication = SharedPreferenceUtil.getIntValue("markIdTable", "communication", mContext);
        preferCommunication = SharedPreferenceUtil.getIntValue("markIdTable", "preferCommunication", mContext);
        preferGender = SharedPreferenceUtil.getIntValue("markIdTable", "preferGender", mContext);
        preferPublic = SharedPreferenceUtil.getIntValue("markIdTable", "preferPublic", mContext);
        initChecked(preferGender, manCheckBox, womanCheckBox, wmCheckBox);
        initChecked(communication, meTalkCheckBox, meNoTalkCheckBox, meWhateverCheckBox);
        init2Checked(preferPublic, publicCheckBox, publicNoCheckBox, publicWhateverCheckBox);
        // Question three is shown only for a not-talkative user, as in meTalkSelect; for other
        // values its boxes are not restored and it keeps its layout visibility.
        if (communication == -1) {
            question3Layout.setVisibility(View.VISIBLE);
            question2Top.setVisibility(View.VISIBLE);
            initChecked(preferCommunication, otherTalkCheckBox, otherNoTalkCheckBox, otherWhateverCheckBox);
        }
    }

    /**
     * Maps the -1/0/1 encoding onto three boxes: 1 checks the first, -1 the second and 0 the
     * third, and any other value checks none. Example: preferGender -1 checks womanCheckBox. Only
     * the check state is set; label colors are left as they are.
     */
    private void initChecked(int data, CheckBox checkBox1, CheckBox checkBox2, CheckBox checkBox3) {
        if (data == 0) {
            checkBox3.setChecked(true);
        } else if (data == -1) {
            checkBox2.setChecked(true);
        } else if (data == 1) {
            checkBox1.setChecked(true);
        }
    }

    /**
     * Same idea for the 0/1/2 phone encoding in box order: 0 checks the first (public), 1 the
     * second and 2 the third; other values check nothing.
     */
    private void init2Checked(int data, CheckBox checkBox1, CheckBox checkBox2, CheckBox checkBox3) {
        if (data == 0) {
            checkBox1.setChecked(true);
        } else if (data == 1) {
            checkBox2.setChecked(true);
        } else if (data == 2) {
            checkBox3.setChecked(true);
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.return_layout) {
            finish();
        } else if (view.getId() == R.id.submit_layout) {
            settingPreference();
        }
    }

    /**
     * Has the public View-argument form Android needs for a layout onClick handler; each case
     * passes the tapped option's box and label first, so checkedInit selects it and clears the
     * other two.
     */
    public void genderSelect(View view) {
        switch (view.getId()) {
            case R.id.priority_man_layout:
                checkedInit(manCheckBox, womanCheckBox, wmCheckBox, manContent, womanContent, wmContent);
                break;
            case R.id.priority_woman_layout:
                checkedInit(womanCheckBox, manCheckBox, wmCheckBox, womanContent, manContent, wmContent);
                break;
            case R.id.priority_wm_layout:
                checkedInit(wmCheckBox, manCheckBox, womanCheckBox, wmContent, manContent, womanContent);
                break;
            default:
                break;
        }
    }

    /**
     * Besides selecting, this toggles question three: only the not-talkative option shows it, and
     * the other two hide it. Hiding it does not clear the partner-talkativeness boxes.
     */
    public void meTalkSelect(View view) {
        switch (view.getId()) {
            case R.id.priority_talk1_layout:
                checkedInit(meTalkCheckBox, meNoTalkCheckBox, meWhateverCheckBox, meTalkContent, meNoTalkContent, meWhateverContent);
                question3Layout.setVisibility(View.GONE);
                question2Top.setVisibility(View.GONE);
                break;
            case R.id.priority_notalk1_layout:
                checkedInit(meNoTalkCheckBox, meTalkCheckBox, meWhateverCheckBox, meNoTalkContent, meTalkContent, meWhateverContent);
                question3Layout.setVisibility(View.VISIBLE);
                question2Top.setVisibility(View.VISIBLE);
                break;
            case R.id.priority_me_whatever_layout:
                checkedInit(meWhateverCheckBox, meNoTalkCheckBox, meTalkCheckBox, meWhateverContent, meNoTalkContent, meTalkContent);
                question3Layout.setVisibility(View.GONE);
                question2Top.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Same exclusive selection for the partner-talkativeness question, with no visibility change.
     */
    public void otherTalkSelect(View view) {
        switch (view.getId()) {
            case R.id.priority_talk2_layout:
                checkedInit(otherTalkCheckBox, otherNoTalkCheckBox, otherWhateverCheckBox, otherTalkContent, otherNoTalkContent, otherWhateverContent);
                break;
            case R.id.priority_notalk2_layout:
                checkedInit(otherNoTalkCheckBox, otherTalkCheckBox, otherWhateverCheckBox, otherNoTalkContent, otherTalkContent, otherWhateverContent);
                break;
            case R.id.priority_other_whatever_layout:
                checkedInit(otherWhateverCheckBox, otherNoTalkCheckBox, otherTalkCheckBox, otherWhateverContent, otherNoTalkContent, otherTalkContent);
                break;
            default:
                break;
        }
    }

    /**
     * Same exclusive selection for the phone-visibility question.
     */
    public void publicSelect(View view) {
        switch (view.getId()) {
            case R.id.priority_public_layout:
                checkedInit(publicCheckBox, publicNoCheckBox, publicWhateverCheckBox, publicContent, publicNoContent, publicWhateverContent);
                break;
            case R.id.priority_nopublic_layout:
                checkedInit(publicNoCheckBox, publicCheckBox, publicWhateverCheckBox, publicNoContent, publicContent, publicWhateverContent);
                break;
            case R.id.priority_public_whatever_layout:
                checkedInit(publicWhateverCheckBox, publicNoCheckBox, publicCheckBox, publicWhateverContent, publicNoContent, publicContent);
                break;
            default:
                break;
        }
    }

    /**
     * Makes three check boxes act as one exclusive choice: the first is checked and its label
     * darkened to #444444, while the other two are unchecked and greyed to #a4a4a4. Argument order
     * matters, and every caller here puts the chosen option first.
     */
    private void checkedInit(CheckBox checkBox1, CheckBox checkBox2, CheckBox checkBox3,
                             TextView textView1, TextView textView2, TextView textView3) {
        checkBox1.setChecked(true);
        checkBox2.setChecked(false);
        checkBox3.setChecked(false);
        textView1.setTextColor(Color.parseColor("#444444"));
        textView2.setTextColor(Color.parseColor("#a4a4a4"));
        textView3.setTextColor(Color.parseColor("#a4a4a4"));
    }

    /**
     * 设置偏好
     */
    private void settingPreference() {
        // The else-if chain stops at the first unanswered question, shows a toast for it and sends
        // nothing. The isSelect methods also copy the checked choice into the fields, so the
        // checks that pass are what fill the JSON below.
        if (!isSelectGender()) {
            ToastUtil.show(mContext, "您未选择期望对方的性别！");
        } else if (!isSelectTalk()) {
            ToastUtil.show(mContext, "您未选择交流倾向！");
        } else if (isSelectTalk() && meNoTalkCheckBox.isChecked() && !isSelectPreferTalk()) {
            ToastUtil.show(mContext, "您未选择期望对方的交流倾向！");
        } else if (!isSelectPreferPublic()) {
            ToastUtil.show(mContext, "您未选择是否公开手机号！");
        } else {
            // Example: woman, not talkative, partner whatever and phone not public give
            // {"communication":-1,"preferCommunication":0,"preferGender":-1,"smoke":0,"preferSmoke":0,"publicPhone":1}.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("communication", communication);
                jsonObject.put("preferCommunication", preferCommunication);
                jsonObject.put("preferGender", preferGender);
                // Both smoking fields are always sent as 0, since this screen asks no smoking
                // question.
                jsonObject.put("smoke", 0);
                jsonObject.put("preferSmoke", 0);
                // The server key for phone visibility is publicPhone, while the field and the
                // stored preference are named preferPublic.
                jsonObject.put("publicPhone", preferPublic);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The response handler runs later and writes into this activity's fields, not into the
            // local JSON.
            HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/userinfo/modifypreference", jsonObject.toString(), new MyJsonHttpResponseHandler(mContext) {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    String msg = response.optString("msg");
                    // Success is decided by the msg text matching the exact success string; any
                    // other msg is shown to the user as it is.
                    if ("操作成功".equals(msg)) {
                        ToastUtil.show(mContext, "设置成功！");
                        JSONObject dataJson = response.optJSONObject("data");
                        // The preference object the server returns overwrites the fields, so local
                        // storage holds what the server accepted rather than what was sent.
                        JSONObject jsonObject1 = dataJson.optJSONObject("preference");
                        communication = jsonObject1.optInt("communication");
                        preferCommunication = jsonObject1.optInt("preferCommunication");
                        preferGender = jsonObject1.optInt("preferGender");
                        preferPublic = jsonObject1.optInt("publicPhone");
                        // Persisting here means the next initView shows the saved choices.
                        updatePreference();
                    } else {
                        ToastUtil.show(mContext, msg);
                    }

                }

                @Override
                public void onFailure(Throwable throwable, JSONObject json) {
                    // Only the base handler's failure behavior runs; the fields and the stored
                    // preferences stay as they were.
                    super.onFailure(throwable, json);
                }
            });
        }
    }

    /**
     * Checks the boxes in order and stops at the first checked one, writing 1, -1 or 0 to
     * preferGender, the reverse of initChecked. Returns false and leaves the field untouched when
     * no box is checked.
     */
    private boolean isSelectGender() {
        boolean isSelect = false;
        if (manCheckBox.isChecked()) {
            preferGender = 1;
            isSelect = true;
        } else if (womanCheckBox.isChecked()) {
            preferGender = -1;
            isSelect = true;
        } else if (wmCheckBox.isChecked()) {
            preferGender = 0;
            isSelect = true;
        }
        return isSelect;
    }

    /**
     * Same pattern, writing the user's own talkativeness into communication.
     */
    private boolean isSelectTalk() {
        boolean isSelect = false;
        if (meTalkCheckBox.isChecked()) {
            communication = 1;
            isSelect = true;
        } else if (meNoTalkCheckBox.isChecked()) {
            communication = -1;
            isSelect = true;
        } else if (meWhateverCheckBox.isChecked()) {
            communication = 0;
            isSelect = true;
        }
        return isSelect;
    }

    /**
     * Same pattern, writing the partner-talkativeness answer into preferCommunication.
     */
    private boolean isSelectPreferTalk() {
        boolean isSelect = false;
        if (otherTalkCheckBox.isChecked()) {
            preferCommunication = 1;
            isSelect = true;
        } else if (otherNoTalkCheckBox.isChecked()) {
            preferCommunication = -1;
            isSelect = true;
        } else if (otherWhateverCheckBox.isChecked()) {
            preferCommunication = 0;
            isSelect = true;
        }
        return isSelect;
    }

    /**
     * Writes 0, 1 or 2 to preferPublic, the reverse of init2Checked.
     */
    private boolean isSelectPreferPublic() {
        boolean isSelect = false;
        if (publicCheckBox.isChecked()) {
            preferPublic = 0;
            isSelect = true;
        } else if (publicNoCheckBox.isChecked()) {
            preferPublic = 1;
            isSelect = true;
        } else if (publicWhateverCheckBox.isChecked()) {
            preferPublic = 2;
            isSelect = true;
        }
        return isSelect;
    }

    /**
     * Stores the four fields under the keys initView reads, so reopening the screen restores them.
     */
    private void updatePreference() {
        SharedPreferenceUtil.modify("markIdTable", "communication", communication, mContext);
        SharedPreferenceUtil.modify("markIdTable", "preferCommunication", preferCommunication, mContext);
        SharedPreferenceUtil.modify("markIdTable", "preferGender", preferGender, mContext);
        SharedPreferenceUtil.modify("markIdTable", "preferPublic", preferPublic, mContext);
    }

}

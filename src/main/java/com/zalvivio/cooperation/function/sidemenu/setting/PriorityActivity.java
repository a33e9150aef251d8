/*
 * Lets the user answer four matching-preference questions and submit them to the server: the other
 * party's gender, the user's own talkativeness, the other party's talkativeness, and whether the
 * phone number is public. Answers are kept as ints in fields. The first three questions use 1, -1
 * and 0 for their first, second and third options, and the phone question uses 0, 1 and 2.
 * initView restores the boxes from shared preferences, and the *Select handlers keep each group to
 * one checked box. On submit the isSelect* checks copy the boxes into the fields, the fields are
 * posted, and the preference the server sends back is saved to shared preferences.
 */
package com.zalvivio.cooperation.function.sidemenu.setting;

import com.zalvivio.cooperation.http.HttpConstant;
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
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.zalvivio.cooperation.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PriorityActivity extends BaseActivity implements View.OnClickListener {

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

    /**
     * Current answers in the server encoding. They are loaded in initView, rewritten from the
     * checkboxes by the isSelect* checks during submit, and replaced by the server's reply after a
     * successful save.
     */
    private int communication = 0;
    private int preferCommunication = 0;
    private int preferGender = 0;
    private int preferPublic = 0;

    /**
     * Question 3 (the other party's talkativeness) and its header image, shown together only while
     * the user's own answer is no-talk.
     */
    private RelativeLayout question3Layout;
    private ImageView question2Top;

    /**
     * Starts the screen with no extras, because everything it shows comes from shared preferences.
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
        ((TextView) findViewById(R.id.title_name)).setText("偏好设置");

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
        findViewById(R.id.submit_layout).setOnClickListener(this);

        // initView must run after every findViewById above, since it ticks boxes and toggles
        // question 3 through these fields.
        initView();
    }


    private void initView() {
        // These are the same four keys that updatePreference writes, so the screen reopens with
        // the last answers the server confirmed.
        communication = SharedPreferencesUtil.getIntValue("communication");
        preferCommunication = SharedPreferencesUtil.getIntValue("preferCommunication");
        preferGender = SharedPreferencesUtil.getIntValue("preferGender");
        preferPublic = SharedPreferencesUtil.getIntValue("preferPublic");

        // Gender and own talkativeness share the 1/-1/0 encoding, so initChecked serves both,
        // while the phone question uses 0/1/2 and needs init2Checked.
        initChecked(preferGender, manCheckBox, womanCheckBox, wmCheckBox);
        initChecked(communication, meTalkCheckBox, meNoTalkCheckBox, meWhateverCheckBox);
        init2Checked(preferPublic, publicCheckBox, publicNoCheckBox, publicWhateverCheckBox);
        // Question 3 is revealed and its stored answer restored only when own talkativeness is
        // no-talk (-1).
        if (communication == -1) {
            question3Layout.setVisibility(View.VISIBLE);
            question2Top.setVisibility(View.VISIBLE);
            initChecked(preferCommunication, otherTalkCheckBox, otherNoTalkCheckBox, otherWhateverCheckBox);
        }
    }

    /**
     * Ticks one box for a stored answer: 1 ticks the first box, -1 the second and 0 the third, so
     * preferGender 1 ticks the man box. Any other value ticks nothing. Unlike checkedInit, it
     * leaves the other boxes and the text colours untouched.
     */
    private void initChecked(int value, CheckBox value1, CheckBox value2, CheckBox value3) {
        if (value == 0) {
            value3.setChecked(true);
        } else if (value == -1) {
            value2.setChecked(true);
        } else if (value == 1) {
            value1.setChecked(true);
        }
    }


    /**
     * Same idea for the phone question's 0/1/2 encoding: 0 ticks public, 1 not public and 2
     * whatever, and other values tick nothing.
     */
    private void init2Checked(int value, CheckBox value1, CheckBox value2, CheckBox value3) {
        if (value == 0) {
            value1.setChecked(true);
        } else if (value == 1) {
            value2.setChecked(true);
        } else if (value == 2) {
            value3.setChecked(true);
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
     * Row handler for the gender question. The tapped row's id decides which box goes first to
     * checkedInit and so becomes the only one checked, and unlisted ids are ignored.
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

        }
    }

    /**
     * Besides making the choice exclusive, picking no-talk reveals question 3 and either other
     * choice hides it. Hiding does not clear question 3's boxes, but settingPreference ignores
     * them unless no-talk is checked.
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

        }
    }

    /**
     * Exclusive selection for question 3, with no change to visibility.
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

        }
    }

    /**
     * Exclusive selection for the phone question. Its code is not stored here but by
     * isSelectPreferPublic at submit.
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
        }
    }

    /**
     * Makes a three-way group act as a single choice: the first box and text are checked and drawn
     * dark, and the other two are unchecked and greyed. Callers must pass the boxes and texts in
     * matching order, with the selected pair first.
     */
    private void checkedInit(CheckBox checkBox1, CheckBox checkBox2, CheckBox checkBox3, TextView content1, TextView content2, TextView content3) {
        checkBox1.setChecked(true);
        checkBox2.setChecked(false);
        checkBox3.setChecked(false);
        content1.setTextColor(Color.parseColor("#444444"));
        content2.setTextColor(Color.parseColor("#a4a4a4"));
        content3.setTextColor(Color.parseColor("#a4a4a4"));
    }


    /**
     * Validates the questions in order and shows a toast naming the first unanswered one. Each
     * isSelect* call also writes its field from the boxes, so the fields hold the current answers
     * only after these checks pass, which is why the JSON is built afterwards.
     */
    private void settingPreference() {
        if (!isSelectGender()) {
            ToastUtil.show(mContext, "您未选择期望对方的性别！");
        } else if (!isSelectTalk()) {
            ToastUtil.show(mContext, "您未选择交流倾向！");
        } else if (isSelectTalk() && meNoTalkCheckBox.isChecked() && !isSelectPreferTalk()) {
            ToastUtil.show(mContext, "您未选择期望对方的交流倾向！");
        } else if (!isSelectPreferPublic()) {
            ToastUtil.show(mContext, "您未选择是否公开手机号！");
        } else {
            JSONObject param = new JSONObject();
            try {
                param.put("communication", communication);
                param.put("preferCommunication", preferCommunication);
                param.put("preferGender", preferGender);
                // Both smoke fields are always sent as 0, since this screen asks no question for
                // them.
                param.put("smoke", 0);
                param.put("preferSmoke", 0);
                // The phone answer is sent under the key publicPhone, while shared preferences
                // store it as preferPublic.
                param.put("publicPhone", preferPublic);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpClient.post(mContext, HttpConstant.MODIFY_PREFERENCE, param.toString(),
                    new MyJsonHttpResponseHandler(mContext) {
                        @Override
                        public void onSuccess(JSONObject arg0) {
                            super.onSuccess(arg0);
                            String msg = arg0.optString("msg");
                            // Success is recognised only by this exact msg text. Any other msg,
                            // including an empty one, is shown to the user as is.
                            if ("操作成功".equals(msg)) {
                                ToastUtil.show(mContext, "设置成功！");
                                JSONObject data = arg0.optJSONObject("data");
                                JSONObject preference = data.optJSONObject("preference");
                                // The fields are overwritten with what the server returned, not
                                // what was sent, and updatePreference then persists them. For
                                // example, a reply publicPhone of 1 is saved as preferPublic 1,
                                // which init2Checked later maps to the not-public box.
                                communication = preference.optInt("communication");
                                preferCommunication = preference.optInt("preferCommunication");
                                preferGender = preference.optInt("preferGender");
                                preferPublic = preference.optInt("publicPhone");
                                updatePreference();
                            } else {
                                ToastUtil.show(mContext, msg);
                            }
                        }

                        @Override
                        public void onFailure(Throwable arg0, String arg1) {
                            super.onFailure(arg0, arg1);
                        }
                    });
        }
    }

    /**
     * Returns whether any gender box is checked and stores its code as a side effect: man 1, woman
     * -1, either 0. The first checked box in this order wins, and with none checked preferGender
     * is left unchanged.
     */
    private boolean isSelectGender() {
        boolean isTrue = false;
        if (manCheckBox.isChecked()) {
            isTrue = true;
            preferGender = 1;
        } else if (womanCheckBox.isChecked()) {
            isTrue = true;
            preferGender = -1;
        } else if (wmCheckBox.isChecked()) {
            isTrue = true;
            preferGender = 0;
        }
        return isTrue;
    }

    /**
     * Same pattern for own talkativeness: talk 1, no-talk -1, whatever 0.
     */
    private boolean isSelectTalk() {
        boolean isTrue = false;
        if (meTalkCheckBox.isChecked()) {
            isTrue = true;
            communication = 1;
        } else if (meNoTalkCheckBox.isChecked()) {
            isTrue = true;
            communication = -1;
        } else if (meWhateverCheckBox.isChecked()) {
            isTrue = true;
            communication = 0;
        }
        return isTrue;
    }

    /**
     * Same pattern for question 3's boxes, writing preferCommunication.
     */
    private boolean isSelectPreferTalk() {
        boolean isTrue = false;
        if (otherTalkCheckBox.isChecked()) {
            isTrue = true;
            preferCommunication = 1;
        } else if (otherNoTalkCheckBox.isChecked()) {
            isTrue = true;
            preferCommunication = -1;
        } else if (otherWhateverCheckBox.isChecked()) {
            isTrue = true;
            preferCommunication = 0;
        }
        return isTrue;
    }


    /**
     * Phone question: public 0, not public 1, whatever 2, the encoding init2Checked reads back.
     */
    private boolean isSelectPreferPublic() {
        boolean isTrue = false;
        if (publicCheckBox.isChecked()) {
            isTrue = true;
            preferPublic = 0;
        } else if (publicNoCheckBox.isChecked()) {
            isTrue = true;
            preferPublic = 1;
        } else if (publicWhateverCheckBox.isChecked()) {
            isTrue = true;
            preferPublic = 2;
        }
        return isTrue;
    }


    /**
     * Persists the four fields under the keys initView reads. It is called only after a successful
     * reply.
     */
    private void updatePreference() {
        SharedPreferencesUtil.putIntValue("communication", communication);
        SharedPreferencesUtil.putIntValue("preferCommunication", preferCommunication);
        SharedPreferencesUtil.putIntValue("preferGender", preferGender);
        SharedPreferencesUtil.putIntValue("preferPublic", preferPublic);
    }


}

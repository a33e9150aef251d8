/*
 * Lets the user submit identity verification with a surname, given name and ID number. Launch
 * extras choose the screen: authStatus 2 shows the success view with stored values, and any other
 * value shows the form. Text watchers make submit clickable only when all three fields are
 * non-blank. Submit checks for Chinese names of at most four characters and the ID pattern, then
 * calls modifyAuthInfo. On success it stores the returned account info and star-member flag in
 * SharedPreferences and shows the success view. It may then offer couple verification or car
 * adding, based on the coupleStatus and carStatus extras.
 */
package com.zalvivio.cooperation.function.sidemenu.personality.authentication.identity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.HomeActivity;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.PersonApiFactory;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar.CarListActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.couple.CoupleIdentifyActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.identity.model.IdentificationResult;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnErrorListener;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.zalvivio.cooperation.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 身份认证
 */
public class IdentificationActivity extends BaseActivity {
    private Context mContext;

    @BindView(R.id.surname_value)
    EditText surname_et;
    @BindView(R.id.given_value)
    EditText given_et;
    @BindView(R.id.idCard_value)
    EditText idCard_et;
    @BindView(R.id.submit_layout)
    RelativeLayout submitLayout;
    @BindView(R.id.name_text)
    TextView nameText;
    @BindView(R.id.card_text)
    TextView cardText;
    @BindView(R.id.submit_stub)
    View submitView;
    @BindView(R.id.success_stub)
    View successView;

    /**
     * Created in onCreate and used for the upload request.
     */
    private PersonApiFactory apiFactory;

    /**
     * These start false and change only in afterTextChanged, so the submit button's look and
     * clickability are set only once a field's text changes.
     */
    private boolean nameEmpty;
    private boolean givenEmpty;
    private boolean idEmpty;

    /**
     * onCreate reads authStatus from these extras, and later steps read coupleStatus, carStatus
     * and isRegister, so callers pass them here.
     */
    public static void startActivity(Context context, Bundle data) {
        Intent intent = new Intent(context, IdentificationActivity.class);
        intent.putExtras(data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity);

        ((TextView) findViewById(R.id.title_name)).setText("身份认证");
        mContext = this;
        // Must follow setContentView so the bound views exist, and precede any use of the bound
        // fields below.
        ButterKnife.bind(this);
        apiFactory = PersonApiFactory.create(mContext);
        // Extras must be present; a missing authStatus reads as 0 and opens the form.
        int authStatus = getIntent().getExtras().getInt("authStatus");
        if(authStatus == 2){
            successView.setVisibility(View.VISIBLE);
            // Shows the surname and given name joined with no space.
            nameText.setText(SharedPreferencesUtil.getStringValue("surname")+
                    SharedPreferencesUtil.getStringValue("givenName"));
            cardText.setText(SharedPreferencesUtil.getStringValue("cardSecret"));
        }else{
            submitView.setVisibility(View.VISIBLE);
            // Flags 1, 2 and 3 tell the shared watcher class which field it tracks.
            idCard_et.addTextChangedListener(new CPTextWatcher(3));
            surname_et.addTextChangedListener(new CPTextWatcher(1));
            given_et.addTextChangedListener(new CPTextWatcher(2));
        }
    }

    /**
     * 身份认证成功弹框
     */
    private void showIdSuccessDialog(final int coupleStatus, final int carStatus) {
        IDSuccessDialog.Builder builder = new IDSuccessDialog.Builder(mContext);
        //情侣认证
        if (coupleStatus == 3) {
            builder.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    MobclickAgent.onEvent(mContext, "0000017");
                    Intent toCouple = new Intent(mContext, CoupleIdentifyActivity.class);
                    Bundle coupleData = new Bundle();
                    // Forwards isRegister only when it is true, so the next screen knows the flow
                    // started at registration.
                    Bundle data = getIntent().getExtras();
                    //是否是注册时认证成功
                    if (data != null) {
                        if (data.getBoolean("isRegister")) {
                            coupleData.putBoolean("isRegister", data.getBoolean("isRegister"));
                        }
                    }
                    coupleData.putInt("status", coupleStatus);
                    toCouple.putExtras(coupleData);
                    // The couple screen gets a status of 3 and, when set, isRegister.
                    CoupleIdentifyActivity.startActivity(mContext, coupleData);
                    finish();
                }
            });
        }

        //添加车辆
        if (carStatus == 0) {
            builder.setNegativeButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Bundle carData = new Bundle();
                    Bundle data = getIntent().getExtras();
                    //是否是注册时认证成功
                    if (data != null) {
                        if (data.getBoolean("isRegister")) {
                            carData.putBoolean("isRegister", data.getBoolean("isRegister"));
                        }
                    }
                    // CarListActivity receives this activity's own launch extras, which already
                    // carry isRegister when it was given.
                    CarListActivity.startActivity(mContext, data);
                    // Finishing keeps this screen out of the back stack after leaving.
                    finish();
                }
            });
        }

        builder.create().show();
    }


    @OnClick({R.id.return_layout, R.id.submit_layout, R.id.update_text})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_layout:
                Bundle data = getIntent().getExtras();
                //是否是注册时认证成功
                if (data != null && data.getBoolean("isRegister")) {
                    Bundle bundle = new Bundle();
                    HomeActivity.startActivity(mContext, bundle);
                }else{
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.submit_layout:
                // Trimming means spaces around a name never count toward its length.
                String surname = surname_et.getText().toString().trim();
                String given = given_et.getText().toString().trim();
                //验证姓和名是否为中文
                if (!StringFilter(surname) || !StringFilter(given)) {
                    // A blank name also fails, because StringFilter's pattern needs at least one
                    // character.
                    ToastUtil.show(mContext, "姓名请输入中文");
                } else {
                    //验证姓和名是否大于四个汉字
                    if (surname.length() > 4) {
                        // Length counts chars; each accepted ideograph is one char, so a
                        // two-character surname has length 2 and passes.
                        ToastUtil.show(mContext, "姓氏的长度不能大于四个汉字");
                    } else if (given.length() > 4) {
                        ToastUtil.show(mContext, "名字的长度不能大于四个汉字");
                    } else {
                        //验证身份证
                        String idCard = idCard_et.getText().toString().trim();
                        // Only the shape of the number is checked, not its check digit.
                        if (!IdFilter(idCard)) {
                            ToastUtil.show(mContext, "身份证号错误");
                        } else {
                            // Runs only after every local check passes.
                            uploadIdentify(surname, given, idCard);
                        }
                    }
                }
                break;
            case R.id.update_text:
                // Reopens the form prefilled with the stored values so the user can change them.
                successView.setVisibility(View.GONE);
                submitView.setVisibility(View.VISIBLE);
                // Watchers are added before setText, so the prefill runs them and submit turns
                // clickable when all three stored values are non-blank.
                idCard_et.addTextChangedListener(new CPTextWatcher(3));
                surname_et.addTextChangedListener(new CPTextWatcher(1));
                given_et.addTextChangedListener(new CPTextWatcher(2));
                idCard_et.setText(SharedPreferencesUtil.getStringValue("cardSecret"));
                surname_et.setText(SharedPreferencesUtil.getStringValue("surname"));
                given_et.setText(SharedPreferencesUtil.getStringValue("givenName"));
                break;

        }
    }

    /**
     * 验证中文
     */
    public Boolean StringFilter(String str) {
        // Accepts only characters from U+4E00 to U+9FA5 and U+F900 to U+FA2D; the + requires at
        // least one, so an empty string fails.
        String regEX = "^[\\u4e00-\\u9fa5\\uf900-\\ufa2d]+$";
        Pattern p = Pattern.compile(regEX);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * 验证身份证
     */
    public Boolean IdFilter(String str) {
        //15位和18位身份证号码的正则表达式
        Pattern idNumPattern = Pattern.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])");
        // matches() needs the whole string to fit: 15 or 18 characters, all digits except the
        // last, which may also be a letter, such as seventeen digits followed by X.
        Matcher idNumMatcher = idNumPattern.matcher(str);
        return idNumMatcher.matches();
    }

    /**
     * 上传身份认证
     */
    private void uploadIdentify(String surname, String given, String idCard) {
        // Handles the upload result: onNext on success, onError on failure.
        SubscriberOnErrorListener obtainCarbonMileageOnNext = new SubscriberOnErrorListener<IdentificationResult>() {
            @Override
            public void onNext(IdentificationResult identificationResult) {
                // Stored first, because the success view below reads the new values back from
                // SharedPreferences.
                modifySharedPreferenceValue(identificationResult.getAccountInfo());
                submitView.setVisibility(View.GONE);
                successView.setVisibility(View.VISIBLE);
                nameText.setText(SharedPreferencesUtil.getStringValue("surname")+
                        SharedPreferencesUtil.getStringValue("givenName"));
                cardText.setText(SharedPreferencesUtil.getStringValue("cardSecret"));
                // A missing extra reads as 0; for example coupleStatus 3 with carStatus 1 shows a
                // dialog with only the couple button.
                int coupleStatus = getIntent().getExtras().getInt("coupleStatus");
                int carStatus = getIntent().getExtras().getInt("carStatus");
                // Written before showIdSuccessDialog, because IDSuccessDialog reads this flag when
                // it is created.
                SharedPreferencesUtil.putBooleanValue("isStarMember",identificationResult.isStarMember());
                if (coupleStatus == 3 || carStatus == 0) {
                    showIdSuccessDialog(coupleStatus, carStatus);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Shows the error's message text as a toast.
                ToastUtil.show(mContext, e.getMessage());
            }
        };

        // ProgressSubscriber wraps the listener with the context; arguments go in the order ID
        // number, surname, given name.
        apiFactory.modifyAuthInfo(new ProgressSubscriber<>(obtainCarbonMileageOnNext, mContext),
                idCard, surname, given);
    }

    /**
     * 更新SharedPreference信息
     */
    private void modifySharedPreferenceValue(IdentificationResult.AccountInfo accountInfo) {
        // Uses the same keys that onCreate and the update_text branch read back; cardSecret holds
        // the returned ID number.
        SharedPreferencesUtil.putStringValue("surname", accountInfo.getSurname());
        SharedPreferencesUtil.putStringValue("givenName", accountInfo.getGivenName());
        SharedPreferencesUtil.putIntValue("gender", accountInfo.getGender());
        SharedPreferencesUtil.putStringValue("cardSecret", accountInfo.getIdNumber());
    }

    private class CPTextWatcher implements TextWatcher {

        /**
         * 1 is the surname, 2 the given name, and any other value the ID number.
         */
        private int flag;

        public CPTextWatcher(int flag) {
            this.flag = flag;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text made only of spaces counts as empty, matching the trim used on submit.
            if (s.toString().trim().length() == 0) {
                if (flag == 1) {
                    nameEmpty = true;
                } else if (flag == 2) {
                    givenEmpty = true;
                } else {
                    idEmpty = true;
                }
            } else {
                if (flag == 1) {
                    nameEmpty = false;
                } else if (flag == 2) {
                    givenEmpty = false;
                } else {
                    idEmpty = false;
                }
            }

            // Submit turns blue and clickable only when none of the three fields is blank.
            if (!nameEmpty && !idEmpty && !givenEmpty) {
                submitLayout.setBackgroundResource(R.drawable.shape_corner5_68bcff);
                submitLayout.setClickable(true);
            } else {
                submitLayout.setBackgroundResource(R.drawable.shape_corner5_d4d4d4);
                submitLayout.setClickable(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the start of this page for analytics; onPause marks its end.
        MobclickAgent.onPageStart("IdentificationActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back mirrors the return button's choice between HomeActivity and RESULT_OK, then passes
        // to super so the default back handling still closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Bundle data = getIntent().getExtras();
            //是否是注册时认证成功
            if (data != null && data.getBoolean("isRegister")) {
                Bundle bundle = new Bundle();
                HomeActivity.startActivity(mContext, bundle);
            }else{
                setResult(RESULT_OK);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing begun in onResume.
        MobclickAgent.onPageEnd("IdentificationActivity");
        MobclickAgent.onPause(this);
    }
}

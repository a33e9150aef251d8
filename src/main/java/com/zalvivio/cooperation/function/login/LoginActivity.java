/*
 * Drives phone-number sign-in with an SMS code. Tapping the send label requests a code, and a
 * success starts a 60-second countdown that blocks new requests. Submitting the phone and code
 * fetches user info, which is saved to shared preferences. Three follow-up posts then store home
 * and work locations, fill the local reject-reason table, and save the NIM account pair before
 * logging in with it. Afterwards the screen opens identification for new registrants or home for
 * others. Each resume checks the listed permissions, opens the permission screen if any is
 * missing, and a denial closes this screen.
 */
package com.zalvivio.cooperation.function.login;

import com.zalvivio.cooperation.http.HttpConstant;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.constant.PConstant;
import com.zalvivio.cooperation.db.ReasonHelper;
import com.zalvivio.cooperation.function.HomeActivity;
import com.zalvivio.cooperation.function.PermissionsActivity;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.base.BaseApplication;
import com.zalvivio.cooperation.function.driver.match.cancel.RejectReason;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.identity.IdentificationActivity;
import com.zalvivio.cooperation.function.sidemenu.setting.RuleProtocolActivity;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnErrorListener;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnNextListener;
import com.zalvivio.cooperation.util.ConfigUtil;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.PermissionsChecker;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.zalvivio.cooperation.util.ToastUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * signin
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText phone_et;
    private EditText identify_et;
    private TextView identify_tv;
    private Context mContext;
    private ReasonHelper reasonHelper;
    /**
     * Seconds left shown on the send label; onTick decrements it and onFinish puts it back to 60,
     * so it has to start at 60 to agree with the timer's 60-second length.
     */
    private int count = 60;
    private RelativeLayout signIn;
    private RelativeLayout clearLayout;
    private RelativeLayout phoneLayout;
    private LoginApiFactory apiFactory;
    /**
     * Built once, lazily, by updateView and reused for every later code request; onDestroy cancels
     * it.
     */
    private CountDownTimer timer;
    private static final int REQUEST_PERMISSION = 2016; // 请求码
    /**
     * Checked on every onResume and handed to the permission screen when any of them is missing.
     */
    static final String[] PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA};

    // 用于检测权限
    private PermissionsChecker mPermissionsChecker;

    /**
     * Puts the String carried in a message's obj into the verification code field; it is created
     * on the thread that builds the activity, so its messages are handled there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String identify = (String) msg.obj;
            identify_et.setText(identify);
        }

    };

    /**
     * Copies the bundle's extras onto an intent for this screen and starts it from the given
     * context.
     */
    public static
    void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);

        mContext = this;

        clearLayout = (RelativeLayout) findViewById(R.id.clear_layout);
        clearLayout.setOnClickListener(this);
        phone_et = (EditText) findViewById(R.id.phone_value);
        phone_et.addTextChangedListener(new CPTextWatcher());
        phoneLayout = (RelativeLayout) findViewById(R.id.phone_layout);
        identify_et = (EditText) findViewById(R.id.identify_value);
        identify_tv = (TextView) findViewById(R.id.identify_name);
        identify_tv.setOnClickListener(this);

        // Restores the last signed-in number and moves focus to the surrounding layout, so the
        // phone field is filled but is not the focused view.
        String oldPN = SharedPreferencesUtil.getStringValue("phoneNumber");
        if (oldPN != null) {
            phone_et.setText(oldPN);
            phoneLayout.setFocusable(true);
            phoneLayout.setFocusableInTouchMode(true);
            phoneLayout.requestFocus();
        }

        signIn = (RelativeLayout) findViewById(R.id.signin_bt);
        signIn.setOnClickListener(this);
        reasonHelper = new ReasonHelper(mContext);

        findViewById(R.id.identify_in).setOnClickListener(this);
        findViewById(R.id.rule_protocol).setOnClickListener(this);

        CheckBox checkBox = (CheckBox) findViewById(R.id.check_iv);
        // Checking the agreement box turns the sign-in button blue and clickable; unchecking turns
        // it grey and unclickable, so onClick only sees signin_bt while the box is checked.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    signIn.setBackgroundResource(R.drawable.shape_corner5_68bcff);
                    signIn.setClickable(true);
                } else {
                    signIn.setBackgroundResource(R.drawable.shape_corner5_d4d4d4);
                    signIn.setClickable(false);
                }

            }
        });

        mPermissionsChecker = new PermissionsChecker(this);

        apiFactory = LoginApiFactory.create(mContext);
    }

    @Override
    public void onClick(View v) {
        // Read and trimmed once for every branch, so surrounding spaces never reach the format
        // check or the server.
        String phone = phone_et.getText().toString().trim();
        switch (v.getId()) {
            case R.id.clear_layout:
                phone_et.setText("");
                break;
            case R.id.identify_name:
                if (!ConfigUtil.isMobileNo(phone)) {
                    ToastUtil.show(mContext, "手机号有误");
                    return;
                }

                // During the countdown the label reads "等待Ns", so only the idle text lets a tap
                // through; this stops a second code request inside the 60 seconds.
                String currString = identify_tv.getText().toString();
                if (currString.equals("点击发送")) {
                    getIdentifyCode(phone);
                }
                break;
            case R.id.rule_protocol:
                RuleProtocolActivity.startActivity(mContext);
                break;
            case R.id.signin_bt:
                // The empty check runs first so an empty field gets its own message rather than
                // the format error.
                if ("".equals(phone)) {
                    ToastUtil.show(mContext, "手机号不能为空...");
                    return;
                }

                if (!ConfigUtil.isMobileNo(phone)) {
                    ToastUtil.show(mContext, "手机号有误");
                    return;
                }

                String identify = identify_et.getText().toString().trim();
                if ("".equals(identify)) {
                    ToastUtil.show(mContext, "验证码不能为空...");
                    return;
                }

                // Only reached when the phone is non-empty, passes isMobileNo, and the trimmed
                // code is non-empty.
                signIn2Server(phone, identify);

                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 缺少权限时, 进入权限配置页面
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            PermissionsActivity.startActivityForResult(this, REQUEST_PERMISSION, PERMISSIONS);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 权限被拒绝时关闭页面
        if (requestCode == REQUEST_PERMISSION && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            finish();
        }
    }

    /**
     * Counts down 60 seconds in 1-second ticks. For example, the first tick moves count from 60 to
     * 59 and shows "等待59s" on grey. onFinish restores the idle text, count 60 and the blue
     * background, which re-enables sending in onClick.
     */
    private void updateView() {
        if (timer == null) {
            timer = new CountDownTimer(60 * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    count--;
                    identify_tv.setText("等待" + count + "s");
                    findViewById(R.id.wait_layout).setBackgroundColor(Color.parseColor("#a5a5a5"));
                }

                @Override
                public void onFinish() {
                    identify_tv.setText("点击发送");
                    count = 60;
                    findViewById(R.id.wait_layout).setBackgroundColor(Color.parseColor("#68bcff"));
                }
            };
        }

        timer.start();
    }

    private void getIdentifyCode(String phone) {

        // The countdown starts only after the server accepts the request, so a failed request
        // leaves the idle label and the user can tap again at once.
        SubscriberOnNextListener getCodeOnNext = new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String identify) {
                // The code reaches the user by SMS only; the user types it in.
                updateView();
            }
        };

        apiFactory.getIdentifyCode(new ProgressSubscriber(getCodeOnNext, mContext), phone);
    }

    private void signIn2Server(final String phone, String identify) {

        // A device id stored earlier is reused; a missing or empty one is replaced by
        // ConfigUtil.obtainUUID, and the result is sent as deviceToken.
        String uniqueId = SharedPreferencesUtil.getStringValue("deviceUuid");
        if (uniqueId == null || "".equals(uniqueId)) {
            uniqueId = ConfigUtil.obtainUUID(mContext);
        }

        SubscriberOnErrorListener getUserInfoOnNext = new SubscriberOnErrorListener<UserInfo>() {
            @Override
            public void onNext(UserInfo userInfo) {
                // STEP1 保存本地偏好设置
                String currentPhone = SharedPreferencesUtil.getPhoneNumber();
                // Comparing with the number stored before this login decides whether another
                // user's data is present; that data is cleared first, then
                // modifySharedPreferenceValue writes the new values, so this order must stay.
                if (!currentPhone.equals(phone)) { // 本地偏好设置只保存一个用户
                    SharedPreferencesUtil.clear();
                    BaseApplication.getInstance().setAllFriendMap(null);
                }
                modifySharedPreferenceValue(userInfo);

                // STEP2 获取常用地址
                getCommonLocation();

                // STEP3 请求拒绝理由
                getRejectReasons();

                // STEP4 获取NIM账号并登录
                getNimToken();

                // New registrants go to identification with authStatus 0, carStatus 0,
                // coupleStatus 3 and isRegister true; existing users go to home with an empty
                // bundle.
                if (userInfo.isRegister()) {

                    Bundle bundle = new Bundle();
                    bundle.putInt("authStatus", 0);
                    bundle.putInt("carStatus", 0);
                    bundle.putInt("coupleStatus", 3);
                    bundle.putBoolean("isRegister", true);
                    IdentificationActivity.startActivity(mContext, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    HomeActivity.startActivity(mContext, bundle);
                }

                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                finish();
            }

            @Override
            public void onError(Throwable t){
                // Failures from the user-info request show only the throwable's message as a toast
                // and leave the screen open for another try.
                ToastUtil.show(mContext, t.getMessage());
            }
        };

        // The channel name is sent as the request's "source" field.
        String channelName = ConfigUtil.getChannelName(this);
        apiFactory.getUserInfo(new ProgressSubscriber(getUserInfoOnNext, mContext), phone,identify,uniqueId,channelName);
    }

    // 获取常用地址
    private void getCommonLocation() {
        String param = new String();
        HttpClient.post(LoginActivity.this, HttpConstant.GET_COMMON_LOCATION, param, new MyJsonHttpResponseHandler(LoginActivity.this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                String msg = response.optString("msg");
                // Success is recognised only by the exact msg text "操作成功"; any other msg is
                // ignored silently.
                if ("操作成功".equals(msg)) {
                    JSONObject data = response.optJSONObject("data");
                    JSONObject location = data.optJSONObject("location");
                    // Y is stored as latitude and X as longitude, joined as "lat,lon". For
                    // example, Y 31.2 and X 121.5 become "31.2,121.5". A missing number comes back
                    // from optDouble as NaN and is stored as "NaN".
                    double homeLat = location.optDouble("homeLocationY");
                    double homeLon = location.optDouble("homeLocationX");
                    String homeTitle = location.optString("homeName");
                    double workLat = location.optDouble("companyLocationY");
                    double workLon = location.optDouble("companyLocationX");
                    String workTitle = location.optString("companyName");
                    String phone = SharedPreferencesUtil.getPhoneNumber();
                    SharedPreferencesUtil.putStringValue("workLocation", workTitle);
                    SharedPreferencesUtil.putStringValue("workLatLon", workLat + "," + workLon);
                    SharedPreferencesUtil.putStringValue("homeLocation", homeTitle);
                    SharedPreferencesUtil.putStringValue("homeLatLon", homeLat + "," + homeLon);
                }
            }

            @Override
            public void onFailure(Throwable arg0, String arg1) {
                super.onFailure(arg0, arg1);
                // A failure is only logged, so previously stored locations stay as they were.
                LogUtil.i("get location ", "获取失败！");
            }
        });
    }

    private void getNimToken() {
        HttpClient.post(mContext, HttpConstant.GET_NIM, "", new MyJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // The account and token are stored under the PConstant keys and then used at once
                // for the NIM login; if msg is anything else, neither is stored and no login is
                // tried.
                if ("操作成功".equals(response.optString("msg"))) {
                    JSONObject data = response.optJSONObject("data");
                    SharedPreferencesUtil.putStringValue(PConstant.NIM_ACCOUNT, data.optString("nimAccount"));
                    SharedPreferencesUtil.putStringValue(PConstant.NIM_TOKEN, data.optString("nimToken"));
                    NIMClient.getService(AuthService.class).login(new LoginInfo(data.optString("nimAccount"), data.optString("nimToken")));
                }
            }
        });
    }

    private void getRejectReasons() {
        String param = new String();
        HttpClient.post(mContext, HttpConstant.REJECT_REASON_LIST, param, new MyJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                String msg = response.optString("msg");
                if ("操作成功".equals(msg)) {
                    JSONObject data = response.optJSONObject("data");
                    JSONArray rejectReasons = data.optJSONArray("rejectReasons");
                    // The table is created before any insert, and each array element becomes one
                    // inserted RejectReason row carrying its role.
                    reasonHelper.createReasonTable();
                    for (int i = 0; i < rejectReasons.length(); i++) {
                        JSONObject rejectReason = rejectReasons.optJSONObject(i);
                        String roleName = rejectReason.optString("role");
                        RejectReason reason = new RejectReason();
                        reason.setRejectId(rejectReason.optString("id"));
                        reason.setMessageFrom(rejectReason.optString("messageFrom"));
                        reason.setMessageTo(rejectReason.optString("messageTo"));
                        // optInt gives 0 when isDefault is missing.
                        reason.setIsDefault(rejectReason.optInt("isDefault"));
                        reason.setRole(roleName);
                        reasonHelper.insertReason(reason);
                    }
                }
            }

            @Override
            public void onFailure(Throwable arg0, String arg1) {
                super.onFailure(arg0, arg1);
            }
        });
    }

    /**
     * The token, phone, auth statuses and profile are written only when accountInfo is present.
     * Every tip flag is set to isRegister, so tips show for new registrants and are turned off for
     * returning users.
     */
    private void modifySharedPreferenceValue(UserInfo userInfo) {
        if (userInfo.getAccountInfo() != null) {
            SharedPreferencesUtil.putStringValue("token", userInfo.getToken());
            SharedPreferencesUtil.putStringValue("phoneNumber", userInfo.getAccountInfo().getPhoneNumber());
            SharedPreferencesUtil.putIntValue("authStatus", userInfo.getPermission().getAuthStatus());
            SharedPreferencesUtil.putIntValue("driverAuthStatus", userInfo.getPermission().getDriverAuthStatus());
            SharedPreferencesUtil.putIntValue("passengerAuthStatus", userInfo.getPermission().getPassengerAuthStatus());

            // 可以显示导航提示
            boolean canShow = userInfo.isRegister();
            SharedPreferencesUtil.putBooleanValue("driverTip1", canShow);
            SharedPreferencesUtil.putBooleanValue("driverTip2", canShow);
            SharedPreferencesUtil.putBooleanValue("driverTip3", canShow);
            SharedPreferencesUtil.putBooleanValue("driverTip4", canShow);
            SharedPreferencesUtil.putBooleanValue("driverTip5", canShow);
            SharedPreferencesUtil.putBooleanValue("driverTip6", canShow);
            // 乘客提示
            SharedPreferencesUtil.putBooleanValue("passengerTip", canShow);

            // Photo, surname and given name overwrite stored values only when non-null, so a null
            // keeps whatever was stored before.
            if (userInfo.getAccountInfo().getPhotoUrl() != null)
                SharedPreferencesUtil.putStringValue("photoUrl", userInfo.getAccountInfo().getPhotoUrl());
            if (userInfo.getAccountInfo().getSurname() != null)
                SharedPreferencesUtil.putStringValue("surname", userInfo.getAccountInfo().getSurname());
            if (userInfo.getAccountInfo().getGivenName() != null)
                SharedPreferencesUtil.putStringValue("givenName", userInfo.getAccountInfo().getGivenName());
            SharedPreferencesUtil.putIntValue("gender", userInfo.getAccountInfo().getGender());
            SharedPreferencesUtil.putStringValue("nickName", userInfo.getAccountInfo().getNickname());
            // The account's id number is stored under the key "cardSecret".
            SharedPreferencesUtil.putStringValue("cardSecret", userInfo.getAccountInfo().getIdNumber());
        }

        // Hobbies are joined with commas and no trailing comma. For example, ["a","b","c"] becomes
        // "a,b,c", and an empty list stores "".
        List<String> hobbyList = userInfo.getAccountInfo() != null ? userInfo.getAccountInfo().getHobbys() : null;
        if (hobbyList != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < hobbyList.size(); i++) {
                if (i == hobbyList.size() - 1) {
                    sb.append(hobbyList.get(i));
                } else {
                    sb.append(hobbyList.get(i) + ",");
                }
            }
            SharedPreferencesUtil.putStringValue("hobbys", sb.toString());
        }
    }

    /**
     * Every finish, including the one after a permission denial, uses the fade transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from updating views after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Shows the clear button while the phone field has text. afterTextChanged checks the trimmed
     * text, so "  " ends with the button hidden even though onTextChanged briefly shows it.
     */
    private class CPTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().length() > 0) {
                clearLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().trim().length() == 0) {
                clearLayout.setVisibility(View.GONE);
            } else {
                clearLayout.setVisibility(View.VISIBLE);
            }
        }

    }

}

/*
 * Shows the user's identity and car verification state and opens the identity, car list and couple
 * screens. On every onResume it reloads the cached statuses from shared preferences, calls
 * queryApply to refresh the couple application, and calls synchronizeStatus to fetch the current
 * permission statuses. The replies write back into shared preferences and the fields, and the
 * permission reply repaints the two status icons. Clicks pass the status fields as they stand at
 * tap time, so a tap before a reply arrives carries the cached values.
 */
package com.zalvivio.cooperation.function.sidemenu.personality;

import com.zalvivio.cooperation.http.HttpConstant;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar.CarListActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.couple.CoupleIdentifyActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.couple.model.RelatedApply;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.identity.IdentificationActivity;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 用户信息认证
 */
public class AuthInfoActivity extends BaseActivity {

    private Context mContext;
    /**
     * Identity verification status; 2 counts as verified both for the icon and for the analytics
     * checks.
     */
    private int authStatus;
    /**
     * Driver verification status, read from the "driverAuthStatus" key.
     */
    private int carStatus;
    /**
     * Used only to detect a change from 0 to 2 for analytics; it is never shown.
     */
    private int passengerAuthStatus;
    /**
     * Defaults to 3 when nothing is cached, and is overwritten by queryApply when the server
     * returns an apply.
     */
    private int coupleStatus;
    /**
     * Null until queryApply finds an apply; once set it keeps the last apply found.
     */
    private RelatedApply relatedApply;

    /**
     * The bundle goes into the intent extras, though this activity takes its statuses from shared
     * preferences rather than the intent.
     */
    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, AuthInfoActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_info);
        TextView titleText = (TextView) findViewById(R.id.title_name);
        titleText.setText("信息认证");
        mContext = this;
        // ButterKnife.bind runs after setContentView so the views named in @OnClick exist in the
        // layout.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.identity_layout, R.id.return_layout, R.id.car_info_layout, R.id.couple_info_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.car_info_layout:
                CarListActivity.startActivity(mContext);
                break;
            case R.id.return_layout:
                finish();
                break;
            case R.id.identity_layout:
                MobclickAgent.onEvent(mContext, "0000011");

                // The identity screen gets a new bundle with three of the statuses as they stand
                // now; passengerAuthStatus is not passed.
                Bundle bundle = new Bundle();
                bundle.putInt("authStatus", authStatus);
                bundle.putInt("carStatus", carStatus);
                bundle.putInt("coupleStatus", coupleStatus);

                IdentificationActivity.startActivity(mContext, bundle);
                break;
            case R.id.couple_info_layout:
                MobclickAgent.onEvent(mContext, "0000016");

                Bundle coupleData = new Bundle();

                coupleData.putInt("status", coupleStatus);
                // relatedApply is added only when an apply has been loaded, so the extras may lack
                // it.
                if (relatedApply != null) {
                    coupleData.putParcelable("relatedApply", relatedApply);
                }
                CoupleIdentifyActivity.startActivity(mContext, coupleData);
                break;
        }
    }

    /**
     * On the success msg, parses data.apply into relatedApply and caches its status under
     * "coupleStatus"; when apply is JSON null, relatedApply and coupleStatus keep their values. No
     * view is updated here.
     */
    private void queryApply() {
        String param = new String();
        HttpClient.post(this, HttpConstant.QUERY_APPLY, param,
                new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                String msg = response.optString("msg");

                if ("操作成功".equals(msg)) {
                    JSONObject data = response.optJSONObject("data");
                    if (!data.isNull("apply")) {
                        JSONObject applyObject = data.optJSONObject("apply");
                        relatedApply = RelatedApply.json2RelatedApply(applyObject);
                        coupleStatus = relatedApply.getStatus();
                        SharedPreferencesUtil.putIntValue("coupleStatus", coupleStatus);
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, String resultMsg) {
                super.onFailure(throwable, resultMsg);
            }
        });
    }

    /**
     * Each icon shows the verified image only for status 2; every other value, including 0, shows
     * the unverified image.
     */
    private void initStatusView() {
        ImageView authTV = (ImageView) findViewById(R.id.auth_status);
        ImageView carAuthTV = (ImageView) findViewById(R.id.car_auth);

        if (authStatus == 2) {
            authTV.setImageResource(R.mipmap.authed);
        } else {
            authTV.setImageResource(R.mipmap.no_auth);
        }

        if (carStatus == 2) {
            carAuthTV.setImageResource(R.mipmap.authed);
        } else {
            carAuthTV.setImageResource(R.mipmap.no_auth);
        }
    }

    /**
     * Returns whatever HttpClient.post returns, and onResume draws the cached statuses itself only
     * when that is false. On code "0000" the reply caches the three statuses, fires an event for
     * each that went from 0 to 2, and repaints the icons.
     */
    private boolean synchronizeStatus() {
        String param = new String();
        boolean flag = HttpClient.post(mContext,
                HttpConstant.PERMISSION_INFO, param,
                new MyJsonHttpResponseHandler(mContext) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);

                        String code = response.optString("code");
                        if ("0000".equals(code)) {
                            JSONObject data = response.optJSONObject("data");
                            JSONObject permissionObject = data.optJSONObject("permisson");
                            int newAuthStatus = permissionObject.optInt("authStatus");
                            int newDriverAuthStatus = permissionObject.optInt("driverAuthStatus");
                            int newPassengerAuthStatus = permissionObject.optInt("passengerAuthStatus");

                            SharedPreferencesUtil.putIntValue("authStatus", newAuthStatus);
                            SharedPreferencesUtil.putIntValue("driverAuthStatus", newDriverAuthStatus);
                            SharedPreferencesUtil.putIntValue("passengerAuthStatus", newPassengerAuthStatus);

                            // The old fields are compared before they are overwritten below: a
                            // cached authStatus of 0 and a new value of 2 fires the event, while 1
                            // to 2 does not.
                            if (authStatus == 0 && newAuthStatus == 2) {
                                MobclickAgent.onEvent(mContext, "0000002");
                            }

                            if (carStatus == 0 && newDriverAuthStatus == 2) {
                                MobclickAgent.onEvent(mContext, "0000004");
                            }

                            if (passengerAuthStatus == 0 && newPassengerAuthStatus == 2) {
                                MobclickAgent.onEvent(mContext, "0000005");
                            }

                            // passengerAuthStatus is not updated here, so it keeps the cached
                            // value until the next onResume reloads it.
                            authStatus = newAuthStatus;
                            carStatus = newDriverAuthStatus;

                            initStatusView();
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String resultMsg) {
                        super.onFailure(throwable, resultMsg);
                    }
                });
        return flag;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AuthInfoActivity");
        MobclickAgent.onResume(this);

        queryApply();
        // Fields are reloaded on every resume, so statuses that other screens cached show up when
        // the user returns here.
        authStatus = SharedPreferencesUtil.getIntValue("authStatus");
        carStatus = SharedPreferencesUtil.getIntValue("driverAuthStatus");
        coupleStatus = SharedPreferencesUtil.getIntValue("coupleStatus", 3);
        passengerAuthStatus = SharedPreferencesUtil.getIntValue("passengerAuthStatus");
        if (!synchronizeStatus()) {
            initStatusView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AuthInfoActivity");
        MobclickAgent.onPause(this);
    }
}

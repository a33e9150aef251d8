/*
 * Runs the couple verification screen, which shows one of three panels in a single layout: a form
 * to request verification, an incoming request to accept or decline, or a status list. onCreate
 * picks the panel from the "status" and "relatedApply" extras and the phone number saved in
 * preferences, and from then on the panels hand off to each other. Submitting the form posts an
 * apply request and switches to the status list, answering an incoming request posts a confirm and
 * switches to the list or back to the form, and the reset button shown for status -1 or -2 reopens
 * the form. mePhone, read once in onCreate, decides on each panel whether the user is the
 * requester or the person asked.
 */
package com.zalvivio.cooperation.function.sidemenu.personality.authentication.couple;

import com.zalvivio.cooperation.http.HttpConstant;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.HomeActivity;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar.CarListActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.couple.model.RelatedApply;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyAsyncHttpResponseHandler;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.util.ConfigUtil;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.zalvivio.cooperation.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CoupleIdentifyActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private View submitView, askView, statusView;
    private String mePhone = "";

    private ListView statusList;
    private CoupleStatusAdapter statusAdapter;

    private EditText nameET, telephoneET;
    private RelativeLayout identifyLayout;
    /**
     * Both flags are written by the two TextWatchers in initSubmitView; the submit button turns
     * blue and clickable only when the trimmed name is non-empty and the phone passes
     * ConfigUtil.isMobileNo.
     */
    private boolean nameEnable = false;
    private boolean phoneEnable = false;

    /**
     * The bundle should carry an int "status" and a Parcelable "relatedApply"; an optional boolean
     * "isRegister" makes the back button open HomeActivity.
     */
    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, CoupleIdentifyActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_couple_identify);
        ((TextView) findViewById(R.id.title_name)).setText("夫妻认证");
        findViewById(R.id.return_layout).setOnClickListener(this);
        mContext = this;
        mePhone = SharedPreferencesUtil.getStringValue("phoneNumber");
        submitView = findViewById(R.id.identify_submit);
        askView = findViewById(R.id.identify_ask);
        statusView = findViewById(R.id.identify_status);
        // getInt returns 0 when "status" is absent, which lands in the status 0 branch below.
        int status = getIntent().getExtras().getInt("status");
        RelatedApply relatedApply = (RelatedApply) getIntent().getExtras().getParcelable("relatedApply");
        //申请夫妻版页面判断
        if (status == 0) {
            // Every branch except 3 dereferences relatedApply, so the extra must be present for
            // those statuses.
            if (mePhone.equals(relatedApply.getRelatedAccount())) {
                initAskView(relatedApply);
            } else {
                initStatusView(relatedApply);
            }
        } else if (status > 0 && status <= 2) {
            initStatusView(relatedApply);
        } else if (status == -1 || status == -2) {
            initStatusView(relatedApply);
        } else if (status == 3) {
            initSubmitView();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_layout:
                // When isRegister is true, HomeActivity is started with an empty bundle before
                // this screen finishes; without it the screen just closes.
                Bundle data = getIntent().getExtras();
                if(data!=null){
                    boolean isRegister = data.getBoolean("isRegister");
                    if(isRegister){
                        Bundle bundle = new Bundle();
                        HomeActivity.startActivity(mContext,bundle);
                    }
                }
                finish();
                break;
            // Reachable only once initStatusView has wired the reset view for status -1 or -2.
            case R.id.reset_view:
                initSubmitView();
                break;
            default:
                break;
        }
    }

    /**
     * Fills the status list from relatedApply's own status, not the intent extra. Traced: 0 gives
     * rows 0, 1, 2; 2 gives 2, 2, 2; -1 or -2 gives 3, 2, 2 and shows the reset view; 1 or any
     * other value leaves the list empty. The adapter receives both these codes and the apply
     * itself.
     */
    private void initStatusView(final RelatedApply relatedApply) {
        // Hidden first so that a redraw for a status other than -1 or -2 does not leave an earlier
        // reset view on screen.
        findViewById(R.id.reset_view).setVisibility(View.GONE);
        int status = relatedApply.getStatus();
        statusView.setVisibility(View.VISIBLE);
        submitView.setVisibility(View.GONE);
        askView.setVisibility(View.GONE);
        statusList = (ListView) statusView.findViewById(R.id.status_list);
        statusAdapter = new CoupleStatusAdapter(mContext);
        List<Integer> mData = new ArrayList<>();
        if (status == 0) {
            mData.add(0);
            mData.add(1);
            mData.add(2);
        } else if (status == 2) {
            mData.add(2);
            mData.add(2);
            mData.add(2);
        } else if (status == -2 || status == -1) {
            mData.add(3);
            mData.add(2);
            mData.add(2);
            findViewById(R.id.reset_view).setVisibility(View.VISIBLE);
            findViewById(R.id.reset_view).setOnClickListener(this);
        }
        statusAdapter.setData(mData);
        statusAdapter.setApply(relatedApply);
        statusList.setAdapter(statusAdapter);
        // Shows the other party: the applicant when this user is the related account, otherwise
        // the related party.
        if (mePhone.equals(relatedApply.getRelatedAccount())) {
            initIdentifyInfo(statusView, relatedApply.getApplyAccount(), relatedApply.getApplyName());
        } else {
            initIdentifyInfo(statusView, relatedApply.getRelatedAccount(), relatedApply.getRelatedName());
        }
    }

    /**
     * The confirm and cancel buttons both call relatedConfirm with the same apply, differing only
     * in the flag.
     */
    private void initAskView(final RelatedApply relatedApply) {
        statusView.setVisibility(View.GONE);
        submitView.setVisibility(View.GONE);
        askView.setVisibility(View.VISIBLE);
        TextView applyPhone = (TextView) askView.findViewById(R.id.phone);
        TextView applyName = (TextView) askView.findViewById(R.id.name);
        applyPhone.setText(relatedApply.getApplyAccount());
        applyName.setText(relatedApply.getApplyName());
        askView.findViewById(R.id.confirm_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relatedConfirm(relatedApply, true);
            }
        });
        askView.findViewById(R.id.cancel_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relatedConfirm(relatedApply, false);
            }
        });
    }

    /**
     * Posts the apply id and the answer. Success is recognised only by the reply's "msg" equalling
     * the exact success text; any other msg is toasted, and a reply without "msg" changes nothing.
     */
    private void relatedConfirm(final RelatedApply relatedApply, final boolean isConfirm) {
        final String url = HttpConstant.RELATED_CONFIRM;
        JSONObject json = new JSONObject();
        try {
            json.put("relatedId", relatedApply.getId());
            json.put("isConform", isConfirm);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(this, url, json.toString(), new MyJsonHttpResponseHandler(this) {

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                if (response.has("msg")) {
                    String msg = response.optString("msg");
                    if ("操作成功".equals(msg)) {
                        if (isConfirm) {
                            initIdentifyInfo(statusView, relatedApply.getApplyAccount(), relatedApply.getApplyName());
                            // Marking the local copy as 2 makes initStatusView build the 2, 2, 2
                            // rows without fetching again.
                            relatedApply.setStatus(2);
                            initStatusView(relatedApply);
                        } else {
                            // A declined request returns the user to the form so a new request can
                            // be sent.
                            initSubmitView();
                        }
                    } else {
                        ToastUtil.show(mContext,msg);
                    }
                }
            }

            @Override
            public void onFailure(Throwable arg0, String arg1) {
                super.onFailure(arg0, arg1);

            }
        });
    }

    private void initSubmitView() {
        statusView.setVisibility(View.GONE);
        submitView.setVisibility(View.VISIBLE);
        askView.setVisibility(View.GONE);
        identifyLayout = (RelativeLayout) submitView.findViewById(R.id.identify_layout);
        identifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relatedApply();
            }
        });
        // This must follow setOnClickListener, because registering a click listener makes a View
        // clickable; reversing the order would let an unfilled form submit.
        identifyLayout.setClickable(false);
        telephoneET = (EditText) submitView.findViewById(R.id.telephone);
        nameET = (EditText) submitView.findViewById(R.id.name);
        nameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input counts as empty, so "  " keeps the button disabled.
                String content = s.toString().trim();
                if (content.length() > 0) {
                    nameEnable = true;
                } else {
                    nameEnable = false;
                }
                // Both watchers repeat the same check, since either field can be the one edited
                // last.
                if (phoneEnable && nameEnable) {
                    identifyLayout.setBackgroundColor(Color.parseColor("#35b4f2"));
                    identifyLayout.setClickable(true);
                } else {
                    identifyLayout.setBackgroundColor(Color.parseColor("#c7c7c7"));
                    identifyLayout.setClickable(false);
                }
            }

        });
        telephoneET.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString().trim();
                // Validity is whatever ConfigUtil.isMobileNo decides for the trimmed text, and it
                // is rechecked on every edit.
                if (ConfigUtil.isMobileNo(content)) {
                    phoneEnable = true;
                } else {
                    phoneEnable = false;
                }
                if (phoneEnable && nameEnable) {
                    identifyLayout.setBackgroundColor(Color.parseColor("#35b4f2"));
                    identifyLayout.setClickable(true);
                } else {
                    identifyLayout.setBackgroundColor(Color.parseColor("#c7c7c7"));
                    identifyLayout.setClickable(false);
                }
            }

        });
    }

    /**
     * 提交申请
     */
    private void relatedApply() {
        // Sends the trimmed name and number typed in the form; the button can only be clicked once
        // both have passed the watchers' checks.
        String url = HttpConstant.RELATED_APPLY;
        JSONObject json = new JSONObject();
        try {
            json.put("relatedName", nameET.getText().toString().trim());
            json.put("relatedNumber", telephoneET.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(this, url, json.toString(),
                new MyAsyncHttpResponseHandler(mContext,"提交中...") {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String msg = jsonObject.optString("msg");
                            if ("操作成功".equals(msg)) {
                                // A success reply is expected to hold data.apply; optJSONObject
                                // returns null for a missing "data", and the chained call would
                                // then throw.
                                JSONObject applyObject = jsonObject.optJSONObject("data").optJSONObject("apply");
                                RelatedApply relatedApply = RelatedApply.json2RelatedApply(applyObject);
                                // Stores 0 under coupleStatus and redraws with the returned apply,
                                // so the status list follows the server's status rather than a
                                // local guess.
                                SharedPreferencesUtil.putIntValue("coupleStatus",0);
                                initStatusView(relatedApply);
                                //判断是否需要输入车辆信息
                                int carStatus = SharedPreferencesUtil.getIntValue("driverAuthStatus");
                                if (carStatus == 0) {
                                    //需要时弹出对话框,引导添加车辆
                                    showSubmitCoupleDialog();
                                }
                            } else {
                                ToastUtil.show(mContext,msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(Throwable arg0, String tipInfo) {
                        super.onFailure(arg0, tipInfo);

                    }
                });

    }

    /**
     * Looks up the phone and name views inside the given panel, so the ask and status panels each
     * need their own R.id.phone and R.id.name; the phone is formatted by ConfigUtil.to334 before
     * display.
     */
    private void initIdentifyInfo(View view, String phoneNumber, String name) {
        ((TextView) view.findViewById(R.id.phone)).setText(ConfigUtil.to334(phoneNumber));
        ((TextView) view.findViewById(R.id.name)).setText(name);
    }

    /**
     * 显示提交夫妻认证成功对话框
     */
    private void showSubmitCoupleDialog() {
        // The positive button opens the car list and closes this screen; the negative button only
        // dismisses, leaving the status list showing.
        SubmitCoupleSuccessDialog.Builder builder = new SubmitCoupleSuccessDialog.Builder(mContext);
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                CarListActivity.startActivity(mContext);
                finish();
            }
        });
        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one in onPause so Umeng pairs the start and end of this
        // page.
        MobclickAgent.onPageStart("CoupleIdentifyActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CoupleIdentifyActivity");
        MobclickAgent.onPause(this);
    }
}

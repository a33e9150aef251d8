/*
 * Drives a couple-verification screen that switches among four stacked layouts: submit, ask,
 * success and failure. On creation it reads the user's own phone number from shared preferences,
 * then asks the server for the current application. The returned status, and which side of the
 * application the user is on, choose the layout. From the submit layout the user sends a partner
 * number, from the ask layout the user accepts or rejects an incoming request, and from the
 * failure layout the user can return to submitting. Each init method hides the other three
 * layouts, and a server reply counts as successful only when its msg equals the fixed success
 * text.
 */
package com.zalvivio.cooperation.ui.activity;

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
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyAsyncHttpResponseHandler;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.model.entity.RelatedApply;
import com.zalvivio.cooperation.ui.BaseActivity;
import com.zalvivio.cooperation.ui.view.PercentageTextView;
import com.zalvivio.cooperation.ui.view.PercentageView;
import com.zalvivio.cooperation.util.ConfigUtil;
import com.zalvivio.cooperation.util.SharedPreferenceUtil;
import com.zalvivio.cooperation.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:夫妻认证
 */
public class CoupleIdentifyActivity extends BaseActivity implements View.OnClickListener {

    public static final int REQUEST_IMAGE = 2000;
    public static final int REQUEST_PREVIEW = 2001;
    /**
     * Set to this activity in onCreate and used for toasts and as the context of the request
     * handler in relatedApply.
     */
    private Context mContext;
    private RelativeLayout submitLayout;
    private RelativeLayout askLayout;
    private RelativeLayout successLayout;
    private RelativeLayout failureLayout;
    private RelativeLayout identifyLayout;
    /**
     * Content views for the four states; the init methods search child widgets inside them, so the
     * same id, such as phone, resolves to a different widget in each.
     */
    private View submitView;
    private View askView;
    private View successView;
    private View failureView;
    private EditText telephoneET;
    /**
     * Sent as relatedId by relatedApply; stays empty unless the queried application has status 3,
     * in which case its id is kept so the resubmission refers to it.
     */
    private String relatedId = "";
    /**
     * The user's own number, compared with an application's related account to tell whether the
     * user applied or is the one being asked.
     */
    private String mePhone = "";
    //判断是否是从网络请求结果跳转
    private boolean isFromNetwork = false;

    /**
     * Launches this screen from any context with a plain intent and no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, CoupleIdentifyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_couple_identify);
        ((TextView) findViewById(R.id.title_name)).setText("夫妻认证");
        findViewById(R.id.return_layout).setOnClickListener(this);
        mContext = this;
        // Read before queryApply starts, because the query callback compares the application
        // against this number.
        mePhone = SharedPreferenceUtil.getValue("markIdTable", "phoneNumber",  mContext);
        submitLayout = (RelativeLayout) findViewById(R.id.couple_identify_submit);
        askLayout = (RelativeLayout) findViewById(R.id.couple_identify_ask);
        successLayout = (RelativeLayout) findViewById(R.id.couple_identify_success);
        failureLayout = (RelativeLayout) findViewById(R.id.couple_identify_failure);
        submitView = findViewById(R.id.identify_submit);
        askView = findViewById(R.id.identify_ask);
        successView = findViewById(R.id.identify_success);
        failureView = findViewById(R.id.identify_failure);
        // Every layout choice starts from this query; no layout visibility is changed by this code
        // until it answers.
        queryApply();

    }

    @Override
    public void onClick(View v) {
        // Only the back control is routed here; the other buttons get their own listeners inside
        // the init methods.
        switch (v.getId()){
            case R.id.return_layout:
                finish();
                break;
        }
    }
    private void queryApply(){

        // The query sends an empty string as its body.
        String param = new String();
        HttpClient.post(this, "https://api.carpool.example/carpool-server-api/userrelated/queryapply", param, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                String msg = response.optString("msg");
                if ("操作成功".equals(msg)) {
                    JSONObject data = response.optJSONObject("data");
                    // An empty data object means there is no application, so the blank submit form
                    // is shown.
                    if (data.length() == 0){
                        initSubmitView();
                    } else {
                        JSONObject applyObject = data.optJSONObject("apply");
                        RelatedApply relatedApply = RelatedApply.json2RelatedApply(applyObject);
                        int status = relatedApply.getStatus();
                        // Status 0 is pending: if the user's number is the related account,
                        // someone else applied and the user must answer; otherwise the user
                        // applied and the success layout shows 1%. For example, with mePhone A and
                        // relatedAccount A, the ask layout shows the applicant's number.
                        if (status == 0) {
                            if (mePhone.equals(relatedApply.getRelatedAccount())) {
                                //别人申请
                                //在同意和拒绝之间选择
                                initAskView(relatedApply);

                            } else {
                                //自己申请
                                initSuccessView(relatedApply);
                            }
                        } else if (status > 0 && status <= 2) {
                            // Statuses 1 and 2 become 50% and 100% in initSuccessView; any status
                            // outside 0, 1, 2, -1, -2 and 3 leaves the screen unchanged.
                            initSuccessView(relatedApply);
                        } else if (status == -1 || status == -2) {
                            //认证失败
                            initFailureView(relatedApply);
                        } else if (status == 3) {
                            //重新提交申请
                            relatedId = relatedApply.getId();
                            // This overload prefills the partner number from the earlier
                            // application.
                            initSubmitView(relatedApply);
                        }
                    }
                } else {
                    // Any other msg is shown to the user unchanged.
                    ToastUtil.show(mContext, msg);
                }
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject errorResponse) {
                super.onFailure(throwable, errorResponse);
            }
        });
    }
    /**
     * Description:认证成功
     * <p/>
     * */
    private void initSuccessView(RelatedApply relatedApply){
        // Progress is derived from status: 0 gives 1%, 1 gives 50% and 2 gives 100%; any other
        // status leaves both widgets as they were.
        int status = relatedApply.getStatus();
        successLayout.setVisibility(View.VISIBLE);
        submitLayout.setVisibility(View.GONE);
        askLayout.setVisibility(View.GONE);
        failureLayout.setVisibility(View.GONE);
        PercentageTextView percentageTextView = (PercentageTextView) successView.findViewById(R.id.percentage_text_view);
        PercentageView percentageView = (PercentageView) successView.findViewById(R.id.percentage_view);
        if (status == 0){
            percentageTextView.setContent("1%");
            percentageView.setContent("1%");
        }else if (status == 1){
            percentageTextView.setContent("50%");
            percentageView.setContent("50%");
        }else if (status == 2){
            percentageTextView.setContent("100%");
            percentageView.setContent("100%");
        }
        // Shows the other party: the applicant when the user is the related account, otherwise the
        // related account.
        if (mePhone.equals(relatedApply.getRelatedAccount())){
            initIdentifyInfo(successView, relatedApply.getApplyAccount());
        } else {
            initIdentifyInfo(successView, relatedApply.getRelatedAccount());
        }
    }
    /**
     * Description:认证失败
     * <p/>
     * */
    private void initFailureView(RelatedApply relatedApply){
        successLayout.setVisibility(View.GONE);
        submitLayout.setVisibility(View.GONE);
        askLayout.setVisibility(View.GONE);
        failureLayout.setVisibility(View.VISIBLE);
        PercentageTextView percentageTextView = (PercentageTextView) failureView.findViewById(R.id.percentage_text_view);
        PercentageView percentageView = (PercentageView) failureView.findViewById(R.id.percentage_view);
        // Failure reuses the full 100% bar, with the text widget told the result is not a success.
        percentageTextView.isSuccess(false);
        percentageTextView.setContent("100%");
        percentageView.setContent("100%");
        if (mePhone.equals(relatedApply.getRelatedAccount())){
            initIdentifyInfo(failureView, relatedApply.getApplyAccount());
        } else {
            initIdentifyInfo(failureView, relatedApply.getRelatedAccount());
        }

        // Retrying opens the empty submit form; relatedId keeps whatever value it already held.
        failureView.findViewById(R.id.update_identify_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSubmitView();
            }
        });
    }
    /**
     * Description:请求确认
     * <p/>
     * */
    private void initAskView(final RelatedApply relatedApply){

        successLayout.setVisibility(View.GONE);
        submitLayout.setVisibility(View.GONE);
        askLayout.setVisibility(View.VISIBLE);
        failureLayout.setVisibility(View.GONE);

        // The incoming request shows who applied.
        TextView applyPhone = (TextView) askView.findViewById(R.id.phone);
        applyPhone.setText(relatedApply.getApplyAccount());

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
     * Answers an incoming application by its id, sending the boolean choice under the key
     * isConform.
     */
    private void relatedConfirm(final RelatedApply relatedApply, final boolean isConfirm){
        JSONObject json = new JSONObject();
        try {
            json.put("relatedId", relatedApply.getId());
            json.put("isConform", isConfirm);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(this, "https://api.carpool.example/carpool-server-api/userrelated/relatedconform", json.toString(), new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                // Replies without a msg field are ignored.
                if (response.has("msg")){
                    String msg = response.optString("msg");
                    if ("操作成功".equals(msg)) {
                        if (isConfirm) {
                            // The success layout is built from the same RelatedApply object read
                            // by the query, so its status is still the one read then, 0 for an
                            // ask, giving 1%; initSuccessView also writes the phone field again.
                            initIdentifyInfo(successView, relatedApply.getApplyAccount());
                            initSuccessView(relatedApply);
                        } else {
                            // A rejection returns the user to an empty submit form.
                            initSubmitView();
                        }
                    } else {
                        ToastUtil.show(mContext, msg);
                    }
                }

            }

            @Override
            public void onFailure(Throwable throwable, JSONObject errorResponse) {
                super.onFailure(throwable, errorResponse);
            }
        });
    }
    /**
     * Description:根据网络结果初始化界面
     * <p/>
     * */
    private void initSubmitView(RelatedApply relatedApply) {
        // The plain overload must run first because it assigns telephoneET; setting text before it
        // would reach an unassigned field on the first display.
        initSubmitView();
        isFromNetwork = true;
        // Setting the text fires the watcher just registered, so a valid stored number enables the
        // submit button at once.
        telephoneET.setText(relatedApply.getRelatedAccount());
    }
    /**
     * Description:输入手机号认证
     * <p/>
     * */
    private void initSubmitView(){
        successLayout.setVisibility(View.GONE);
        submitLayout.setVisibility(View.VISIBLE);
        askLayout.setVisibility(View.GONE);
        failureLayout.setVisibility(View.GONE);
        identifyLayout = (RelativeLayout) submitView.findViewById(R.id.identify_layout);
        // Registering a click listener makes the layout clickable, which is why it is disabled
        // right after registration; the handler also validates again before sending.
        identifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ConfigUtil.isMobileNo(telephoneET.getText().toString().trim())){
                    ToastUtil.show(mContext, "请输入正确的手机号!");
                } else {
                    relatedApply();
                }
            }
        });
        //输入有效手机号前不可点击
        identifyLayout.setClickable(false);
        // The field is looked up on every call to this method, and each call adds another watcher
        // to it.
        telephoneET = (EditText) submitView.findViewById(R.id.telephone);
        telephoneET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString().trim();
                // Only a valid number enables and colors the button; nothing here disables it
                // again, so the click handler's own check covers later edits.
                if (ConfigUtil.isMobileNo(content)){
                    identifyLayout.setBackgroundColor(Color.parseColor("#35b4f2"));
                    identifyLayout.setClickable(true);
                }
            }
        });
    }
    /**
     * Sends the trimmed partner number together with relatedId, which is empty for a first
     * application and the earlier id when resubmitting.
     */
    private void relatedApply(){
        JSONObject json = new JSONObject();
        try {
            json.put("relatedId", relatedId);
            json.put("relatedNumber", telephoneET.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the other two calls, this handler receives the reply as a string, so it is parsed
        // here and JSON errors are only printed.
        HttpClient.post(this, "https://api.carpool.example/carpool-server-api/userrelated/relatedapply", json.toString(), new MyAsyncHttpResponseHandler(mContext, "提交中...") {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    String msg = jsonObject.optString("msg");
                    if ("操作成功".equals(msg)){
                        // The new application is read from data.apply and shown as progress, its
                        // status choosing the percentage.
                        JSONObject applyObject = jsonObject.optJSONObject("data").optJSONObject("apply");
                        RelatedApply relatedApply = RelatedApply.json2RelatedApply(applyObject);
                        initSuccessView(relatedApply);
                    } else {
                        ToastUtil.show(mContext, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable throwable, String tipInfo) {
                super.onFailure(throwable, tipInfo);
            }
        });
    }
    /**
     * Description:初始化个人信息
     * <p/>
     * */
    private void initIdentifyInfo(View view, String phoneNumber){
        // Searches only inside the container passed in, so the phone widget of that layout is the
        // one filled.
        TextView phone = (TextView) view.findViewById(R.id.phone);
        phone.setText(phoneNumber);
    }

}

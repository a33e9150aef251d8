/*
 * Lets the user file a complaint about the trip record handed over by CommentActivity's menu.
 * onCreate builds a single-choice list of reasons from a string array picked by role, preselects
 * the first one and fills the header from roleRecord. Tapping send joins the chosen reason with
 * the optional free text and posts it, and a success reply greys and disables send so the
 * complaint goes out once from this screen.
 */
package com.zalvivio.cooperation.function.sidemenu.trail;

import com.zalvivio.cooperation.http.HttpConstant;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.driver.match.cancel.RejectReason;
import com.zalvivio.cooperation.function.driver.match.cancel.RejectReasonAdapter;
import com.zalvivio.cooperation.function.sidemenu.trail.model.RoleRecord;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyAsyncHttpResponseHandler;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投诉
 */
public class ComplainActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private ListView reasonList;
    /**
     * One entry per string in the chosen array; freshList keeps exactly one of them checked.
     */
    private List<RejectReason> reasons = new ArrayList<>();
    private RejectReasonAdapter reasonAdapter;
    private EditText reasonContent;
    private String role;
    private RoleRecord roleRecord;
    private RelativeLayout sendLayout;

    /**
     * 跳转该界面的方法
     *
     * @param context 上下文
     */
    public static void startActivity(Context context,Bundle bundle) {
        Intent intent = new Intent(context, ComplainActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);
        TextView title = (TextView) findViewById(R.id.title_name);
        title.setText("投诉");
        mContext = this;
        findViewById(R.id.return_layout).setOnClickListener(this);
        sendLayout = (RelativeLayout) findViewById(R.id.send_layout);
        sendLayout.setOnClickListener(this);
        reasonContent = (EditText) findViewById(R.id.reason_content);
        reasonList = (ListView) findViewById(R.id.reason_list);
        // Extras must carry "role" and "roleRecord", as CommentActivity's complain menu puts them.
        Bundle bundle = getIntent().getExtras();
        role = bundle.getString("role");
        roleRecord = bundle.getParcelable("roleRecord");
        String[] reasonContent ;
        // role is the other party's: a passenger complaining about a driver picks from the
        // passenger_complain list; any other role, including null, picks from driver_complain.
        if("driver".equals(role)){
            reasonContent = getResources().getStringArray(R.array.passenger_complain);
        }else {
            reasonContent= getResources().getStringArray(R.array.driver_complain);
        }
        for (int i= 0;i < reasonContent.length;i++){
            RejectReason reason = new RejectReason(reasonContent[i]);
            reasons.add(reason);
        }
        initView();
        // Preselecting the first reason means getReason has a value even if the user never taps
        // the list; the chosen array must hold at least one string.
        reasons.get(0).setCheck(true);
        reasonAdapter = new RejectReasonAdapter(mContext,reasons);
        reasonList.setAdapter(reasonAdapter);
        reasonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                freshList(position);
            }
        });
    }

    private void initView() {
        ImageView roleLabel = (ImageView) findViewById(R.id.role_label);
        TextView roleName = (TextView) findViewById(R.id.role_name);
        TextView roleTime = (TextView) findViewById(R.id.role_time);
        ImageView roleSrc = (ImageView) findViewById(R.id.role_src);
        // Avatar falls back to the default header while loading, on failure and for an empty URL,
        // with memory and disk caching.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.default_header)
                .showImageOnFail(R.mipmap.default_header)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.mipmap.default_header)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().displayImage(roleRecord.getPhotoUrl(), roleSrc, options);
        if("driver".equals(role)){
            roleLabel.setImageResource(R.mipmap.history_driver);
        }else{
            roleLabel.setImageResource(R.mipmap.history_pass_icon);
        }
        if (roleRecord.getGender() == 0) {
            roleName.setText(roleRecord.getSurname() + "先生");
        } else {
            roleName.setText(roleRecord.getSurname() + "女士");
        }
        roleTime.setText(roleRecord.getTakeOnTime());
        // Send colour matches CommentActivity's send button: orange for driver, blue for any other
        // role.
        if("driver".equals(role)){
            sendLayout.setBackgroundColor(Color.parseColor("#ffa700"));
        }else {
           sendLayout.setBackgroundColor(Color.parseColor("#36a4f6"));
        }
    }

    /**
     * 刷新adapter
     *
     * @param checkPosition 选中position
     */
    public void freshList(int checkPosition) {
        for (int i = 0; i < reasons.size(); i++) {
            if (i == checkPosition) {
                reasons.get(i).setCheck(true);
            } else {
                reasons.get(i).setCheck(false);
            }
        }
        reasonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.return_layout:
                finish();
                break;
            case R.id.send_layout:
                String content = reasonContent.getText().toString().trim();
                // Only the free text is capped: more than 240 trimmed characters is refused, while
                // empty text is allowed and sends the reason alone.
                if(content.length() > 240){
                    ToastUtil.show(mContext,"添加内容超过限制字数！");
                }else {
                    send2Complain(content);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取选中的原因
     */
    public String getReason(){
        String reason = "";
        for(int i = 0;i < reasons.size();i++){
            if(reasons.get(i).isCheck()){
                reason = reasons.get(i).getMessageFrom();
            }
        }
        return reason;
    }

    /**
     * 发起投诉
     * @param content 投诉内容
     */
    private void send2Complain(String content) {
        JSONObject object = new JSONObject();
        try {
            // Reason and free text are joined with no separator, so reason "A" with text "B" gives
            // "AB".
            object.put("reason",getReason()+content);
            object.put("carpoolRecordId",roleRecord.getRoleRecordId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(ComplainActivity.this, HttpConstant.RECORD_COMPLAINT, object.toString(),
                new MyAsyncHttpResponseHandler(mContext, "发送中...") {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject response = new JSONObject(content);
                            String msg = response.optString("msg");
                            // Success is judged by the msg text rather than a code field; any
                            // other msg is shown as is, and a body that is not JSON is only
                            // printed.
                            if ("操作成功".equals(msg)) {
                                ToastUtil.show(mContext, "发送成功！");
                                sendLayout.setBackgroundColor(Color.parseColor("#dcdcdc"));
                                // Disabling send after success keeps the same complaint from being
                                // posted again from this screen.
                                sendLayout.setClickable(false);
                            } else {
                                ToastUtil.show(mContext, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        // Failures are only logged; no toast is shown from this handler.
                        LogUtil.e("onFailure ", "修改失败，请重新修改");
                    }
                });

    }
}

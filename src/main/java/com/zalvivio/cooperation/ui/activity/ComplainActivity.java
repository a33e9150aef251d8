/*
 * Lets the user file a complaint against the counterpart of a carpool record, showing their
 * avatar, name and time above a single-choice list of reasons. The reason list comes from a string
 * array picked by role and is kept in reasons, which the adapter also reads; freshList leaves
 * exactly the tapped item checked. Sending posts the checked reason joined with the optional free
 * text, plus the record id, and success is judged by the server's msg text. It expects the same
 * "role" and "roleRecord" extras that CommentActivity passes.
 */
package com.zalvivio.cooperation.ui.activity;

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
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyAsyncHttpResponseHandler;
import com.zalvivio.cooperation.model.entity.RejectReason;
import com.zalvivio.cooperation.model.entity.RoleRecord;
import com.zalvivio.cooperation.ui.BaseActivity;
import com.zalvivio.cooperation.ui.adapter.RejectReasonAdapter;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplainActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private RelativeLayout sendLayout;
    private RejectReasonAdapter reasonAdapter;
    private EditText reasonContent;
    private ListView reasonList;
    /**
     * Backing list shared with reasonAdapter; the check flags in it are the only record of the
     * current choice.
     */
    private List<RejectReason> reasons = new ArrayList<RejectReason>();
    private String role;
    private RoleRecord roleRecord;

    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ComplainActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);
        ((TextView) findViewById(R.id.title_name)).setText("投诉");
        mContext = this;
        findViewById(R.id.return_layout).setOnClickListener(this);
        sendLayout = (RelativeLayout) findViewById(R.id.send_layout);
        sendLayout.setOnClickListener(this);
        reasonContent = (EditText) findViewById(R.id.reason_content);
        reasonList = (ListView) findViewById(R.id.reason_list);
        String[] reason_items;
        // The Intent must carry extras with "role" and "roleRecord", since both are read without
        // checks.
        Bundle bundle = getIntent().getExtras();
        role = bundle.getString("role");
        roleRecord = bundle.getParcelable("roleRecord");
        // A "driver" role loads the passenger_complain array, and any other role loads
        // driver_complain.
        if ("driver".equals(role)) {
            reason_items = getResources().getStringArray(R.array.passenger_complain);
        } else {
            reason_items = getResources().getStringArray(R.array.driver_complain);
        }
        for (int i = 0; i < reason_items.length; i++) {
            reasons.add(new RejectReason(reason_items[i]));
        }
        // initView needs roleRecord and sendLayout, both set above; reasons.get(0) needs a
        // non-empty array and preselects the first reason.
        initView();
        reasons.get(0).setCheck(true);
        reasonAdapter = new RejectReasonAdapter(mContext, reasons);
        reasonList.setAdapter(reasonAdapter);
        reasonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                freshList(position);
            }
        });
    }


    /**
     * Fills the header from roleRecord and colours the send layout by role, orange for "driver"
     * and blue otherwise.
     */
    private void initView() {
        ImageView roleLabel = (ImageView) findViewById(R.id.role_label);
        TextView roleName = (TextView) findViewById(R.id.role_name);
        TextView roleTime = (TextView) findViewById(R.id.role_time);
        ImageView roleSrc = (ImageView) findViewById(R.id.role_src);
        //展示头像
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.default_header)
                .showImageOnFail(R.mipmap.default_header).cacheInMemory(true).cacheOnDisc(true).
                        showImageForEmptyUri(R.mipmap.default_header).bitmapConfig(Bitmap.Config.RGB_565).build();

        ImageLoader.getInstance().displayImage(roleRecord.getPhotoUrl(), roleSrc, options);

        if ("driver".equals(role)) {
            roleLabel.setImageResource(R.mipmap.history_driver);
        } else {
            roleLabel.setImageResource(R.mipmap.history_pass_icon);
        }

        if (roleRecord.getGender() == 0) {
            roleName.setText(roleRecord.getSurname() + "先生");
        } else {
            roleName.setText(roleRecord.getSurname() + "女士");
        }
        roleTime.setText(roleRecord.getTakeOnTime());

        if ("driver".equals(role)) {
            sendLayout.setBackgroundColor(Color.parseColor("#ffa700"));
        } else {
            sendLayout.setBackgroundColor(Color.parseColor("#36a4f6"));
        }
    }

    /**
     * Keeps the choice single: for position 2 in a list of four, items 0, 1 and 3 are cleared and
     * item 2 is checked, then the adapter redraws.
     */
    public void freshList(int position) {
        for (int i = 0; i < reasons.size(); i++) {
            if (i == position) {
                reasons.get(i).setCheck(true);
            } else {
                reasons.get(i).setCheck(false);
            }
        }

        reasonAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_layout:
                finish();
                break;

            case R.id.send_layout:
                send2Complain();
                break;
        }
    }

    /**
     * Returns the text of the last checked reason, or "" when none is checked; freshList leaves at
     * most one checked.
     */
    public String getReason() {
        String reason = "";
        for (int i = 0; i < reasons.size(); i++) {
            if (reasons.get(i).isCheck()) {
                reason = reasons.get(i).getMessageFrom();
            }
        }

        return reason;
    }

    private void send2Complain() {
        JSONObject json = new JSONObject();
        try {
            // The extra text is appended with no separator, so reason "A" with input " B " gives
            // "AB".
            json.put("reason", getReason() + reasonContent.getText().toString().trim());
            json.put("carpoolRecordId", roleRecord.getRoleRecordId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(ComplainActivity.this, "https://api.server.example/carpool-server-api/record/complaint", json.toString(), new MyAsyncHttpResponseHandler(mContext, "发送中...") {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                try {
                    JSONObject json = new JSONObject(data);
                    String tipInfo = json.optString("msg");
                    // Success is decided by the msg text, not a code; the button is then greyed
                    // and made unclickable so the complaint is not sent again.
                    if ("操作成功".equals(tipInfo)) {
                        ToastUtil.show(ComplainActivity.this.mContext, "发送成功！");
                        sendLayout.setBackgroundColor(Color.parseColor("#dcdcdc"));
                        sendLayout.setClickable(false);
                    } else {
                        ToastUtil.show(ComplainActivity.this.mContext, tipInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String data) {
                super.onFailure(error, data);
                // On a transport failure the button stays enabled, so the user can send again.
                LogUtil.e("onFailure ", "修改失败，请重新修改");
            }
        });

    }
}

/*
 * Lets the user pick hobby tags from a list the server suggests and save them to the profile.
 * onCreate wires the tag view and the save button, then fetchHobby fills the tag view from the
 * server. Each tap on a tag adds it to or removes it from labelContainer, and the save button is
 * clickable only while the container holds at least one tag. Saving sends the selected tags,
 * caches the returned list as one comma-joined string in shared preferences, and sets isUpdate so
 * leaving through the return button sets RESULT_OK.
 */
package com.zalvivio.cooperation.function.sidemenu.personality;

import com.zalvivio.cooperation.http.HttpConstant;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.view.LabelImageView;
import com.zalvivio.cooperation.function.view.LabelTextView;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.zalvivio.cooperation.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加标签
 *
 */
public class AddLabelActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set to this activity in onCreate and used for toasts and HTTP calls inside the anonymous
     * callbacks.
     */
    private Context mContext;
    private LabelImageView labelContainer;
    private RelativeLayout saveLayout;
    private LabelTextView tagTextView;
    /**
     * Becomes true only after a successful save in this session; the return button reads it to
     * decide on RESULT_OK.
     */
    private boolean isUpdate = false;

    /**
     * Starts the screen with no extras; the tag choices come from the server, not the intent.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AddLabelActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_label);
        mContext = this;
        TextView titleText = (TextView) findViewById(R.id.title_name);
        titleText.setText("添加标签");
        findViewById(R.id.return_layout).setOnClickListener(this);
        saveLayout = (RelativeLayout)findViewById(R.id.save_layout);
        saveLayout.setOnClickListener(this);

        labelContainer = (LabelImageView)findViewById(R.id.label_container);
        // Save starts disabled because no tag is selected yet; the tag listener enables it once
        // the container holds a tag.
        saveLayout.setClickable(false);
        tagTextView = (LabelTextView)findViewById(R.id.label_text_view);
        tagTextView.setTagOnClickListener(new LabelTextView.TagOnClickListener() {
            @Override
            public void onClick(View v) {
                // isCheck gives the tapped tag's selection state: selected adds its text to the
                // container, deselected removes it.
                if (tagTextView.isCheck(v)) {
                    boolean flag = labelContainer.addContent(tagTextView.getContent(v));
                    // addContent returns false when the container refuses the tag, and the toast
                    // gives the limit as four; returning skips the button update because the
                    // container did not change.
                    if (!flag) {
                        ToastUtil.show(mContext, "添加的标签不超过4个！");
                        return;
                    }
                } else {
                    labelContainer.removeContent(tagTextView.getContent(v));
                }

                // The button state is recomputed after every add or remove: enabled while any tag
                // remains, and reset to the inactive background and unclickable once the last one
                // is removed.
                if (labelContainer.existContent()) {
                    initTitleSend();
                } else {
                    saveLayout.setBackgroundColor(Color.parseColor("#dcdcdc"));
                    saveLayout.setClickable(false);
                }
            }
        });
        // Tag choices are loaded once per creation of the activity.
        fetchHobby();
    }

    /**
     * The only place the save button becomes clickable.
     */
    private void initTitleSend() {
        saveLayout.setBackgroundColor(Color.parseColor("#36a4f6"));
        saveLayout.setClickable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_layout:
                updateHobby();
                break;
            case R.id.return_layout:
                // A result is set only when a save succeeded here; otherwise finish leaves the
                // default result.
                if (isUpdate) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
                break;
        }
    }

    /**
     * Posts an empty parameter string and, only when msg equals the success text, copies
     * data.mostUsedHobby into the tag view in server order. Any other msg, a missing data object
     * or a missing array leaves the tag view unchanged, and failures go only to the base handler.
     */
    private void fetchHobby() {
        // 获取标签列表
        String param = new String();
        HttpClient.post(mContext, HttpConstant.USED_HOBBY, param,
                new MyJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);

                String msg = response.optString("msg");
                if ("操作成功".equals(msg)) {
                    JSONObject dataJson = response.optJSONObject("data");
                    if (dataJson != null) {
                        JSONArray usedHobby = dataJson.optJSONArray("mostUsedHobby");

                        if (usedHobby != null) {
                            List<String> hobbyList = new ArrayList<>();

                            for (int i = 0; i < usedHobby.length(); i++) {
                                hobbyList.add(usedHobby.optString(i));
                            }

                            tagTextView.setText(hobbyList);
                        }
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
     * Sends {"hobby":[...]} with the labels in the order getAllLabel returns them.
     */
    private void updateHobby() {
        JSONArray array = new JSONArray();
        for (String label : labelContainer.getAllLabel()) {
            array.put(label);
        }

        JSONObject json = new JSONObject();
        try {
            json.put("hobby", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String jsonData = json.toString();

        HttpClient.post(mContext, HttpConstant.MODIFY_HOBBY, jsonData,
                new MyJsonHttpResponseHandler(mContext) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);

                        String msg = response.optString("msg");
                        // On success the data.hobby array from the reply is what gets cached, not
                        // the list that was sent; any other msg is shown to the user as it is.
                        if ("操作成功".equals(msg)) {
                            ToastUtil.show(mContext, "保存成功...");
                            JSONObject dataJson = response.optJSONObject("data");
                            if (dataJson != null) {
                                JSONArray usedHobby = dataJson.optJSONArray("hobby");

                                if (usedHobby != null) {
                                    StringBuilder sb = new StringBuilder();

                                    // Joins with commas and no trailing comma, so ["run","read"]
                                    // becomes "run,read"; an empty array stores an empty string
                                    // and still sets isUpdate.
                                    for (int i = 0; i < usedHobby.length(); i++) {
                                        if (i == usedHobby.length() - 1) {
                                            sb.append(usedHobby.optString(i));
                                        } else {
                                            sb.append(usedHobby.optString(i) + ",");
                                        }
                                    }
                                    isUpdate = true;
                                    SharedPreferencesUtil.putStringValue("hobbys", sb.toString());
                                }
                            }
                        } else {
                            ToastUtil.show(mContext, msg);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String resultMsg) {
                        super.onFailure(throwable, resultMsg);
                    }
                });
    }
}

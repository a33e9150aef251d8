/*
 * Shows the comments most often left about the user, split across two tabs. onCreate highlights
 * the first tab and loads its list; each tab click restyles both tabs and calls fetchComments with
 * a role string. Every request takes a new sequence number, and its reply is drawn only if it is
 * still the newest, so a late reply for a tab the user has left cannot overwrite the list. A
 * successful reply rebuilds the tag view from data.mostUsedComments or shows the no-comment view.
 */
package com.zalvivio.cooperation.function.sidemenu.personality;

import com.zalvivio.cooperation.http.HttpConstant;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.view.FeelTextView;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 互搭感受
 */
public class CooperationFeelingActivity extends BaseActivity {

    @BindView(R.id.passenger_say_text)
    TextView pSayText;
    @BindView(R.id.driver_say_text)
    TextView dSayText;
    @BindView(R.id.passenger_line_text)
    View pSayLine;
    @BindView(R.id.driver_line_text)
    View dSayLine;
    @BindView(R.id.tag_text_view)
    FeelTextView tagTextView;

    /**
     * Reused across requests and cleared on each successful response to the latest request, so it
     * holds the list for the tab asked for last. Replies to older requests are ignored.
     */
    private List<String> comments = new ArrayList<>();
    private Context mContext;
    /**
     * Incremented by each fetchComments call; only the reply carrying the current value is drawn.
     */
    private int requestSeq;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, CooperationFeelingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooperation_feeling);
        mContext = this;
        TextView titleText = (TextView) findViewById(R.id.title_name);
        titleText.setText("互搭感受");

        ButterKnife.bind(this);
        // The initial styling matches the passenger_say tab, and the same role is requested as in
        // that tab's click handler.
        pSayText.setTextColor(Color.parseColor("#333333"));
        pSayLine.setVisibility(View.VISIBLE);
        dSayText.setTextColor(Color.parseColor("#9c9c9c"));
        dSayLine.setVisibility(View.GONE);
        fetchComments("driver");
    }

    @OnClick({R.id.return_layout, R.id.driver_say_layout, R.id.passenger_say_layout})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.return_layout:
                finish();
                break;
            case R.id.passenger_say_layout:
                // Both tabs are restyled on every click so that exactly one title is dark and
                // exactly one underline is visible.
                dSayText.setTextColor(Color.parseColor("#9c9c9c"));
                dSayLine.setVisibility(View.GONE);
                pSayText.setTextColor(Color.parseColor("#333333"));
                pSayLine.setVisibility(View.VISIBLE);

                fetchComments("driver");
                break;
            case R.id.driver_say_layout:
                pSayText.setTextColor(Color.parseColor("#9c9c9c"));
                pSayLine.setVisibility(View.GONE);
                dSayText.setTextColor(Color.parseColor("#333333"));
                dSayLine.setVisibility(View.VISIBLE);

                fetchComments("passenger");
                break;
        }
    }

    /**
     * Posts the cached phone number as reviewedNumber together with the given role.
     */
    private void fetchComments(String role) {
        String number = SharedPreferencesUtil.getStringValue("phoneNumber");
        JSONObject json = new JSONObject();
        try {
            json.put("reviewedNumber", number);
            json.put("role", role);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String jsonData = json.toString();
        // The captured seq is checked in the callback: tapping twice makes requests 2 and 3, and
        // if reply 2 arrives after reply 3 it is ignored.
        final int seq = ++requestSeq;
        HttpClient.post(mContext, HttpConstant.USED_COMMENTS,
                jsonData,
                new MyJsonHttpResponseHandler(mContext) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        if (seq != requestSeq) {
                            return;
                        }
                        String code = response.optString("code");
                        // A reply with another code, no data or no array leaves the current list
                        // and views as they are.
                        if (code.equals("0000")) {
                            JSONObject data = response.optJSONObject("data");
                            if (data != null) {
                                JSONArray array = data.optJSONArray("mostUsedComments");
                                if (array != null) {
                                    comments.clear();
                                    for (int i = 0; i < array.length(); i++) {
                                        comments.add(array.optString(i));
                                    }

                                    // Old tags are removed and the empty view hidden before
                                    // choosing, so after each reply only one of the two is shown.
                                    tagTextView.removeAllViews();
                                    findViewById(R.id.no_comment).setVisibility(View.GONE);

                                    if (comments.size() == 0) {
                                        findViewById(R.id.no_comment).setVisibility(View.VISIBLE);
                                    } else {
                                        // Copied into an array because the tag view's setText
                                        // takes a String[].
                                        String[] texts = new String[comments.size()];
                                        for (int i = 0; i < comments.size(); i++) {
                                            texts[i] = comments.get(i);
                                        }

                                        tagTextView.setText(texts);
                                    }
                                }
                            }

                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable, String resultMsg) {
                        // Failures are only logged; whatever list is on screen stays.
                        super.onFailure(throwable, resultMsg);
                        LogUtil.i("fetch comments records", "获取评论失败");
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CooperationFeelingActivity"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CooperationFeelingActivity"); //统计页面
        MobclickAgent.onPause(this);
    }
}

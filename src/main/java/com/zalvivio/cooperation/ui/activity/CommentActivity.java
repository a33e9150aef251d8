/*
 * Shows the counterpart of a carpool record (name, time, start and end places, avatar), lets the
 * user like them once and submit impression tags as a comment, and reports both actions back to
 * the caller. onCreate reads the "roleRecord" and "role" extras and wires the listeners, then
 * initRoleRecord fills the header and fetchComments loads the most-used tags into tagTextView.
 * Selecting a tag or adding a typed one enables the send layout, and updateComment posts every
 * selected tag. The isLike and isComment flags, set only after a successful post, are returned
 * with "position" when the user leaves through return_layout. A "driver" role gets orange accents
 * and any other role gets blue.
 */
package com.zalvivio.cooperation.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.model.entity.RoleRecord;
import com.zalvivio.cooperation.ui.BaseActivity;
import com.zalvivio.cooperation.function.view.TagTextView;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.RegeoCodeUtil;
import com.zalvivio.cooperation.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Send button; it starts unclickable and becomes clickable once a tag is selected or a label
     * is added.
     */
    private RelativeLayout sendLayout;
    private Context mContext;
    private TagTextView tagTextView;
    private CheckBox likeCheckBox;
    private TextView addLabel, complainButton, commentTitle;
    private EditText labelContent;
    /**
     * Latest tags from the server; it is cleared before each refill, so repeated fetches do not
     * accumulate.
     */
    private List<String> comments = new ArrayList<>();
    private RoleRecord roleRecord;
    private String role;
    private Bundle bundle;
    /**
     * Both flags turn true only when the server answers code "0000", and they are read only when
     * building the result Intent.
     */
    private boolean isComment = false;
    private boolean isLike = false;

    /**
     * The bundle must carry the "roleRecord" parcelable and the "role" string, which onCreate
     * reads without checks; "position" is echoed back in the result.
     */
    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        mContext = this;
        // The Intent must carry extras, because bundle is dereferenced right away and kept for
        // reading "position" on return.
        bundle = getIntent().getExtras();
        roleRecord = bundle.getParcelable("roleRecord");
        role = bundle.getString("role");
        ((TextView) findViewById(R.id.title_name)).setText("评价");
        findViewById(R.id.return_layout).setOnClickListener(this);
        findViewById(R.id.add_label).setOnClickListener(this);
        complainButton = (TextView) findViewById(R.id.complain_button);
        complainButton.setOnClickListener(this);
        addLabel = (TextView) findViewById(R.id.add_label);
        commentTitle = (TextView) findViewById(R.id.comment_title);
        labelContent = (EditText) findViewById(R.id.label_content);
        labelContent.addTextChangedListener(new CPTextWatcher());
        tagTextView = (TagTextView) findViewById(R.id.tag_text_view);
        sendLayout = (RelativeLayout) findViewById(R.id.send_layout);
        sendLayout.setOnClickListener(this);
        // No tag is selected yet, so sending stays disabled until a tag click or an added label
        // enables it.
        sendLayout.setClickable(false);
        tagTextView.setTagOnClickListener(new TagTextView.TagOnClickListener() {
            @Override
            public void onClick(View view) {
                // tagTextView.contents maps tag text to its selected flag; with no true value the
                // button turns grey and unclickable, otherwise it takes the role colour.
                if (!tagTextView.contents.values().contains(true)) {
                    sendLayout.setBackgroundColor(Color.parseColor("#dcdcdc"));
                    sendLayout.setClickable(false);
                } else {
                    initTitleSend();
                }
            }
        });

        likeCheckBox = (CheckBox) findViewById(R.id.like_content);
        // This listener is registered before initRoleRecord, so setChecked(true) there fires it
        // for an already-liked record; the getLike() != 1 test keeps that from posting a second
        // like.
        likeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && roleRecord.getLike() != 1) {
                    commitLike();
                    // Locks the box after one like so it cannot be unchecked or fire again.
                    likeCheckBox.setClickable(false);
                }
            }
        });
        // Must run after the view lookups above, because it uses likeCheckBox, commentTitle and
        // sendLayout.
        initRoleRecord();
        fetchComments();
    }

    /**
     * Colours the send layout by role ("driver" gives #ffa700, anything else #36a4f6) and makes it
     * clickable.
     */
    private void initTitleSend() {
        if ("driver".equals(role)) {
            sendLayout.setBackgroundColor(Color.parseColor("#ffa700"));
        } else {
            sendLayout.setBackgroundColor(Color.parseColor("#36a4f6"));
        }
        sendLayout.setClickable(true);
    }

    /**
     * Posts the record id; on code "0000" it shows a toast and sets isLike, otherwise it shows the
     * server's msg.
     */
    private void commitLike() {
        JSONObject json = new JSONObject();

        try {
            json.put("carpoolRecordId", roleRecord.getRoleRecordId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.post(mContext, "https://api.server.example/carpool-server-api/record/like", json.toString(), new MyJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                if (response.optString("code").equals("0000")) {
                    ToastUtil.show(mContext, "点赞成功!");
                    isLike = true;
                } else {
                    ToastUtil.show(mContext, response.optString("msg"));
                }
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject errorResponse) {
                super.onFailure(throwable, errorResponse);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Each case matches a view id whose listener was set to this activity in onCreate.
        switch (v.getId()) {
            case R.id.return_layout:
                Intent resultData = new Intent();
                // Both flags write the same "position"; when neither is set, RESULT_OK is still
                // returned with an empty Intent.
                if (isComment) {
                    resultData.putExtra("position", bundle.getInt("position"));
                    resultData.putExtra("isComment", true);
                }

                if (isLike) {
                    resultData.putExtra("position", bundle.getInt("position"));
                    resultData.putExtra("isLike", true);
                }

                setResult(RESULT_OK, resultData);
                finish();
                break;

            case R.id.complain_button:
                // This local Bundle hides the field of the same name, which still holds the
                // launching extras.
                Bundle bundle = new Bundle();
                bundle.putString("role", role);
                bundle.putParcelable("roleRecord", roleRecord);
                ComplainActivity.startActivity(mContext, bundle);
                break;

            case R.id.add_label:
                String content = labelContent.getText().toString().trim();
                // Blank or whitespace-only input is ignored because the text is trimmed first.
                if (content.length() == 0) {
                    break;
                }
                // Hides the "no comment" placeholder, adds the tag, and enables send; clearing the
                // field then resets the add button through CPTextWatcher.
                findViewById(R.id.no_comment).setVisibility(View.GONE);
                tagTextView.addExtraView(content);
                initTitleSend();
                labelContent.setText("");
                break;
            case R.id.send_layout:
                updateComment();
                break;
        }
    }

    /**
     * ViewHolder only groups the header views looked up here; nothing else holds it.
     */
    private void initRoleRecord() {
        ViewHolder holder = new ViewHolder();

        holder.roleName = (TextView) findViewById(R.id.role_name);
        holder.roleValue = (TextView) findViewById(R.id.role_value);
        holder.startName = (TextView) findViewById(R.id.start_name);
        holder.endName = (TextView) findViewById(R.id.end_name);
        holder.roleSrc = (ImageView) findViewById(R.id.role_src);
        holder.roleLabel = (ImageView) findViewById(R.id.role_label);
        holder.statusUnfinished = (RelativeLayout) findViewById(R.id.unfinished_layout);
        holder.endLayout = (RelativeLayout) findViewById(R.id.end_layout);
        holder.locationLayout = (RelativeLayout) findViewById(R.id.location_layout);

        // A gender of 0 gets the male honorific suffix, and any other value gets the female one.
        if (roleRecord.getGender() == 0) {
            holder.roleName.setText(roleRecord.getSurname() + "先生");
        } else {
            holder.roleName.setText(roleRecord.getSurname() + "女士");
        }

        holder.roleValue.setText(roleRecord.getTakeOnTime());
        // Status 0 shows only the start place, hides end_layout and shows unfinished_layout; any
        // other status shows both places.
        if (roleRecord.getStatus() == 0) {
            // An empty stored name is resolved by reverse geocoding into the TextView; LatLonPoint
            // takes latitude first, so Y is latitude and X is longitude.
            if ("".equals(roleRecord.getStartLocation())) {
                RegeoCodeUtil.startRegeoCode(mContext, new LatLonPoint(roleRecord.getStartY(), roleRecord.getStartX()), holder.startName);
            } else {
                holder.startName.setText(roleRecord.getStartLocation());
            }
            holder.endLayout.setVisibility(View.GONE);
            holder.statusUnfinished.setVisibility(View.VISIBLE);
        } else {
            if ("".equals(roleRecord.getStartLocation())) {
                RegeoCodeUtil.startRegeoCode(mContext, new LatLonPoint(roleRecord.getStartY(), roleRecord.getStartX()), holder.startName);
            } else {
                holder.startName.setText(roleRecord.getStartLocation());
            }

            if ("".equals(roleRecord.getEndLocation())) {
                RegeoCodeUtil.startRegeoCode(mContext, new LatLonPoint(roleRecord.getEndY(), roleRecord.getEndX()), holder.endName);
            } else {
                holder.endName.setText(roleRecord.getEndLocation());
            }

        }
        String imageUrl = roleRecord.getPhotoUrl();
        // The same default header is used while loading, on failure and for an empty URL; RGB_565
        // stores 2 bytes per pixel instead of ARGB_8888's 4.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.default_header)
                .showImageOnFail(R.mipmap.default_header).cacheInMemory(true).cacheOnDisc(true).
                        showImageForEmptyUri(R.mipmap.default_header).bitmapConfig(Bitmap.Config.RGB_565).build();

        ImageLoader.getInstance().displayImage(imageUrl, holder.roleSrc, options);

        // A liked record (getLike() == 1) is shown checked and locked; anything else starts
        // unchecked and clickable.
        if (roleRecord.getLike() == 1) {
            likeCheckBox.setChecked(true);
            likeCheckBox.setClickable(false);
        } else {
            likeCheckBox.setChecked(false);
        }

        if ("driver".equals(role)) {
            holder.roleLabel.setImageResource(R.mipmap.history_driver);
        } else {
            holder.roleLabel.setImageResource(R.mipmap.history_pass_icon);
        }

        commentTitle.setText("对TA的印象");

        // A non-zero comment value means the record was already commented on, so the tag area and
        // send button are hidden.
        if (roleRecord.getComment() != 0) {
            findViewById(R.id.comment_layout).setVisibility(View.GONE);
            sendLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the reviewed phone number and role, and on code "0000" with a data.mostUsedComments
     * array refills the tags; if data or the array is missing, the UI is left as it was. It also
     * runs again after a successful comment.
     */
    private void fetchComments() {

        JSONObject json = new JSONObject();
        try {
            json.put("reviewedNumber", roleRecord.getPhoneNumber());
            json.put("role", role);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(mContext, "https://api.server.example/carpool-server-api/comments/getmostusedcomments", json.toString(), new MyJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                if (response.optString("code").equals("0000")) {
                    JSONObject object = response.optJSONObject("data");
                    if (object != null) {
                        JSONArray array = object.optJSONArray("mostUsedComments");
                        if (array != null) {
                            comments.clear();
                            for (int i = 0; i < array.length(); i++) {
                                comments.add(array.optString(i));
                            }

                            // An empty array shows the placeholder instead of calling setText, so
                            // tagTextView keeps any earlier tags.
                            if (comments.size() == 0) {
                                findViewById(R.id.no_comment).setVisibility(View.VISIBLE);
                            } else {
                                // Copies the list into a String[] because tagTextView.setText
                                // takes an array.
                                String[] stringArr = new String[comments.size()];
                                for (int i = 0; i < comments.size(); i++) {
                                    stringArr[i] = comments.get(i);
                                }
                                tagTextView.setText(stringArr);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject errorResponse) {
                super.onFailure(throwable, errorResponse);
                LogUtil.i("fetch comments records", "获取评论失败");
            }
        });
    }

    private void updateComment() {
        // Adding a label can make send clickable without a selected tag, so the selection is
        // checked again here.
        if (!tagTextView.contents.values().contains(true)) {
            ToastUtil.show(mContext, "评论内容不能为空");
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("carpoolRecordId", roleRecord.getRoleRecordId());
                json.put("reviewedNumber", roleRecord.getPhoneNumber());
                JSONArray array = new JSONArray();
                // Only tags mapped to true are sent, in the key order of the contents map.
                for (String content : tagTextView.contents.keySet()) {
                    if (tagTextView.contents.get(content)) {
                        array.put(content);
                    }
                }
                json.put("comments", array);
                json.put("role", role);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            HttpClient.post(mContext, "https://api.server.example/carpool-server-api/comments/comment", json.toString(), new MyJsonHttpResponseHandler(mContext) {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    // On success the tags are fetched again, the input and send areas are hidden
                    // so the user cannot comment twice, and isComment is set for the result.
                    if (response.optString("code").equals("0000")) {
                        ToastUtil.show(mContext, "评论成功");
                        fetchComments();
                        findViewById(R.id.comment_layout).setVisibility(View.GONE);
                        sendLayout.setVisibility(View.GONE);
                        isComment = true;
                    } else {
                        ToastUtil.show(mContext, response.optString("msg"));
                    }
                }

                @Override
                public void onFailure(Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(throwable, errorResponse);
                    LogUtil.i("fetch driver records", "获取车主记录失败");
                }
            });
        }

    }

    /**
     * Gives the add button the role's background while the field has text, and the neutral one
     * when the trimmed text is empty.
     */
    private class CPTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Uses the untrimmed length, so typing " " first sets the role background, and
            // afterTextChanged, which runs next, trims it to "" and restores the neutral one.
            if (s.toString().length() > 0) {
                if ("driver".equals(role)) {
                    addLabel.setBackgroundResource(R.drawable.comment_driver_add_bg);
                } else {
                    addLabel.setBackgroundResource(R.drawable.comment_p_add_bg);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().trim().length() == 0) {
                addLabel.setBackgroundResource(R.drawable.comment_normal_add_bg);
            }
        }
    }

    /**
     * Plain holder for the header views filled in initRoleRecord.
     */
    private class ViewHolder {
        RelativeLayout statusUnfinished, endLayout, locationLayout;
        TextView roleName, roleValue, startName, endName;
        ImageView roleSrc, roleLabel;
    }
}

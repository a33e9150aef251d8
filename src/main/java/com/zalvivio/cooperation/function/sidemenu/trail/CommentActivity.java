/*
 * Shows one carpool trip record passed in through the intent extras and lets the user like it, tag
 * it with short impression labels, complain about it or share it. onCreate reads the record and
 * role, wires the views, fills the header in initRoleRecord and loads the most used labels with
 * fetchComments. Which labels are selected is kept in the tag view's contents map, and the send
 * button is enabled only while some label in it is selected. A successful like or comment sets
 * isLike or isComment, which the back button reports to the caller together with the list position
 * it was given.
 */
package com.zalvivio.cooperation.function.sidemenu.trail;

import com.zalvivio.cooperation.http.HttpConstant;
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
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.share.CPSharePlatform;
import com.zalvivio.cooperation.function.sidemenu.trail.model.RoleRecord;
import com.zalvivio.cooperation.function.view.TagTextView;
import com.zalvivio.cooperation.function.view.pop.MorePopWindow;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.map.amap.RegeoCodeHelper;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener{
    private Context mContext;
    private RoleRecord roleRecord;
    private Bundle bundle;
    private TagTextView tagTextView;
    private RelativeLayout sendLayout;
    /**
     * Most used labels from the latest fetchComments response; cleared and refilled on every
     * successful fetch that carries an array.
     */
    private List<String> comments = new ArrayList<>();
    private EditText labelContent;
    private TextView addLabel;
    /**
     * Only "driver" and "passenger" are compared against it; it picks button colours, role icons,
     * the share type, the request body of both label calls and which complaint list
     * ComplainActivity shows.
     */
    private String role;
    private TextView commentTitle;
    private CheckBox likeCheckBox;
    /**
     * Set once a comment is posted, and read by the back button to tell the caller which list
     * entry changed.
     */
    private boolean isComment = false;
    /**
     * Set once the like request succeeds, and returned by the back button under the same position
     * extra as isComment.
     */
    private boolean isLike = false;
    private TextView complainButton;
    private MorePopWindow morePopWindow;

    /**
     * 跳转该界面的方法
     *
     * @param context 上下文
     */
    public static void startActivity(Context context,Bundle bundle) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        mContext = this;
        // The bundle is kept as a field because the back button later reads "position" from it.
        bundle = getIntent().getExtras();
        roleRecord = bundle.getParcelable("roleRecord");
        role = bundle.getString("role");

        TextView title = (TextView) findViewById(R.id.title_name);
        title.setText("行程详情");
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
        // Send stays disabled until a label is selected or a new one is added.
        sendLayout.setClickable(false);
        tagTextView.setTagOnClickListener(new TagTextView.TagOnClickListener() {
            @Override
            public void onClick(View v) {
                // contents maps each label to whether it is selected; any true value enables send,
                // and none greys and disables it again.
                if(!tagTextView.contents.values().contains(true)){
                    sendLayout.setBackgroundColor(Color.parseColor("#dcdcdc"));
                    sendLayout.setClickable(false);
                }else {
                    initTitleSend();
                }
            }
        });
        likeCheckBox = (CheckBox) findViewById(R.id.like_content);
        likeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The getLike test matters because initRoleRecord calls setChecked(true) on an
                // already liked record after this listener is attached, which would otherwise post
                // a second like. Unchecking does nothing, and clicks are turned off right after
                // the first like, so it cannot be toggled back.
                if(isChecked&&roleRecord.getLike()!=1){
                    commitLike();
                    likeCheckBox.setClickable(false);
                }
            }
        });
        // Header first, then the asynchronous label fetch whose response later fills tagTextView.
        initRoleRecord();
        fetchComments();
    }

    /**
     * 改变主题颜色
     */
    private void initTitleSend() {
        // Drivers get the orange send colour, every other role the blue one; this also re-enables
        // a button greyed by the tag listener.
        if("driver".equals(role)){
            sendLayout.setBackgroundColor(Color.parseColor("#ffa700"));
        }else {
            sendLayout.setBackgroundColor(Color.parseColor("#36a4f6"));
        }
        sendLayout.setClickable(true);
    }

    /**
     * Posts the record id to the like endpoint; only a "0000" code counts as success and sets
     * isLike, any other code shows the server's msg.
     */
    private void commitLike() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("carpoolRecordId",roleRecord.getRoleRecordId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(mContext, HttpConstant.RECORD_LIKE, jsonObject.toString(), new MyJsonHttpResponseHandler(mContext) {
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
            public void onFailure(Throwable error, String exception) {
                super.onFailure(error, exception);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.return_layout:
                Intent intent = new Intent();
                // Both flags write the same position key, so one result covers a like, a comment
                // or both; RESULT_OK is set even when neither happened and the intent carries no
                // extras.
                if(isComment){
                    intent.putExtra("position",bundle.getInt("position"));
                    intent.putExtra("isComment",true);
                }
                if(isLike){
                    intent.putExtra("position",bundle.getInt("position"));
                    intent.putExtra("isLike",true);
                }
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.send_layout:
                updateComment();
                break;
            case R.id.complain_button:
                // A new popup is built on each tap and anchored to the title bar.
                morePopWindow = new MorePopWindow(this,"投诉");
                morePopWindow.showPopupWindow(findViewById(R.id.title));
                morePopWindow.setOnclickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(v.getId() == R.id.menu_two){
                            Bundle bundle = new Bundle();
                            bundle.putString("role",role);
                            bundle.putParcelable("roleRecord",roleRecord);
                            ComplainActivity.startActivity(mContext,bundle);
                        }else if(v.getId() == R.id.share_item){
                            // This local role shadows the field, hence CommentActivity.this.role;
                            // the share type is 3 for "passenger" and 2 for any other role.
                            int role = 2;
                            if("passenger".equals(CommentActivity.this.role)){
                                role =3;
                            }
                            CPSharePlatform.getInstance(mContext).getShareInfo(role,roleRecord.getRoleRecordId());
                        }
                        // The popup closes after any item tap, whether or not it matched a branch.
                        morePopWindow.dismiss();
                    }
                });
                break;
            case R.id.add_label:
                // Labels are trimmed and must be 1 to 8 characters; for example "  准时到达 " becomes
                // "准时到达", 4 characters, and is accepted.
                String content = labelContent.getText().toString().trim();
                if(content.length() == 0){
                    ToastUtil.show(mContext,"标签内容不能为空！");
                    return;
                }
                if(content.length() > 8){
                    ToastUtil.show(mContext,"标签内容不能超过8个字！");
                    return;
                }
                // Hides the empty-list hint that fetchComments shows when no labels came back.
                findViewById(R.id.no_comment).setVisibility(View.GONE);
                tagTextView.addExtraView(content);
                // Send is enabled directly here, without checking contents as the tag listener
                // does.
                initTitleSend();
                labelContent.setText("");
                break;
            default:
                break;
        }
    }

    // 类TextWatcher,用于输入框内容发生变化时
    private class CPTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The untrimmed text is checked, so typing only spaces colours the button here;
            // afterTextChanged runs next and greys it again because the trimmed text is empty. The
            // colours are the reverse of the send button's: blue for driver, orange otherwise.
            if (s.toString().length()>0) {
                if("driver".equals(role)){
                    addLabel.setBackgroundResource(R.drawable.shape_corner5_36a4f6);
                }else {
                    addLabel.setBackgroundResource(R.drawable.shape_corner5_ffa700);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if(s.toString().trim().length() == 0){
                addLabel.setBackgroundResource(R.drawable.shape_corner5_bcbcbc);
            }
        }
    }

    /**
     * Fills the header from roleRecord: surname with 先生 for gender 0 and 女士 otherwise, take-on
     * time, start and end places, avatar, like state and role icon. An empty place name is
     * resolved from coordinates by RegeoCodeHelper, which is handed the target TextView; Y is
     * passed as latitude and X as longitude.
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
        if (roleRecord.getGender() == 0) {
            holder.roleName.setText(roleRecord.getSurname() + "先生");
        } else {
            holder.roleName.setText(roleRecord.getSurname() + "女士");
        }
        holder.roleValue.setText(roleRecord.getTakeOnTime());
        // Status 0 shows only the start and the unfinished marker with the end row hidden; any
        // other status shows both start and end.
        if (roleRecord.getStatus() == 0) {//未完成订单
            if("".equals(roleRecord.getStartLocation())) {
                RegeoCodeHelper.startRegeoCode(mContext, new LatLonPoint(roleRecord.getStartY(), roleRecord.getStartX()), holder.startName);
            }else {
                holder.startName.setText(roleRecord.getStartLocation());
            }
            holder.endLayout.setVisibility(View.GONE);
            holder.statusUnfinished.setVisibility(View.VISIBLE);
        }else {
            if("".equals(roleRecord.getStartLocation())) {
                RegeoCodeHelper.startRegeoCode(mContext, new LatLonPoint(roleRecord.getStartY(), roleRecord.getStartX()), holder.startName);
            }else {
                holder.startName.setText(roleRecord.getStartLocation());
            }
            if("".equals(roleRecord.getEndLocation())) {
                RegeoCodeHelper.startRegeoCode(mContext, new LatLonPoint(roleRecord.getEndY(), roleRecord.getEndX()), holder.endName);
            }else {
                holder.endName.setText(roleRecord.getEndLocation());
            }
        }

        String imageUrl = roleRecord.getPhotoUrl();
        // Avatar falls back to the default header while loading, on failure and for an empty URL,
        // and is cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.default_header)
                .showImageOnFail(R.mipmap.default_header)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.mipmap.default_header)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().displayImage(imageUrl, holder.roleSrc, options);
        // An already liked record starts checked and locked against further clicks.
        if(roleRecord.getLike() == 1){
            likeCheckBox.setChecked(true);
            likeCheckBox.setClickable(false);
        }else {
            likeCheckBox.setChecked(false);
        }
        if("driver".equals(role)){
            holder.roleLabel.setImageResource(R.mipmap.history_driver);
        }else{
            holder.roleLabel.setImageResource(R.mipmap.history_pass_icon);
        }
        commentTitle.setText("对TA的印象");
        // A nonzero comment value hides the label area and send button, the same state
        // updateComment leaves after a successful post.
        if(roleRecord.getComment()!= 0){
            findViewById(R.id.comment_layout).setVisibility(View.GONE);
            sendLayout.setVisibility(View.GONE);
         }
    }

    /**
     * Plain holder for the header views, used only inside initRoleRecord.
     */
    private class ViewHolder {
        TextView roleName;
        TextView roleValue;
        TextView startName;
        TextView endName;
        ImageView roleSrc;
        ImageView roleLabel;
        RelativeLayout statusUnfinished;
        RelativeLayout endLayout;
        RelativeLayout locationLayout;
    }

    /**
     * 获取评论列表
     */
    private void fetchComments() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("reviewedNumber",roleRecord.getPhoneNumber());
            jsonObject.put("role",role);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(mContext, HttpConstant.USED_COMMENTS, jsonObject.toString(), new MyJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                if (response.optString("code").equals("0000")) {
                    JSONObject data = response.optJSONObject("data");
                    if(data != null){
                        JSONArray array = data.optJSONArray("mostUsedComments");
                        if(array != null){
                            comments.clear();
                            for (int i = 0; i < array.length(); i++) {
                                comments.add(array.optString(i));
                            }
                            if(comments.size() == 0){
                                findViewById(R.id.no_comment).setVisibility(View.VISIBLE);
                            }else {
                                String[] commentArray = new String[comments.size()];
                                for (int i = 0; i < comments.size(); i++) {
                                    commentArray[i] = comments.get(i);
                                }
                                tagTextView.setText(commentArray);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String exception) {
                super.onFailure(error, exception);
                LogUtil.i("fetch comments records", "获取评论失败");
            }
        });
    }

    /**
     * 评论
     */
    private void updateComment() {
        if(!tagTextView.contents.values().contains(true)){
            ToastUtil.show(mContext,"评论内容不能为空");
        }else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("carpoolRecordId", roleRecord.getRoleRecordId());
                jsonObject.put("reviewedNumber", roleRecord.getPhoneNumber());
                JSONArray commentArray = new JSONArray();
                Set<String> keys = tagTextView.contents.keySet();
                for (String content : keys) {
                    // get returns a Boolean that is unboxed here, so each key in contents must map
                    // to a non-null value.
                    if(tagTextView.contents.get(content))
                        commentArray.put(content);
                }
                jsonObject.put("comments", commentArray);
                jsonObject.put("role", role);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpClient.post(mContext, HttpConstant.COMMENT, jsonObject.toString(), new MyJsonHttpResponseHandler(mContext) {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    if (response.optString("code").equals("0000")) {
                        ToastUtil.show(mContext,"评论成功");
                        fetchComments();
                        findViewById(R.id.comment_layout).setVisibility(View.GONE);
                        sendLayout.setVisibility(View.GONE);
                        isComment = true;
                    } else {
                        ToastUtil.show(mContext, response.optString("msg"));
                    }
                }

                @Override
                public void onFailure(Throwable error, String exception) {
                    super.onFailure(error, exception);
                    LogUtil.i("fetch driver records", "获取车主记录失败");
                }
            });
        }
    }
}

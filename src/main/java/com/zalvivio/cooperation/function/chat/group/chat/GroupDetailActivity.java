/*
 * Shows one group's details (avatar, name, announcement and a member grid) and sends edits off to
 * other screens. onCreate fills the header from the parcelled "groupItem" extra. obtainMembers
 * then fetches the members, and initGridView builds the grid tiles and sets mStatus, the current
 * user's status, which decides which tiles, labels and actions appear. Edit screens are started
 * for a result, and onActivityResult applies what they return, either by updating views directly
 * or by fetching the members again. When the name has changed, it is returned to the caller as the
 * "groupName" extra, from both the return button and the back key.
 */
package com.zalvivio.cooperation.function.chat.group.chat;

import com.zalvivio.cooperation.http.HttpConstant;
import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.chat.ChatApiFactory;
import com.zalvivio.cooperation.function.chat.MemberClickListener;
import com.zalvivio.cooperation.function.chat.group.FriendGridAdapter;
import com.zalvivio.cooperation.function.chat.group.model.GroupItemResult;
import com.zalvivio.cooperation.function.chat.group.model.GroupMemberResult;
import com.zalvivio.cooperation.function.chat.group.model.NearbyAccountResult;
import com.zalvivio.cooperation.function.commondialog.NormalTipDialog;
import com.zalvivio.cooperation.function.sidemenu.personality.photopreview.MediaChoseActivity;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnErrorListener;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnNextListener;
import com.zalvivio.cooperation.util.FileUtil;
import com.zalvivio.cooperation.util.GlideCircleTransform;
import com.zalvivio.cooperation.util.ImageUtil;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.zalvivio.cooperation.util.ToastUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupDetailActivity extends BaseActivity {
    /**
     * Request codes that onActivityResult switches on; the literal codes 1001 and 1002 handled
     * there belong to the photo capture and crop steps.
     */
    private static final int REQUEST_NAME = 2001;
    private static final int REQUEST_NOTIFY = 2002;
    private static final int REQUEST_MEMBER = 2003;
    private static final int REQUEST_OPERATE = 2004;
    private static final int REQUEST_IMAGE = 2005;
    private Context mContext;
    private ChatApiFactory apiFactory;
    private View popView;
    private PopupWindow popup;
    /**
     * Members with a non-zero status from the last fetch, or the list handed back by
     * MemberDetailActivity; it is passed as-is to the member, admin and member-edit screens.
     */
    private List<GroupMemberResult.GroupMember> members = new ArrayList<GroupMemberResult.GroupMember>();
    @BindView(R.id.title_name)
    TextView titleText;
    @BindView(R.id.group_image)
    ImageView groupImage;
    @BindView(R.id.group_name_text)
    TextView groupText;
    @BindView(R.id.member_grid)
    GridView mGridView;
    @BindView(R.id.operate_text)
    TextView operateText;
    @BindView(R.id.notification_text)
    TextView notificationText;
    @BindView(R.id.shield_check)
    CheckBox shieldCheck;
    private FriendGridAdapter gridViewAdapter;
    /**
     * Tiles shown in the grid: copies of leading members, plus the "+" and "-" marker tiles when
     * mStatus allows them.
     */
    private List<NearbyAccountResult.NearbyAccount> mNearbyAccounts = new ArrayList<NearbyAccountResult.NearbyAccount>();
    private GroupItemResult.GroupItem groupItem;
    /**
     * The current user's status in members, or 1 when the user is not found; 3 turns on the
     * disband path and settings row, and 2 or 3 adds the marker tiles.
     */
    private int mStatus = 1;
    /**
     * Set once a new name comes back from the edit screen; from then on, leaving the screen
     * returns that name to the caller.
     */
    private boolean nameUpdate = false;

    /**
     * The bundle must carry a "groupItem" Parcelable, because onCreate reads it without checking.
     */
    public static void startActivity(Context context, Bundle data) {
        Intent intent = new Intent(context, GroupDetailActivity.class);
        intent.putExtras(data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);
        mContext = this;
        ButterKnife.bind(this);
        apiFactory = ChatApiFactory.create(mContext);
        groupItem = getIntent().getExtras().getParcelable("groupItem");
        // Both Glide caches are skipped, so the avatar is always loaded from the URL, and a
        // replaced image at an unchanged address still shows.
        Glide.with(mContext).load(groupItem.getPhotoUrl()).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                .placeholder(R.mipmap.group_default).
                transform(new GlideCircleTransform(mContext)).into(groupImage);
        groupText.setText(groupItem.getGroupName());
        if (TextUtils.isEmpty(groupItem.getGroupNotifycation())) {
            notificationText.setText("暂无公告");
        } else {
            notificationText.setText(groupItem.getGroupNotifycation());
        }
        titleText.setText("群详情");
        // The member fetch is asynchronous; the title count and grid fill in only when the
        // response arrives, after initPop has already run.
        obtainMembers(groupItem.getId());
        // The popup is built once here, shown from group_photo_layout, and dismissed after the
        // crop or picker result.
        initPop();
        // Muting goes through the NIM SDK keyed by getGroupId(), whereas every server call in this
        // class uses getId().
        shieldCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                NIMClient.getService(TeamService.class).muteTeam(groupItem.getGroupId(), isChecked); // 若传false则关闭消息屏蔽
            }
        });
    }

    /**
     * Queries the server for the group's members; on success it rebuilds members from the
     * non-zero-status entries and redraws the grid. It is also called again after
     * MemberEditActivity returns.
     */
    private void obtainMembers(String id) {
        SubscriberOnNextListener queryGroupNextListener = new SubscriberOnNextListener<GroupMemberResult>() {
            @Override
            public void onNext(GroupMemberResult groupMemberResult) {
                // Cleared first, so a repeat fetch replaces the list instead of appending to it.
                members.clear();
                for (GroupMemberResult.GroupMember member : groupMemberResult.getMembers()) {
                    if (member.getStatus() != 0) {
                        members.add(member);
                    }
                }
                initGridView();
            }
        };
        apiFactory.queryGroupMembers(new ProgressSubscriber<>(queryGroupNextListener, mContext), id);
    }

    private void initGridView() {
        // The count is taken after the status filter, so members with status 0 are not counted.
        titleText.setText("群详情(" + members.size() + ")");
        // The current user is matched by comparing the stored nimAccount with each member's friend
        // field; if more than one matches, the last one wins.
        String account = SharedPreferencesUtil.getStringValue("nimAccount");
        mStatus = 1;
        for (GroupMemberResult.GroupMember member : members) {
            if (account.equals(member.getFriend())) {
                mStatus = member.getStatus();
            }
        }
        mNearbyAccounts.clear();
        // Example: with 12 members and status 2, the first 8 members plus "+" and "-" make 10
        // tiles. With 12 members and status 1, the first 10 members are shown. With 3 members and
        // status 3, there are 5 tiles.
        if (mStatus == 2 || mStatus == 3) {
            for (int i = 0; i < (members.size() > 8 ? 8 : members.size()); i++) {
                GroupMemberResult.GroupMember groupMember = members.get(i);
                NearbyAccountResult.NearbyAccount nearbyAccount = new NearbyAccountResult.NearbyAccount();
                nearbyAccount.setAccount(groupMember.getFriend());
                nearbyAccount.setGender(groupMember.getGender());
                nearbyAccount.setPhotoUrl(groupMember.getPhotoUrl());
                nearbyAccount.setNickname(groupMember.getNickname());
                mNearbyAccounts.add(nearbyAccount);
            }
            // Marker tiles set only the account field, to "+" or "-"; nothing else is filled in.
            NearbyAccountResult.NearbyAccount addAccount = new NearbyAccountResult.NearbyAccount();
            addAccount.setAccount("+");
            NearbyAccountResult.NearbyAccount minusAccount = new NearbyAccountResult.NearbyAccount();
            minusAccount.setAccount("-");
            mNearbyAccounts.add(addAccount);
            mNearbyAccounts.add(minusAccount);
        } else {
            for (int i = 0; i < (members.size() > 10 ? 10 : members.size()); i++) {
                GroupMemberResult.GroupMember groupMember = members.get(i);
                NearbyAccountResult.NearbyAccount nearbyAccount = new NearbyAccountResult.NearbyAccount();
                nearbyAccount.setAccount(groupMember.getFriend());
                nearbyAccount.setGender(groupMember.getGender());
                nearbyAccount.setPhotoUrl(groupMember.getPhotoUrl());
                nearbyAccount.setNickname(groupMember.getNickname());
                mNearbyAccounts.add(nearbyAccount);
            }
        }
        // The adapter is created once; later rebuilds hand it the same list object through
        // setData.
        if (gridViewAdapter == null) {
            gridViewAdapter = new FriendGridAdapter(mContext, mNearbyAccounts);
            mGridView.setAdapter(gridViewAdapter);
        } else {
            gridViewAdapter.setData(mNearbyAccounts);
        }
        // Registered again on every rebuild; both callbacks open MemberEditActivity, differing
        // only in the "type" extra.
        gridViewAdapter.setOnItemClick(new MemberClickListener() {
            @Override
            public void onAddClick() {
                addMember();
            }

            @Override
            public void onMinusClick(View view, int position) {
                minusMember();
            }
        });
        // Only status 3 changes the operate label, shows setting_layout and makes the notification
        // row clickable; operate_text then leads to showRemoveDialog instead of showQuitDialog.
        if (mStatus == 3) {
            operateText.setText("解散群聊");
            findViewById(R.id.setting_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.notification_layout).setClickable(true);
        }
        // With more than 5 tiles, the grid height is fixed at twice one tile's height. measure(0,
        // 0) passes unspecified specs, so the tile reports its natural size. With 5 or fewer
        // tiles, the layout's own height is kept.
        if (mNearbyAccounts.size() > 5) {
            ViewGroup.LayoutParams params = mGridView.getLayoutParams();
            View itemView = gridViewAdapter.getView(0, null, mGridView);
            itemView.measure(0, 0);
            params.height = itemView.getMeasuredHeight() * 2;
            mGridView.setLayoutParams(params);
        }
    }

    /**
     * Builds the full-screen photo popup over a translucent dark background. Cancel closes it,
     * take_photo starts the camera through ImageUtil, and select_photo opens MediaChoseActivity in
     * single mode under REQUEST_IMAGE.
     */
    private void initPop() {
        popView = getLayoutInflater().inflate(R.layout.pop_add_image, null);
        popup = new PopupWindow(popView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0xb5333333);
        popup.setBackgroundDrawable(dw);
        popView.findViewById(R.id.pop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popView.findViewById(R.id.take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageUtil.startCamera(GroupDetailActivity.this);
            }
        });
        popView.findViewById(R.id.select_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MediaChoseActivity.class);
                intent.putExtra("chose_mode", MediaChoseActivity.MODE_SINGLE);
                startActivityForResult(intent, REQUEST_IMAGE);
            }
        });
    }

    @OnClick({R.id.return_layout, R.id.members_text, R.id.setting_layout, R.id.group_name_layout, R.id.group_photo_layout, R.id.operate_text, R.id.notification_layout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_layout:
                // Mirrors onKeyDown: the edited name is returned only when nameUpdate is set.
                if (nameUpdate) {
                    Intent intent = new Intent();
                    intent.putExtra("groupName", groupText.getText().toString().trim());
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
            case R.id.members_text:
                Bundle data = new Bundle();
                data.putString("id", groupItem.getId());
                // The cast holds because members is always an ArrayList, whether built in the
                // field initializer or returned by getParcelableArrayListExtra.
                data.putParcelableArrayList("members", (ArrayList<? extends Parcelable>) members);
                Intent intent1 = new Intent(mContext, MemberDetailActivity.class);
                intent1.putExtras(data);
                startActivityForResult(intent1, REQUEST_MEMBER);
                break;
            case R.id.group_photo_layout:
                // Shown at the bottom; whichever image path is taken, the popup is closed in
                // onActivityResult.
                popup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.group_name_layout:
                // DetailEditActivity edits the name with type 0 and the announcement with type 1
                // (below); the edited text comes back as "content" under REQUEST_NAME or
                // REQUEST_NOTIFY.
                data = new Bundle();
                data.putString("id", groupItem.getId());
                data.putString("content", groupText.getText().toString());
                data.putInt("type", 0);
                Intent nameIntent = new Intent(mContext, DetailEditActivity.class);
                nameIntent.putExtras(data);
                startActivityForResult(nameIntent, REQUEST_NAME);
                break;
            case R.id.notification_layout:
                data = new Bundle();
                data.putString("id", groupItem.getId());
                data.putString("content", groupItem.getGroupNotifycation());
                data.putInt("type", 1);
                Intent notifyIntent = new Intent(mContext, DetailEditActivity.class);
                notifyIntent.putExtras(data);
                startActivityForResult(notifyIntent, REQUEST_NOTIFY);
                break;
            case R.id.setting_layout:
                data = new Bundle();
                data.putParcelableArrayList("members", (ArrayList<? extends Parcelable>) members);
                data.putString("id", groupItem.getId());
                // Started without a request code, so returning from the admin screen triggers no
                // refresh here.
                ManagerGroupActivity.startActivity(mContext, data);
                break;
            case R.id.operate_text:
                if (mStatus == 3) {
                    showRemoveDialog();
                } else {
                    showQuitDialog();
                }
                break;
        }
    }

    /**
     * On success it returns RESULT_OK with no extras and closes; on error it shows the throwable's
     * message. removeGroup follows the same pattern with a different server call.
     */
    private void quitGroup(String id) {
        SubscriberOnErrorListener quitGroupNextListener = new SubscriberOnErrorListener<String>() {
            @Override
            public void onNext(String result) {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(Throwable t) {
                ToastUtil.show(mContext, t.getMessage());
            }
        };
        apiFactory.quitGroup(new ProgressSubscriber<>(quitGroupNextListener, mContext), id);

    }

    private void removeGroup(String id) {
        SubscriberOnErrorListener removeGroupNextListener = new SubscriberOnErrorListener<String>() {
            @Override
            public void onNext(String result) {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(Throwable t) {
                ToastUtil.show(mContext, t.getMessage());
            }
        };
        apiFactory.removeGroup(new ProgressSubscriber<>(removeGroupNextListener, mContext), id);
    }

    /**
     * addMember and minusMember differ only in "type" (0 or 1); both return under REQUEST_OPERATE,
     * which fetches the members again.
     */
    private void addMember() {
        Bundle data = new Bundle();
        data.putInt("type", 0);
        data.putParcelableArrayList("members", (ArrayList<? extends Parcelable>) members);
        data.putString("id", groupItem.getId());
        Intent intent = new Intent(mContext, MemberEditActivity.class);
        intent.putExtras(data);
        startActivityForResult(intent, REQUEST_OPERATE);
    }

    private void minusMember() {
        Bundle data = new Bundle();
        data.putInt("type", 1);
        data.putParcelableArrayList("members", (ArrayList<? extends Parcelable>) members);
        data.putString("id", groupItem.getId());
        Intent intent = new Intent(mContext, MemberEditActivity.class);
        intent.putExtras(data);
        startActivityForResult(intent, REQUEST_OPERATE);
    }

    /**
     * Only RESULT_OK results are handled; a cancelled picker or crop leaves the popup open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The captured ImageUtil.mPhotoFile is sent to a 600x600 crop whose result returns
                // as 1002. If no app can handle the crop intent, a toast is shown instead.
                case 1001:
                    try {
                        Intent intent = ImageUtil.getCropImageIntent(Uri.fromFile(ImageUtil.mPhotoFile), 600, 600);
                        startActivityForResult(intent, 1002);
                    } catch (Exception e) {
                        Toast.makeText(this, "找不到可以裁剪照片的应用", Toast.LENGTH_LONG).show();
                    }
                    break;
                case 1002:
                    // The crop output is read back from the same mPhotoFile, and is uploaded only
                    // if that file exists.
                    if (ImageUtil.mPhotoFile != null && ImageUtil.mPhotoFile.exists()) {
                        File recordFile = ImageUtil.mPhotoFile;
                        uploadPhoto(recordFile);
                    }
                    popup.dismiss();
                    break;
                case REQUEST_NAME:
                    String content = data.getStringExtra("content");
                    groupText.setText(content);
                    nameUpdate = true;
                    break;
                case REQUEST_NOTIFY:
                    content = data.getStringExtra("content");
                    if (groupItem != null) {
                        groupItem.setGroupNotifycation(content);
                    }
                    notificationText.setText(content);
                    break;
                case REQUEST_MEMBER:
                    // Replaces the list with the one the member screen returned and redraws
                    // without a server call.
                    members = data.getParcelableArrayListExtra("members");
                    initGridView();
                    break;
                case REQUEST_OPERATE:
                    // The refetch uses the "groupId" extra from the edit screen, not
                    // groupItem.getId().
                    String groupId = data.getStringExtra("groupId");
                    obtainMembers(groupId);
                    break;
                case REQUEST_IMAGE:
                    ArrayList<String> paths = data.getStringArrayListExtra("data");
                    // Only the first picked path is uploaded; with an empty list nothing is sent,
                    // but the popup is still dismissed.
                    if (paths.size() > 0) {
                        File file = new File(paths.get(0));
                        uploadPhoto(file);
                    }
                    popup.dismiss();
                    break;
            }
        }
    }

    /**
     * Copies the image next to the original under the group's id, keeping the extension, then
     * posts the copy to UPLOAD_GROUP_HEAD. On success it shows the returned fileURL as the new
     * avatar, and in both outcomes it deletes the copy.
     */
    private void uploadPhoto(File file) {
        if ((file != null) && (file.exists())) {
            String filename = file.getAbsolutePath();
            String suffixName = "";
            String prefix = "";
            // Example: "/storage/pics/IMG_1.jpg" with group id "57" gives suffix ".jpg" and prefix
            // "/storage/pics/", so the destination is "/storage/pics/57.jpg".
            if (filename.indexOf(".") >= 0) {
                suffixName = filename.substring(filename.lastIndexOf("."), filename.length());
            }
            if (filename.indexOf("/") >= 0) {
                prefix = filename.substring(0, filename.lastIndexOf("/") + 1);
            }
            String destPath = prefix + groupItem.getId() + suffixName;
            FileUtil.copyFile(filename, destPath);
            final File destFile = new File(destPath);

            String path = HttpConstant.UPLOAD_GROUP_HEAD;
            HttpClient.post(mContext, path, destFile, new MyJsonHttpResponseHandler(mContext) {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    String msg = response.optString("msg");
                    // Success is recognised only when msg equals this fixed text; any other msg is
                    // shown to the user as a toast.
                    if ("操作成功".equals(msg)) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            String fileURL = data.optString("fileURL");
                            if (fileURL != null) {
                                Glide.with(mContext).load(fileURL).
                                        diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).
                                        placeholder(R.mipmap.group_default).
                                        transform(new GlideCircleTransform(mContext)).into(groupImage);
                            }
                        }
                        ToastUtil.show(mContext, "修改成功");
                    } else {
                        ToastUtil.show(mContext, msg);
                    }
                    // The copy is removed once the request ends, whether it succeeds or fails.
                    if (destFile.exists()) {
                        destFile.delete();
                    }
                }

                @Override
                public void onFailure(Throwable error, JSONObject tipInfo) {
                    super.onFailure(error, tipInfo);
                    // The failure path deletes the copy as well, so no renamed file is left
                    // behind.
                    if (destFile.exists()) {
                        destFile.delete();
                    }
                }
            });
        }
    }

    /**
     * The quit request is sent only after the user confirms; showRemoveDialog does the same for
     * removeGroup.
     */
    private void showQuitDialog() {
        NormalTipDialog.Builder builder = new NormalTipDialog.Builder(mContext);
        builder.setMessage("确定退出群聊吗？");
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                quitGroup(groupItem.getId());
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void showRemoveDialog() {
        NormalTipDialog.Builder builder = new NormalTipDialog.Builder(mContext);
        builder.setMessage("确定解散群聊吗？");
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                removeGroup(groupItem.getId());
            }
        });

        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Sets the name result before default back handling closes the activity, so the caller
     * receives it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (nameUpdate) {
                Intent intent = new Intent();
                intent.putExtra("groupName", groupText.getText().toString().trim());
                setResult(RESULT_OK, intent);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}

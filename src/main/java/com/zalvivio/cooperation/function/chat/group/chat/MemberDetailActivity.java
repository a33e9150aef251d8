/*
 * Shows every member of a group in a grid with a nickname filter, and lets the current user start
 * adding or removing members when their status counts as admin. onCreate reads the member list
 * from the launching intent, and initGridView turns it into grid entries; the text watcher then
 * filters a working copy of those entries. Add and remove launch MemberEditActivity for a result.
 * A successful result reloads the members from the server and rebuilds the grid through the same
 * initGridView, and leaving the screen returns the reloaded list only when such an edit happened.
 */
package com.zalvivio.cooperation.function.chat.group.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.chat.ChatApiFactory;
import com.zalvivio.cooperation.function.chat.MemberClickListener;
import com.zalvivio.cooperation.function.chat.group.FriendGridAdapter;
import com.zalvivio.cooperation.function.chat.group.model.GroupMemberResult;
import com.zalvivio.cooperation.function.chat.group.model.NearbyAccountResult;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnNextListener;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class MemberDetailActivity extends BaseActivity {

    @BindView(R.id.title_name) TextView titleText;
    @BindView(R.id.member_grid) GridView mGridView;
    @BindView(R.id.search_edit) EditText searchEdit;

    private Context mContext;
    private FriendGridAdapter gridViewAdapter;
    /**
     * The current user's own entry, found by matching the stored nimAccount against each member's
     * friend field.
     */
    private GroupMemberResult.GroupMember mMember;
    private List<GroupMemberResult.GroupMember> members = new ArrayList<>();
    /**
     * mNearbyAccounts holds every grid entry built from members; mTempNearbyAccounts is the subset
     * the grid currently shows.
     */
    private List<NearbyAccountResult.NearbyAccount> mNearbyAccounts = new ArrayList<>();
    private List<NearbyAccountResult.NearbyAccount> mTempNearbyAccounts = new ArrayList<>();
    private ChatApiFactory apiFactory;
    /**
     * The current user's status: 2 and 3 count as admin, and 1 is the default when the user is not
     * among the members.
     */
    private int mStatus = 1;
    private boolean isOperate = false;
    private static final int REQUEST_OPERATE = 1001;

    /**
     * The bundle must carry a member list under members and a group id under id, because onCreate
     * and both edit launches read them from the extras without a null check.
     */
    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MemberDetailActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_detail);
        this.mContext = this;
        ButterKnife.bind(this);
        apiFactory = ChatApiFactory.create(mContext);
        // Read after binding and before initGridView, which reorders this list and builds the grid
        // from it.
        members = getIntent().getExtras().getParcelableArrayList("members");
        initGridView();

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The key is trimmed, so an empty or whitespace-only query restores the full list
                // instead of filtering.
                String key = s.toString().trim();
                if (key.length() > 0) {
                    searchList(key);
                } else {
                    mTempNearbyAccounts.clear();
                    mTempNearbyAccounts.addAll(mNearbyAccounts);
                    gridViewAdapter.setData(mTempNearbyAccounts);
                    setListViewHeightBasedOnChildren(mGridView);
                }
            }
        });
    }

    /**
     * Keeps entries whose nickname contains the key as a case-sensitive substring and skips empty
     * nicknames; for example, key ant matches plant and ant but not ANT. When nothing matches, the
     * grid keeps showing its previous entries.
     */
    private void searchList(String key) {

        List<NearbyAccountResult.NearbyAccount> searchMembers = new ArrayList<>();
        for (NearbyAccountResult.NearbyAccount account : mNearbyAccounts) {
            String nickName = account.getNickname();
            if (TextUtils.isEmpty(nickName))
                continue;
            if (nickName.contains(key))
                searchMembers.add(account);
        }
        if (searchMembers.size() > 0) {
            mTempNearbyAccounts.clear();
            mTempNearbyAccounts.addAll(searchMembers);
            gridViewAdapter.setData(searchMembers);
            setListViewHeightBasedOnChildren(mGridView);
        }
    }

    private void initGridView() {
        // If several members match the account, the loop keeps the last one.
        String account = SharedPreferencesUtil.getStringValue("nimAccount");
        mMember = null;
        for (GroupMemberResult.GroupMember member : members) {
            if (account.equals(member.getFriend())) mMember = member;
        }
        // Move the current user to the front of the list
        if (mMember != null) {
            members.remove(mMember);
            members.add(0, mMember);
        }

        // The count comes from members, so it leaves out the two admin entries added below.
        titleText.setText("全部成员(" + members.size() + ")");
        // If the current user is not in the list, mStatus is 1, so not admin.
        mStatus = 1;
        for (GroupMemberResult.GroupMember member : members) {
            if (account.equals(member.getFriend()))
                mStatus = member.getStatus();
        }

        mNearbyAccounts.clear();
        boolean isAdmin = (mStatus == 2 || mStatus == 3);
        if (isAdmin) {
            for (int i = 0; i < members.size(); i++) {
                GroupMemberResult.GroupMember groupMember = members.get(i);
                NearbyAccountResult.NearbyAccount nearbyAccount = new NearbyAccountResult.NearbyAccount();
                nearbyAccount.setAccount(groupMember.getFriend());
                nearbyAccount.setGender(groupMember.getGender());
                nearbyAccount.setPhotoUrl(groupMember.getPhotoUrl());
                nearbyAccount.setNickname(groupMember.getNickname());
                mNearbyAccounts.add(nearbyAccount);
            }
            // Admins get two extra grid entries with account + and -, appended after all members.
            // They have no nickname, so searchList always skips them.
            NearbyAccountResult.NearbyAccount addAccount = new NearbyAccountResult.NearbyAccount();
            addAccount.setAccount("+");
            NearbyAccountResult.NearbyAccount minusAccount = new NearbyAccountResult.NearbyAccount();
            minusAccount.setAccount("-");
            mNearbyAccounts.add(addAccount);
            mNearbyAccounts.add(minusAccount);
        } else {
            for (int i = 0; i < members.size(); i++) {
                GroupMemberResult.GroupMember groupMember = members.get(i);
                NearbyAccountResult.NearbyAccount nearbyAccount = new NearbyAccountResult.NearbyAccount();
                nearbyAccount.setAccount(groupMember.getFriend());
                nearbyAccount.setGender(groupMember.getGender());
                nearbyAccount.setPhotoUrl(groupMember.getPhotoUrl());
                nearbyAccount.setNickname(groupMember.getNickname());
                mNearbyAccounts.add(nearbyAccount);
            }
        }

        mTempNearbyAccounts.clear();
        mTempNearbyAccounts.addAll(mNearbyAccounts);
        // The first call creates the adapter on mTempNearbyAccounts; reloads after an edit reuse
        // it and only swap its data, so the click listener below is set again on the same adapter.
        if (gridViewAdapter == null) {
            gridViewAdapter = new FriendGridAdapter(mContext, mTempNearbyAccounts);
            mGridView.setAdapter(gridViewAdapter);
        } else {
            gridViewAdapter.setData(mTempNearbyAccounts);
        }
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
        setListViewHeightBasedOnChildren(mGridView);
    }

    /**
     * Sets the grid's height from its rows: with 5 columns it measures the first entry of each row
     * and adds the heights, for example entries 0, 5 and 10 for 12 entries, so three rows of 80 px
     * give 240 px. The 10 px margins need the grid's layout params to be margin params, or the
     * cast fails.
     */
    public void setListViewHeightBasedOnChildren(GridView listView) {

        int totalHeight = 0;
        int col = 5;
        for (int i = 0; i < gridViewAdapter.getCount(); i += col) {
            View listItem = gridViewAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
        listView.setLayoutParams(params);
    }

    @OnClick(R.id.return_layout) public void onClick(View view) {
        // The member list is returned, also on the back key, only after an edit has succeeded;
        // otherwise the caller gets the default canceled result.
        if (isOperate) {
            Intent data = new Intent();
            data.putParcelableArrayListExtra("members", (ArrayList<? extends Parcelable>) members);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Passing null is fine because onClick never reads the view.
        onClick(null);
    }

    /**
     * addMember sends type 0 and minusMember sends type 1; both pass the full member list and the
     * group id from the launching intent.
     */
    private void addMember() {
        Bundle data = new Bundle();
        data.putInt("type", 0);
        data.putParcelableArrayList("members", (ArrayList<? extends Parcelable>) members);
        data.putString("id", getIntent().getExtras().getString("id"));
        Intent intent = new Intent(mContext, MemberEditActivity.class);
        intent.putExtras(data);
        startActivityForResult(intent, REQUEST_OPERATE);
    }

    private void minusMember() {
        Bundle data = new Bundle();
        data.putInt("type", 1);
        data.putParcelableArrayList("members", (ArrayList<? extends Parcelable>) members);
        data.putString("id", getIntent().getExtras().getString("id"));
        Intent intent = new Intent(mContext, MemberEditActivity.class);
        intent.putExtras(data);
        startActivityForResult(intent, REQUEST_OPERATE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked. A canceled edit changes nothing, while a successful one
        // marks the list as changed and fetches it again.
        if (resultCode == RESULT_OK) {
            isOperate = true;
            String id = getIntent().getExtras().getString("id");
            obtainMembers(id);
        }
    }

    private void obtainMembers(String id) {

        SubscriberOnNextListener queryGroupNextListener = new SubscriberOnNextListener<GroupMemberResult>() {
            @Override
            public void onNext(GroupMemberResult queryGroupResult) {
                // The list is cleared and refilled in place, then initGridView rebuilds the grid
                // from it. Any search in progress is dropped, because the shown entries are reset
                // to the full list.
                members.clear();
                members.addAll(queryGroupResult.getMembers());
                MemberDetailActivity.this.initGridView();
            }
        };
        apiFactory.queryGroupMembers(new ProgressSubscriber(queryGroupNextListener, mContext), id);
    }
}

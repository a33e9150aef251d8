/*
 * Lists a group's members, except the current user, and lets each one be made or unmade an admin.
 * onCreate takes the member list and group id from the extras, drops the entry whose friend
 * matches nimAccount, and binds the rest to ManagerGroupAdapter. A row click calls addAdmin or
 * removeAdmin depending on which view was tapped. After a successful reply, that row's status is
 * updated in the adapter.
 */
package com.zalvivio.cooperation.function.chat.group.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.chat.ChatApiFactory;
import com.zalvivio.cooperation.function.chat.ChatMainFragment;
import com.zalvivio.cooperation.function.chat.group.model.GroupMemberResult;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnNextListener;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class ManagerGroupActivity extends BaseActivity {
    @BindView(R.id.member_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.title_name)
    TextView titleText;
    @BindView(R.id.number_text)
    TextView numberText;
    private Context mContext;
    private List<GroupMemberResult.GroupMember> members = new ArrayList<>();
    private ManagerGroupAdapter mAdapter;
    /**
     * The current user's own entry; it is removed from members so that adapter positions index
     * only the other members.
     */
    private GroupMemberResult.GroupMember mMember;
    private ChatApiFactory apiFactory;
    private String groupId;

    public static void startActivity(Context context, Bundle data) {
        Intent intent = new Intent(context, ManagerGroupActivity.class);
        intent.putExtras(data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_group);
        mContext = this;
        ButterKnife.bind(this);
        titleText.setText("设置管理员");
        apiFactory = ChatApiFactory.create(mContext);
        members = getIntent().getExtras().getParcelableArrayList("members");
        groupId = getIntent().getExtras().getString("id");
        String account = SharedPreferencesUtil.getStringValue("nimAccount");
        // The last matching entry wins; if none matches, nothing is removed and the count includes
        // everyone.
        for (GroupMemberResult.GroupMember member : members) {
            if (account.equals(member.getFriend())) {
                mMember = member;
            }
        }
        if (mMember != null) {
            members.remove(mMember);
        }
        // Counted after removal: 6 members passed in, including the user, shows 5.
        numberText.setText(members.size() + "人");
        mAdapter = new ManagerGroupAdapter(mContext, members);
        mAdapter.setOnItemClickListener(new OnItemClickListener());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * A successful reply sets the row's status to 2; removeAdmin sets it to 1. The click position
     * is reused, which works because this class never reorders members.
     */
    private void addAdmin(String id, String friendId, final int position) {
        SubscriberOnNextListener delFriendResultOnNext = new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String content) {
                mAdapter.updateItem(position, 2);
            }
        };
        apiFactory.addAdmin(new ProgressSubscriber<>(delFriendResultOnNext, mContext), id, friendId);
    }

    private void removeAdmin(String id, String friendId, final int position) {
        SubscriberOnNextListener addFriendResultOnNext = new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String content) {
                mAdapter.updateItem(position, 1);
            }
        };
        apiFactory.removeAdmin(new ProgressSubscriber<>(addFriendResultOnNext, mContext), id, friendId);
    }

    @OnClick(R.id.return_layout)
    public void onClick(View v) {
        finish();
    }

    /**
     * Positions index members after the user's own entry is removed; a tap on set_layout adds an
     * admin, and any other view removes one.
     */
    private class OnItemClickListener implements ChatMainFragment.MyItemClickListener {

        @Override
        public void onItemClick(View view, int position) {
            String friendId = members.get(position).getFriend();
            if (view.getId() == R.id.set_layout) {
                addAdmin(groupId, friendId, position);
            } else {
                removeAdmin(groupId, friendId, position);
            }
        }
    }
}

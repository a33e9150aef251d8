/*
 * Shows the friend requests passed in the launch bundle under "applyList" and lets the user accept
 * or delete each one. Clicks from ApplyFriendAdapter reach OnItemClickListener, which reads the
 * friend id at that position in applyList and calls addFriend or delFriend through ChatApiFactory.
 * Success marks the row with status 2 or removes it. Any success sets isOperate, and leaving by
 * the title return button or by the back key then sets RESULT_OK.
 */
package com.zalvivio.cooperation.function.chat.friend;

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
import com.zalvivio.cooperation.function.chat.SlideClickListener;
import com.zalvivio.cooperation.function.chat.friend.model.FriendItemResult;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnNextListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 好友申请
 */
public class ApplyFriendActivity extends BaseActivity {

    private Context mContext;

    @BindView(R.id.apply_list)
    RecyclerView mRecyclerView;

    private ApplyFriendAdapter mAdapter;
    /**
     * The same list object the adapter holds as mData, so removeItem also deletes from here and
     * activity positions stay aligned with adapter positions.
     */
    private List<FriendItemResult.FriendItem> applyList;
    private ChatApiFactory apiFactory;

    /**
     * Becomes true after the first successful accept or delete and is never reset. When it is
     * still false on exit, no result is set.
     */
    private boolean isOperate = false;

    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ApplyFriendActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_friend);
        mContext = this;
        ButterKnife.bind(this);
        ((TextView) findViewById(R.id.title_name)).setText("好友申请");

        Bundle bundle = getIntent().getExtras();
        // With a null or empty list no adapter is attached, so the screen shows no rows and no
        // clicks can occur.
        applyList = bundle.getParcelableArrayList("applyList");
        if (applyList != null && applyList.size() > 0) {
            mAdapter = new ApplyFriendAdapter(mContext, applyList);
            mAdapter.setOnItemClickListener(new OnItemClickListener());
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerView.setAdapter(mAdapter);
        }

        apiFactory = ChatApiFactory.create(mContext);
    }

    @OnClick({R.id.return_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_layout:
                // The title-bar return button and the back key both report the result.
                if (isOperate) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
        }
    }

    /**
     * Matches the return button: RESULT_OK is set first, only after a successful operation, and
     * then the default back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (isOperate) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    /**
     * onConfirmClick means accept and onSlideClick means delete. Both read the friend id from
     * applyList at the clicked position.
     */
    private class OnItemClickListener implements SlideClickListener {

        @Override
        public void onConfirmClick(View view, int position) {
            final String friendId = applyList.get(position).getFriend();
            addFriend(friendId, position);
        }

        @Override
        public void onSlideClick(View view, int position) {
            final String friendId = applyList.get(position).getFriend();
            delFriend(friendId, position);
        }
    }

    /**
     * position is captured when the row is clicked. On success removeItem drops that index from
     * the shared list and the screen is marked as changed. Nothing is removed if the call fails.
     */
    private void delFriend(String friendId, final int position) {
        SubscriberOnNextListener<String> delFriendResultOnNextListener = new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String content) {
                mAdapter.removeItem(position);
                isOperate = true;
            }
        };
        apiFactory.delFriend(new ProgressSubscriber<>(delFriendResultOnNextListener, mContext), friendId);
    }

    /**
     * On success the request is marked with status 2 and the row is rebound. In the add layout,
     * status 2 hides the accept and delete controls.
     */
    private void addFriend(String friendId, final int position) {
        SubscriberOnNextListener<String> addFriendResultOnNextListener = new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String content) {
                isOperate = true;
                applyList.get(position).setStatus(2);
                mAdapter.notifyItemChanged(position);
            }
        };
        apiFactory.addFriend(new ProgressSubscriber<>(addFriendResultOnNextListener, mContext), friendId);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ApplyFriendActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ApplyFriendActivity");
        MobclickAgent.onPause(this);
    }
}

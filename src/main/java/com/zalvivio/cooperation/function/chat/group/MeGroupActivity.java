/*
 * Lists the groups the user belongs to, reloading them from the server on every resume and
 * mirroring the list into an application-wide copy. A menu icon opens a popup that leads to group
 * creation or group search. Tapping a row opens that group's chat, with the group item passed as a
 * parcelable extra. The row position from the adapter is used as an index into groupItems, which
 * is refilled from the same server result that feeds the adapter, so the two stay in step.
 */
package com.zalvivio.cooperation.function.chat.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.base.BaseApplication;
import com.zalvivio.cooperation.function.chat.ChatApiFactory;
import com.zalvivio.cooperation.function.chat.ChatMainFragment;
import com.zalvivio.cooperation.function.chat.group.chat.GroupChatActivity;
import com.zalvivio.cooperation.function.chat.group.create.CreateGroupActivity;
import com.zalvivio.cooperation.function.chat.group.model.GroupItemResult;
import com.zalvivio.cooperation.function.chat.group.search.SearchGroupActivity;
import com.zalvivio.cooperation.function.view.pop.GroupMenuPop;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnNextListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MeGroupActivity extends BaseActivity {
    /**
     * Request codes passed to startActivityForResult for the creation and chat screens.
     */
    private static final int REQUEST_CREATE = 1001;
    private static final int REQUEST_CHAT = 1002;

    private Context mContext;
    private ChatApiFactory apiFactory;
    private List<GroupItemResult.GroupItem> groupItems = new ArrayList<>();
    private GroupMenuPop groupMenuPop;
    private MeGroupAdapter mAdapter;

    @BindView(R.id.group_menu_image)
    ImageView menuImage;
    @BindView(R.id.group_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.no_group_layout)
    View noGroupView;

    /**
     * Launches this screen with the given bundle copied into the intent's extras.
     */
    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MeGroupActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_group);
        mContext = this;
        ButterKnife.bind(this);
        apiFactory = ChatApiFactory.create(mContext);
    }

    @OnClick({R.id.return_layout, R.id.group_menu_image})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_layout:
                finish();
                break;
            case R.id.group_menu_image:
                // A new popup is built on each tap. Its listener handles the two menu entries and
                // dismisses the popup after any click it receives.
                groupMenuPop = new GroupMenuPop(mContext);
                groupMenuPop.showPopupWindow(menuImage);
                groupMenuPop.setOnclickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.add_text) {
                            Intent createIntent = new Intent(mContext, CreateGroupActivity.class);
                            startActivityForResult(createIntent, REQUEST_CREATE);
                        } else if (v.getId() == R.id.search_text) {
                            SearchGroupActivity.startActivity(MeGroupActivity.this, new Bundle());
                        }
                        groupMenuPop.dismiss();
                    }
                });
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because the list is queried here, it is refreshed whenever the user comes back from the
        // create, search or chat screens.
        obtainGroup();
        MobclickAgent.onPageStart("MeGroupActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MeGroupActivity");
        MobclickAgent.onPause(this);
    }

    private void obtainGroup() {
        SubscriberOnNextListener friendResultOnNext = new SubscriberOnNextListener<GroupItemResult>() {
            @Override
            public void onNext(GroupItemResult groupItemResult) {
                // An empty result hides the list, shows the empty-state view and publishes an
                // empty list to the application.
                if (groupItemResult.getGroups().size() == 0) {
                    mRecyclerView.setVisibility(View.GONE);
                    noGroupView.setVisibility(View.VISIBLE);
                    groupItems.clear();
                    BaseApplication.getInstance().setGroupItems(groupItems);
                } else {
                    noGroupView.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    groupItems.clear();
                    groupItems.addAll(groupItemResult.getGroups());
                    // The adapter and a stack-from-end layout manager are set up only on the first
                    // non-empty result, and later results just replace the adapter's data. The
                    // listener is set before setAdapter so that the first view holders already
                    // carry it.
                    if (mAdapter == null) {
                        mAdapter = new MeGroupAdapter(mContext, groupItemResult.getGroups());
                        mAdapter.setOnItemClickListener(new OnItemClickListener());
                        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                        layoutManager.setStackFromEnd(true);
                        mRecyclerView.setLayoutManager(layoutManager);
                        mRecyclerView.setAdapter(mAdapter);
                    } else {
                        mAdapter.setData(groupItemResult.getGroups());
                    }
                    // The application-wide copy of the group list is updated with every result.
                    BaseApplication.getInstance().setGroupItems(groupItems);
                }
            }
        };
        // ProgressSubscriber wraps the listener and is handed to the group list query.
        apiFactory.queryGroupList(new ProgressSubscriber(friendResultOnNext, mContext));
    }

    private class OnItemClickListener implements ChatMainFragment.MyItemClickListener {
        @Override
        public void onItemClick(View view, int position) {
            // The position comes from the adapter, whose list holds the same groups in the same
            // order as groupItems.
            GroupItemResult.GroupItem groupItem = groupItems.get(position);
            Bundle data = new Bundle();
            data.putParcelable("groupItem", groupItem);
            Intent intent = new Intent(mContext, GroupChatActivity.class);
            intent.putExtras(data);
            // REQUEST_CHAT is the request code passed when the chat screen is opened.
            startActivityForResult(intent, REQUEST_CHAT);
        }
    }
}

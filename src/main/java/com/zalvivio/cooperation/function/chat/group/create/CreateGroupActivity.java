/*
 * Lets the user pick confirmed friends and create a group chat from them. onCreate binds the views
 * and fetches the friend list through ChatApiFactory. filterTitle turns that list into an
 * alphabetized list with letter title rows in mFriends, and typing in the search box swaps the
 * RecyclerView's data to searchList. Tapping a friend row toggles it in checkList, which is the
 * same list the horizontal grid adapter shows, and initGridView resizes that grid and enables the
 * confirm button. Confirming opens GroupNamePop, and a non-empty name sends checkList to
 * createGroup, which finishes with RESULT_OK on success.
 */
package com.zalvivio.cooperation.function.chat.group.create;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.chat.ChatApiFactory;
import com.zalvivio.cooperation.function.chat.ChatMainFragment;
import com.zalvivio.cooperation.function.chat.friend.model.FriendItemResult;
import com.zalvivio.cooperation.function.chat.group.model.CreateGroupResult;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnErrorListener;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnNextListener;
import com.zalvivio.cooperation.util.PingYinUtil;
import com.zalvivio.cooperation.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CreateGroupActivity extends BaseActivity {
    /**
     * listType holds one of these two values and tells the click listener whether a row position
     * indexes searchList or mFriends.
     */
    private final static int TYPE_SEARCH = 1;
    private final static int TYPE_OFFICIAL = 2;

    private Context mContext;
    private ChatApiFactory apiFactory;

    @BindView(R.id.friends_grid)
    GridView friendsGrid;
    @BindView(R.id.search_edit)
    EditText searchEdit;
    @BindView(R.id.friend_recycler)
    RecyclerView friendRecycler;
    @BindView(R.id.confirm_text)
    TextView confirmText;
    private CreateGroupGridAdapter gridViewAdapter;

    private CreateGroupAdapter mAdapter;
    private GroupNamePop groupNamePop;

    /**
     * mFriends holds the full display list with letter title items placed among the friends, and
     * searchList holds the current search matches. checkList holds the selected friends and is
     * shared with gridViewAdapter, which was given this same list.
     */
    private List<FriendItemResult.FriendItem> mFriends = new ArrayList<>();
    private List<FriendItemResult.FriendItem> searchList = new ArrayList<>();
    private List<FriendItemResult.FriendItem> checkList = new ArrayList<>();
    /**
     * TreeMap keeps the letter keys sorted, so filterTitle emits the groups in ascending key
     * order.
     */
    private Map<String, List<FriendItemResult.FriendItem>> mFriendMap = new TreeMap<>();

    private int listType = TYPE_OFFICIAL;

    /**
     * Copies the given bundle into the launch intent's extras before starting the screen.
     */
    public static void startActivity(Context context, Bundle data) {
        Intent intent = new Intent(context, CreateGroupActivity.class);
        intent.putExtras(data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        mContext = CreateGroupActivity.this;
        ButterKnife.bind(this);

        TextView mTvTitle = (TextView) findViewById(R.id.title_name);
        mTvTitle.setText("添加好友");

        apiFactory = ChatApiFactory.create(mContext);

        // The grid adapter receives checkList itself, so adding or removing selections changes
        // what it shows once it is notified. initGridView(0) starts with an empty strip and a
        // disabled confirm button.
        gridViewAdapter = new CreateGroupGridAdapter(mContext, checkList);
        friendsGrid.setAdapter(gridViewAdapter);
        initGridView(0);

        // The RecyclerView adapter is created when the friend list arrives or on the first search
        // keystroke, whichever comes first.
        obtainFriend();

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A non-empty box filters mFriends by a case-sensitive substring match on the
                // trimmed text, and clearing the box restores the full list.
                if (editable.length() > 0) {
                    String key = editable.toString().trim();
                    searchList.clear();
                    for (FriendItemResult.FriendItem friendItem : mFriends) {
                        if (friendItem.getNickname().contains(key)) {
                            // Rows that are already selected get confirmStatus 1, so the adapter
                            // binds their checkbox as checked.
                            if (checkList.contains(friendItem)) {
                                friendItem.setConfirmStatus(1);
                            }
                            searchList.add(friendItem);
                        }
                    }
                    if (mAdapter == null) {
                        mAdapter = new CreateGroupAdapter(mContext, searchList);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                        friendRecycler.setLayoutManager(layoutManager);
                        friendRecycler.setAdapter(mAdapter);
                        mAdapter.setOnItemClickListener(new OnItemClickListener());
                    } else {
                        mAdapter.setData(searchList);
                    }
                    // This must change together with the adapter's data, because click positions
                    // are resolved against the list this flag names.
                    listType = TYPE_SEARCH;
                } else {
                    mAdapter.setData(mFriends);
                    listType = TYPE_OFFICIAL;
                }
            }
        });
    }

    /**
     * Sizes the selection grid as a single row with one column per selected friend. The width is
     * mount × 54 dp in pixels and each column is 50 dp: for example, 3 selections at density 2.0
     * give 3 × 54 × 2 = 324 px wide with 100 px columns. Zero selections also grey out and disable
     * the confirm button.
     */
    private void initGridView(int mount) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int gridviewWidth = (int) (mount * (50 + 4) * density);
        int itemWidth = (int) (50 * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
        friendsGrid.setLayoutParams(params);
        friendsGrid.setColumnWidth(itemWidth);
        friendsGrid.setHorizontalSpacing(5);
        friendsGrid.setStretchMode(GridView.NO_STRETCH);
        friendsGrid.setNumColumns(mount);

        if (mount == 0) {
            confirmText.setBackgroundResource(R.drawable.shape_corner5_ececec);
            confirmText.setTextColor(Color.parseColor("#a7a7a7"));
            confirmText.setClickable(false);
        } else {
            confirmText.setBackgroundResource(R.drawable.shape_corner5_36a4f6);
            confirmText.setTextColor(Color.parseColor("#ffffff"));
            confirmText.setClickable(true);
        }
    }

    /**
     * Requests the friend list with a progress subscriber, and on success groups the result into
     * mFriends and shows it.
     */
    private void obtainFriend() {
        SubscriberOnNextListener friendResultOnNext = new SubscriberOnNextListener<FriendItemResult>() {
            @Override
            public void onNext(FriendItemResult data) {
                List<FriendItemResult.FriendItem> friends = data.getFriends();
                filterTitle(friends);
                if (mAdapter == null) {
                    mAdapter = new CreateGroupAdapter(mContext, mFriends);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                    friendRecycler.setLayoutManager(layoutManager);
                    friendRecycler.setAdapter(mAdapter);
                    mAdapter.setOnItemClickListener(new OnItemClickListener());
                }
            }
        };
        apiFactory.queryFriendList(new ProgressSubscriber<FriendItemResult>(friendResultOnNext, mContext));
    }

    /**
     * Groups confirmed friends by the first letter of their nickname and
     * builds the list with a title item (status -2) before each group.
     */
    private void filterTitle(List<FriendItemResult.FriendItem> friends) {
        // Only friends with status 2 are kept and all others are dropped. Results are appended to
        // the fields mFriendMap and mFriends.
        for (FriendItemResult.FriendItem friendItem : friends) {
            if (friendItem.getStatus() == 2) {
                String firstIndex = PingYinUtil.getFirstSpell(friendItem.getNickname());
                if (!mFriendMap.keySet().contains(firstIndex)) {
                    List<FriendItemResult.FriendItem> data = new ArrayList<>();
                    data.add(friendItem);
                    mFriendMap.put(firstIndex, data);
                } else {
                    mFriendMap.get(firstIndex).add(friendItem);
                }
            }
        }

        // Example: first spells B, A, B give mFriends = [title A, A friend, title B, B friend, B
        // friend]. Title items carry their letter in nickname so the adapter can print it.
        for (String key : mFriendMap.keySet()) {
            FriendItemResult.FriendItem item = new FriendItemResult.FriendItem();
            item.setStatus(-2);
            item.setNickname(key);
            mFriends.add(item);
            mFriends.addAll(mFriendMap.get(key));
        }
    }

    /**
     * Receives row clicks from CreateGroupAdapter's holders and toggles the clicked friend's
     * selection.
     */
    private class OnItemClickListener implements ChatMainFragment.MyItemClickListener {
        @Override
        public void onItemClick(View view, int position) {
            FriendItemResult.FriendItem item;
            if (listType == TYPE_OFFICIAL) {
                item = mFriends.get(position);
            } else {
                item = searchList.get(position);
            }
            int itemType = item.getStatus();
            // Title rows (status -2) are ignored, and only friend rows toggle.
            if (itemType == 2) {
                CheckBox friendCheck = (CheckBox) view.findViewById(R.id.friend_check);
                // The checkbox on the clicked view is flipped directly and confirmStatus is kept
                // in step, so a later rebind of a recycled row shows the same state. contains and
                // remove depend on FriendItem equality.
                if (friendCheck.isChecked()) {
                    friendCheck.setChecked(false);
                    item.setConfirmStatus(0);
                    if (checkList.contains(item)) {
                        checkList.remove(item);
                    }
                } else {
                    item.setConfirmStatus(1);
                    friendCheck.setChecked(true);
                    checkList.add(item);
                }
                // After each toggle the grid is refreshed and resized to the new selection count,
                // which also decides again whether confirm is enabled.
                gridViewAdapter.setData(checkList);
                gridViewAdapter.notifyDataSetChanged();
                initGridView(checkList.size());
            }
        }
    }

    @OnClick({R.id.return_layout, R.id.confirm_text})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_layout:
                finish();
                break;
            case R.id.confirm_text:
                // The popup and its confirm listener are built once and reused. Later taps call
                // showPopupWindow, which hides the popup if it is already showing.
                if (groupNamePop == null) {
                    groupNamePop = new GroupNamePop(mContext);
                    groupNamePop.showPopupWindow(confirmText);
                    groupNamePop.setOnclickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String groupName = groupNamePop.getGroupName();
                            // An empty or whitespace-only name (getGroupName trims) shows a toast
                            // instead of creating the group, and the popup closes either way.
                            if (!TextUtils.isEmpty(groupName)) {
                                createGroup(groupName);
                            } else {
                                ToastUtil.show(mContext, "群名称不能为空！");
                            }
                            groupNamePop.dismiss();
                        }
                    });
                } else {
                    groupNamePop.showPopupWindow(confirmText);
                }

                break;
        }
    }

    /**
     * Sends the group name and all selected friends to the server. Success returns RESULT_OK to
     * the caller and closes the screen, and failure shows the exception message.
     */
    private void createGroup(String groupName) {
        SubscriberOnErrorListener subscriberOnErrorListener = new SubscriberOnErrorListener<CreateGroupResult>() {
            @Override
            public void onNext(CreateGroupResult createGroupResult) {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.show(mContext, e.getMessage());
            }
        };
        apiFactory.createGroup(new ProgressSubscriber<CreateGroupResult>(subscriberOnErrorListener, mContext),
                groupName, checkList);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end calls are paired across onResume and onPause under the same page name
        // for analytics.
        MobclickAgent.onPageStart("CreateGroupActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CreateGroupActivity");
        MobclickAgent.onPause(this);
    }
}

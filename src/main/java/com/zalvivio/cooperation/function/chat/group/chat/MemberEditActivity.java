/*
 * Lets the user pick people for a group chat. In add mode it loads the friend list from the
 * server, drops anyone already in the group or whose status is not 2, groups the rest under letter
 * headers and sends the picked accounts in one add request. In any other mode it lists the current
 * members, minus the signed-in user, and sends one kick request per picked member. onCreate must
 * run first to read the extras; the search watcher, the row click listener and the confirm button
 * then share mFriends, searchList and checkList, and success ends the screen with RESULT_OK and
 * the group id.
 */
package com.zalvivio.cooperation.function.chat.group.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.chat.ChatApiFactory;
import com.zalvivio.cooperation.function.chat.ChatMainFragment;
import com.zalvivio.cooperation.function.chat.friend.model.FriendItemResult;
import com.zalvivio.cooperation.function.chat.group.create.CreateGroupAdapter;
import com.zalvivio.cooperation.function.chat.group.create.CreateGroupGridAdapter;
import com.zalvivio.cooperation.function.chat.group.model.GroupMemberResult;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnNextListener;
import com.zalvivio.cooperation.util.PingYinUtil;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class MemberEditActivity extends BaseActivity {

    private Context mContext;
    private ChatApiFactory apiFactory;

    @BindView(R.id.title_name)
    TextView titleText;
    @BindView(R.id.search_edit)
    EditText searchEdit;//搜索输入框
    @BindView(R.id.confirm_text)
    TextView confirmText;//确认按钮
    @BindView(R.id.friends_grid)
    GridView friendsGrid;//选中的好友列表
    @BindView(R.id.friend_recycler)
    RecyclerView friendRecycler;

    private int type = 0;//活动的打开类型（0添加，其他为管理）
    private String groupId;//群聊Id
    private CreateGroupGridAdapter gridViewAdapter;//选中好友GridAdapter
    private CreateGroupAdapter mAdapter;//好友列表Adapter
    private GroupMemberResult.GroupMember mMember;//群聊自己的对象
    /**
     * Rows shown when no search is active: in add mode letter header rows (status -2) each
     * followed by their friends, in remove mode one row per member with status 2; click positions
     * index into it while listType is TYPE_OFFICIAL.
     */
    private List<FriendItemResult.FriendItem> mFriends = new ArrayList<>();
    private List<FriendItemResult.FriendItem> searchList = new ArrayList<>();//搜索过的列表
    /**
     * The same item objects held by mFriends, tested with contains and remove when a row is
     * toggled.
     */
    private List<FriendItemResult.FriendItem> checkList = new ArrayList<>();//选中的好友列表
    /**
     * A TreeMap keeps the keys sorted, so the header rows built from it come out in key order.
     */
    private Map<String, List<FriendItemResult.FriendItem>> mFriendMap = new TreeMap<>();//按首字母分组的好友
    private List<GroupMemberResult.GroupMember> members = new ArrayList<>();//群聊成员列表
    private static final int TYPE_SEARCH = 1;
    private static final int TYPE_OFFICIAL = 2;
    /**
     * Tells the click listener which list the adapter currently shows; it starts at TYPE_OFFICIAL
     * so clicks index mFriends until a search is typed.
     */
    private int listType = 2;
    /**
     * Kick requests still waiting for a successful reply; set to the checked count on confirm and
     * decremented in each kick callback.
     */
    private int kickCount = 0;

    /**
     * The bundle must hold "members" as a parcelable array list, because onCreate iterates it;
     * "type" and "id" fall back to 0 (add mode) and "" when absent.
     */
    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MemberEditActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_edit);
        mContext = this;
        ButterKnife.bind(this);
        apiFactory = ChatApiFactory.create(mContext);
        type = getIntent().getExtras().getInt("type");
        members = getIntent().getExtras().getParcelableArrayList("members");
        groupId = getIntent().getExtras().getString("id","");
        // The signed-in user's own entry is found by matching the stored account against getFriend
        // and removed, so it is neither offered for removal nor counted in the title.
        String account = SharedPreferencesUtil.getStringValue("nimAccount");
        for (GroupMemberResult.GroupMember item : members){
            if(account.equals(item.getFriend())){
                mMember = item;
            }
        }
        if (null != mMember)
            members.remove(mMember);

        // The grid starts at zero width and the confirm button disabled; the recycler adapter is
        // only created once the friend list arrives.
        if (type == 0) {//添加成员模式
            titleText.setText("选择好友");
            confirmText.setText("确定");
            gridViewAdapter = new CreateGroupGridAdapter(mContext, checkList);
            friendsGrid.setAdapter(gridViewAdapter);
            initGridView(0);
            obtainFriend();//网络获取好友列表
        } else {//移除成员模式
            titleText.setText("聊天成员("+members.size()+")");
            confirmText.setText("删除");
            // Every member becomes a row with status 2, so the click listener treats each one as
            // selectable; this mode adds no header rows.
            for (GroupMemberResult.GroupMember item : members) {
                FriendItemResult.FriendItem friendItem = new FriendItemResult.FriendItem();
                friendItem.setPhotoUrl(item.getPhotoUrl());
                friendItem.setGender(item.getGender());
                friendItem.setStatus(2);
                friendItem.setFriend(item.getFriend());
                friendItem.setNickname(item.getNickname());
                mFriends.add(friendItem);
            }
                if (mAdapter == null) {
                    mAdapter = new CreateGroupAdapter(mContext, mFriends);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(mContext); //布局管理器 默认垂直
                    // setStackFromEnd(true) lays the rows out from the bottom of the recycler.
                    layoutManager.setStackFromEnd(true);
                    friendRecycler.setLayoutManager(layoutManager);
                    friendRecycler.setAdapter(mAdapter);
                    mAdapter.setOnItemClickListener(new OnItemClickListener());
                }
        }
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing before the adapter exists, as in add mode before the friend list loads,
                // does nothing.
                if (mAdapter == null) return;
                if(s.length() > 0){
                    // A plain substring test on the nickname; header rows also match when their
                    // key contains the text, and input of only spaces trims to "", which matches
                    // every row.
                    String key = s.toString().trim();
                    searchList.clear();
                    for(FriendItemResult.FriendItem item:mFriends){
                        if(item.getNickname().contains(key)){
                            // Re-marks already checked items so they show as ticked in the
                            // filtered list.
                            if(checkList.contains(item)){
                                item.setConfirmStatus(1);
                            }
                            searchList.add(item);
                        }
                    }
                    mAdapter.setData(searchList);
                    // Switching listType keeps click positions aligned with the list the adapter
                    // was just given.
                    listType = TYPE_SEARCH;
                }else{
                    mAdapter.setData(mFriends);
                    listType = TYPE_OFFICIAL;
                }
            }
        });
    }

    /**
     * 动态计算GridView的宽度（单位：dp）
     *
     * @param size 已选择的好友数目
     */
    private void initGridView(int size) {
        // Width is size × 54 dp in pixels and each column 50 dp, so with 3 picked at density 2.0
        // the grid is 324 px wide with 100 px columns; size 0 gives zero width and zero columns.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int allWidth = (int) (size * 54 * density);
        int itemWidth = (int) (50 * density);
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(allWidth, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
        friendsGrid.setLayoutParams(params);
        friendsGrid.setColumnWidth(itemWidth);
        // This spacing is in pixels, not converted by density.
        friendsGrid.setHorizontalSpacing(5);
        friendsGrid.setStretchMode(GridView.NO_STRETCH);
        friendsGrid.setNumColumns(size);
        initConfirmText(size);
    }

    /**
     * 初始化确认按钮文字颜色
     *
     * @param size 已选择成员数目
     */
    private void initConfirmText(int size) {
        // With nothing picked the button is grey and unclickable; otherwise it is blue "确定(n)" in
        // add mode or red "删除(n)" in remove mode, for example two picked members give "删除(2)".
        if (size == 0) {
            if (type == 0)
                confirmText.setText("确定");
            else confirmText.setText("删除");
            confirmText.setBackgroundResource(R.drawable.shape_corner5_ececec);
            confirmText.setTextColor(Color.parseColor("#a7a7a7"));
            confirmText.setClickable(false);
        } else {
            if (type == 0){
                confirmText.setBackgroundResource(R.drawable.shape_corner5_36a4f6);
                confirmText.setText("确定(" + size + ")");
            }else{
                confirmText.setBackgroundResource(R.drawable.shape_corner5_fd6666);
                confirmText.setText("删除(" + size + ")");
            }
            confirmText.setTextColor(Color.parseColor("#ffffff"));
            confirmText.setClickable(true);
        }
    }

    //好友列表
    private void obtainFriend() {
        SubscriberOnNextListener<FriendItemResult> friendResultOnNext = new SubscriberOnNextListener<FriendItemResult>() {
            @Override
            public void onNext(FriendItemResult friendItemResult) {
                // mFriends is filled before the adapter is built on the first response.
                filterTitle(friendItemResult.getFriends());
                if (mAdapter == null) {
                    mAdapter = new CreateGroupAdapter(mContext, mFriends);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(mContext); //布局管理器 默认垂直
                    layoutManager.setStackFromEnd(true);
                    friendRecycler.setLayoutManager(layoutManager);
                    friendRecycler.setAdapter(mAdapter);
                    mAdapter.setOnItemClickListener(new OnItemClickListener());
                }
            }
        };
        apiFactory.queryFriendList(new ProgressSubscriber<FriendItemResult>(friendResultOnNext, mContext));
    }

    /**
     * Sends all picked accounts in one request; on success it returns RESULT_OK with groupId and
     * closes.
     */
    private void addMember(List<String> list){
        SubscriberOnNextListener<String> friendResultOnNext = new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String result) {
                Intent intent = new Intent();
                intent.putExtra("groupId", groupId);
                setResult(RESULT_OK, intent);
                finish();
            }
        };
        apiFactory.addMember(new ProgressSubscriber<String>(friendResultOnNext, mContext),groupId,list);
    }

    /**
     * One request per account; the screen closes only when kickCount reaches zero, so a kick whose
     * reply never reaches onNext leaves it open.
     */
    private void kickMember(String account){
        SubscriberOnNextListener<String> friendResultOnNext = new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String result) {
                kickCount--;
               if(kickCount == 0){
                   Intent intent = new Intent();
                   intent.putExtra("groupId", groupId);
                   setResult(RESULT_OK, intent);
                   finish();
               }
            }
        };
        apiFactory.kickMember(new ProgressSubscriber<String>(friendResultOnNext, mContext),groupId,account);
    }

    /**
     * Keeps only friends with status 2 whose account matches no remaining member, and buckets them
     * by the key getFirstSpell returns for the nickname. For example a status 2 friend already in
     * the group and a status 1 friend are both skipped.
     */
    private void filterTitle(List<FriendItemResult.FriendItem> list) {
        for (FriendItemResult.FriendItem item : list) {
            int status = item.getStatus();
            boolean ifFitter = true;
            for(GroupMemberResult.GroupMember member:members){
                if(member.getFriend().equals(item.getFriend())){
                    ifFitter = false;
                }
            }
            if(status == 2 && ifFitter){
                String firstIndex = PingYinUtil.getFirstSpell(item.getNickname());
                if (!mFriendMap.keySet().contains(firstIndex)) {
                    List<FriendItemResult.FriendItem> newList = new ArrayList<>();
                    newList.add(item);
                    mFriendMap.put(firstIndex, newList);
                } else {
                    List<FriendItemResult.FriendItem> oldList = mFriendMap.get(firstIndex);
                    oldList.add(item);
                }
            }
        }
        // For each key in sorted order it appends a header row (status -2, nickname set to the
        // key) and then that key's friends, building the sectioned list the adapter shows.
        Set<String> keyList = mFriendMap.keySet();
        for (String key : keyList) {
            FriendItemResult.FriendItem item = new FriendItemResult.FriendItem();
            item.setStatus(-2);
            item.setNickname(key);
            mFriends.add(item);
            mFriends.addAll(mFriendMap.get(key));
        }
    }


    @OnClick({R.id.return_layout, R.id.confirm_text})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_layout:
                finish();
                break;
            case R.id.confirm_text:
                // Add mode sends every checked account in a single call.
                if (type == 0){
                    List<String> list = new ArrayList<>();
                    for(FriendItemResult.FriendItem item:checkList){
                        list.add(item.getFriend());
                    }
                    addMember(list);
                }
                else{
                    // The count is set before any request starts, so each success callback counts
                    // down from the full total.
                    kickCount = checkList.size();
                    for(FriendItemResult.FriendItem item:checkList){
                        kickMember(item.getFriend());
                    }
                }
                break;
        }
    }

    /**
     * RecyclerView的Item监听器
     */
    private class OnItemClickListener implements ChatMainFragment.MyItemClickListener {
        @Override
        public void onItemClick(View view, int position) {
            FriendItemResult.FriendItem item;
            // The position is read against whichever list the search watcher last selected.
            if (listType == TYPE_OFFICIAL){
                item = mFriends.get(position);
            }
            else {
                item = searchList.get(position);
            }
            int status = item.getStatus();
            // Only status 2 rows toggle; header rows with status -2 ignore clicks.
            if (status == 2) {
                CheckBox friendCheck = (CheckBox) view.findViewById(R.id.friend_check);
                // The row's checkbox decides the toggle direction, and confirmStatus is kept in
                // step with it.
                if (friendCheck.isChecked()) {
                    friendCheck.setChecked(false);
                    item.setConfirmStatus(0);
                    if(checkList.contains(item))
                        checkList.remove(item);
                }else {
                    item.setConfirmStatus(1);
                    friendCheck.setChecked(true);
                    checkList.add(item);
                }
                // Add mode refreshes and resizes the selected-friends grid, which also updates the
                // button; remove mode has no grid and updates only the button.
                if (type == 0) {
                    gridViewAdapter.setData(checkList);
                    gridViewAdapter.notifyDataSetChanged();
                    initGridView(checkList.size());
                } else {
                    initConfirmText(checkList.size());
                }
            }
        }
    }
}

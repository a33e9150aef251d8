/*
 * Fetches the user's friend list, groups it into sections and shows it in a RecyclerView with a
 * touchable letter bar on the right. obtainFriend requests the list, and its callback filterTitle
 * sorts the items by status into mFriendMap. initFriendData then flattens the sections into
 * mFriends with header rows and records each letter header's adapter position in selector. A
 * one-shot layout listener sizes and draws the bar from those keys. Touching the bar turns the
 * finger's y into a key, and moveToPosition together with RecyclerViewListener brings that header
 * to the top. The list is refetched when the view is created, when the fragment is shown again and
 * after a started activity returns RESULT_OK.
 */
package com.zalvivio.cooperation.function.chat.friend;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseApplication;
import com.zalvivio.cooperation.function.base.BaseFragment;
import com.zalvivio.cooperation.function.chat.ChatApiFactory;
import com.zalvivio.cooperation.function.chat.ChatMainFragment;
import com.zalvivio.cooperation.function.chat.friend.model.FriendItemResult;
import com.zalvivio.cooperation.function.chat.group.MeGroupActivity;
import com.zalvivio.cooperation.function.chat.msglist.ChatMsgDetailActivity;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnErrorListener;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnNextListener;
import com.zalvivio.cooperation.util.PingYinUtil;
import com.zalvivio.cooperation.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Description:聊天好友列表
 */

public class FriendFragment extends BaseFragment {
    /**
     * TEMP and APPLY are mFriendMap keys that are handled separately from the letter sections;
     * OTHER is a letter-section key that initFriendData always places after every other letter
     * section.
     */
    public static final String TEMP = "temp";
    public static final String APPLY = "apply";
    public static final String OTHER = "#";
    /**
     * onActivityResult does not check which of these codes came back; a RESULT_OK from either
     * activity triggers a refetch.
     */
    public static final int REQUEST_CHAT = 1101;
    public static final int REQUEST_APPLY = 1102;

    @BindView(R.id.friend_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.count_text)
    TextView countText;
    @BindView(R.id.layout)
    LinearLayout layoutIndex;
    @BindView(R.id.bottom_layout)
    View bottomView;
    @BindView(R.id.showTv)
    TextView showTv; //用于放大显示


    private FragmentActivity mContext; //上下文
    private View mView;
    private Unbinder unbinder;
    private FriendFragmentAdapter mAdapter;
    private ChatApiFactory apiFactory;
    /**
     * Flat list of header and friend rows shown by the adapter. The adapter stores this same list
     * object, so it is cleared and refilled in place on every fetch.
     */
    private List<FriendItemResult.FriendItem> mFriends = new ArrayList<>();
    /**
     * A TreeMap keeps the section keys sorted, which sets the order in which initFriendData emits
     * the letter sections.
     */
    private Map<String, List<FriendItemResult.FriendItem>> mFriendMap = new TreeMap<>();
    /**
     * Pixel height of one bar entry. It sizes each letter TextView and turns a touch y into an
     * index into indexList.
     */
    private int height;// 字母的高度
    /**
     * Set once the bar has been drawn for the current fetch; filterTitle resets it before
     * registering a new layout listener.
     */
    private boolean flag = false;
    private LinearLayoutManager mLinearLayoutManager;
    private List<String> indexList = new ArrayList<>();
    /**
     * Section key mapped to the adapter position of that section's header row. The LinkedHashMap
     * keeps insertion order, so indexList lists the keys in the same order as the rows.
     */
    private HashMap<String, Integer> selector = new LinkedHashMap<>();
    /**
     * Set by moveToPosition when the target lies below the visible rows; RecyclerViewListener
     * clears it after aligning the row at mIndex to the top.
     */
    private boolean move = false;
    private int mIndex = 0;

    public static FriendFragment newInstance() {
        FriendFragment fragment = new FriendFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is reused as the context for the API factory, the adapter, toasts and
        // intents.
        this.mContext = getActivity();
        apiFactory = ChatApiFactory.create(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_friend, container, false);
        unbinder = ButterKnife.bind(this, mView);

        // Each new view triggers a fetch, so the list and the bar are rebuilt whenever the view is
        // recreated.
        obtainFriend();

        return mView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment toggled with show/hide does not recreate its view, so the list is refetched
        // when it becomes visible again.
        if (!hidden) {
            obtainFriend();
        }
    }

    private void obtainFriend() {
        SubscriberOnNextListener<FriendItemResult> friendResultOnNext = new SubscriberOnNextListener<FriendItemResult>() {
            @Override
            public void onNext(FriendItemResult friendItemResult) {
                // All list, map and bar state is rebuilt from this single callback.
                filterTitle(friendItemResult.getFriends());
            }
        };
        apiFactory.queryFriendList(new ProgressSubscriber<FriendItemResult>(mContext, friendResultOnNext));
    }

    /**
     * Groups by status: 0 goes under APPLY, 1 under TEMP, and 2 under the nickname's first spell.
     * Items with any other status are dropped. The collections are cleared first so a refetch
     * replaces the list instead of adding to it.
     */
    private void filterTitle(List<FriendItemResult.FriendItem> list) {
        mFriendMap.clear();
        mFriends.clear();
        selector.clear();

        // Status 0 items become applications, status 1 items temporary friends, and status 2 items
        // go under the first spell of their nickname.
        for (FriendItemResult.FriendItem item : list) {
            int status = item.getStatus();
            if (status == 0) {//好友申请
                if (!mFriendMap.keySet().contains(APPLY)) {
                    List<FriendItemResult.FriendItem> data = new ArrayList<>();
                    data.add(item);
                    mFriendMap.put(APPLY, data);
                } else {
                    mFriendMap.get(APPLY).add(item);
                }
            } else if (status == 1) {//待确认为临时好友
                if (!mFriendMap.keySet().contains(TEMP)) {
                    List<FriendItemResult.FriendItem> data = new ArrayList<>();
                    data.add(item);
                    mFriendMap.put(TEMP, data);
                } else {
                    mFriendMap.get(TEMP).add(item);
                }
            } else if (status == 2) {//官方好友
                String firstIndex = PingYinUtil.getFirstSpell(item.getNickname());
                if (!mFriendMap.keySet().contains(firstIndex)) {
                    List<FriendItemResult.FriendItem> data = new ArrayList<>();
                    data.add(item);
                    mFriendMap.put(firstIndex, data);
                } else {
                    mFriendMap.get(firstIndex).add(item);
                }
            }
        }

        // The grouped map is handed to the application object after every fetch.
        BaseApplication.getInstance().setAllFriendMap(mFriendMap);
        initFriendData();

        // Only selector keys reach the bar, so the temporary-friend section gets no letter entry.
        indexList.clear();
        indexList.addAll(selector.keySet());
        // Letters from the previous fetch are removed before the bar is drawn again.
        layoutIndex.removeAllViews();
        flag = false;
        // The bar's measured height is known only after layout, so sizing and drawing wait for the
        // next global layout pass.
        bottomView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // 防止重复调用此回调
                        if (Build.VERSION.SDK_INT < 16) {
                            bottomView.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        } else {
                            bottomView.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }

                        // Draws the bar at most once per fetch. The size check also avoids
                        // dividing by zero when there are no sections.
                        if (!flag) {
                            if (indexList.size() > 0) {
                                // For example, a 480 px bar with 12 keys gives 40 px per letter.
                                height = layoutIndex.getMeasuredHeight() / indexList.size();
                                drawIndexView();
                                flag = true;
                            }
                        }
                    }
                });
    }

    private void initFriendData() {
        // The badge counts only APPLY items whose confirm status is 2, and it is hidden when that
        // count is 0 or there are no applications.
        int count = 0;
        if (mFriendMap.keySet().contains(APPLY)) {
            for (FriendItemResult.FriendItem item : mFriendMap.get(APPLY)) {
                if (item.getConfirmStatus() == 2) {
                    count++;
                }
            }
            if (count > 0) {
                countText.setVisibility(View.VISIBLE);
                countText.setText(count + "");
            } else {
                countText.setVisibility(View.GONE);
            }
        } else {
            countText.setVisibility(View.GONE);
        }

        // index always holds the adapter position the next appended row will take.
        int index = 0;
        if (mFriendMap.keySet().contains(TEMP)) {
            // Header rows are synthetic items with status -2, which the adapter renders as a
            // title.
            FriendItemResult.FriendItem item = new FriendItemResult.FriendItem();
            item.setStatus(-2);
            item.setNickname("临时好友");
            mFriends.add(item);//标题
            mFriends.addAll(mFriendMap.get(TEMP));
            // For example, 2 temporary friends take positions 0 (header) to 2, so the first letter
            // header lands at 3.
            index += mFriendMap.get(TEMP).size() + 1;
        }

        Set<String> letters = mFriendMap.keySet();
        for (String key : letters) {
            // APPLY items never enter mFriends; they are only reachable through apply_layout.
            if (!APPLY.equals(key) && !TEMP.equals(key) && !OTHER.equals(key)) {
                //标题
                FriendItemResult.FriendItem item = new FriendItemResult.FriendItem();
                item.setStatus(-2);
                item.setNickname(key);
                mFriends.add(item);
                // The header's own position is recorded, and then index moves past the header.
                // Continuing the example, "A" with 3 friends gets 3 and index becomes 7.
                selector.put(key, index++);

                mFriends.addAll(mFriendMap.get(key));
                index += mFriendMap.get(key).size();
            }
        }

        if (mFriendMap.keySet().contains(OTHER)) {
            FriendItemResult.FriendItem item = new FriendItemResult.FriendItem();
            item.setStatus(-2);
            item.setNickname(OTHER);
            mFriends.add(item);//标题
            // OTHER is appended last, so its header gets the final index value without a further
            // increment.
            selector.put(OTHER, index);
            mFriends.addAll(mFriendMap.get(OTHER));
        }

        // The adapter, layout manager and listeners are created once; later fetches only tell the
        // existing adapter to redraw.
        if (mAdapter == null) {
            mAdapter = new FriendFragmentAdapter(mContext, mFriends);
            mLinearLayoutManager = new LinearLayoutManager(mContext);
            mRecyclerView.setLayoutManager(mLinearLayoutManager);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new OnItemClickListener());

            mRecyclerView.addOnScrollListener(new RecyclerViewListener());
        } else {
            mAdapter.setData(mFriends);
        }
    }

    /**
     * Finishes a jump to a row that lay below the screen: once the row is attached, it is scrolled
     * up by its top offset so it sits at the top.
     */
    class RecyclerViewListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Handles the case where the row arrives during a fling or smooth scroll and is
            // aligned when scrolling stops.
            if (move && newState == RecyclerView.SCROLL_STATE_IDLE) {
                move = false;
                // n is the target's index among the attached children. The range check skips
                // alignment when the target row is not attached.
                int n = mIndex - mLinearLayoutManager.findFirstVisibleItemPosition();
                if (0 <= n && n < mRecyclerView.getChildCount()) {
                    int top = mRecyclerView.getChildAt(n).getTop();
                    mRecyclerView.smoothScrollBy(0, top);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // scrollToPosition reports an onScrolled pass, and this is where its landing is
            // corrected with an immediate scroll.
            if (move) {
                move = false;
                int n = mIndex - mLinearLayoutManager.findFirstVisibleItemPosition();
                if (0 <= n && n < mRecyclerView.getChildCount()) {
                    int top = mRecyclerView.getChildAt(n).getTop();
                    mRecyclerView.scrollBy(0, top);
                }
            }
        }
    }

    private class OnItemClickListener implements ChatMainFragment.MyItemClickListener {
        @Override
        public void onItemClick(View view, int position) {
            // position comes from the holder's getAdapterPosition and indexes mFriends directly.
            // Header rows have status -2 and fall through without action.
            FriendItemResult.FriendItem item = mFriends.get(position);
            int status = item.getStatus();
            // add_layout is wired only in the temporary-friend "add" row, so this branch sends the
            // add request for that row's friend.
            if (view.getId() == R.id.add_layout) {
                String friendId = item.getFriend();
                addFriend(friendId, position);
            } else {

                // Only temporary (1) and official (2) friends open the chat screen.
                if (status == 1 || status == 2) {
                    Bundle data = new Bundle();
                    data.putString("nickName", item.getNickname());
                    data.putString("contactId", item.getFriend());

                    Intent intent = new Intent(mContext, ChatMsgDetailActivity.class);
                    intent.putExtras(data);
                    startActivityForResult(intent, REQUEST_CHAT);
                }
            }
        }
    }

    private void addFriend(String friendId, final int position) {
        // On success a toast is shown and the clicked row is rebound; on failure the error message
        // is shown as a toast.
        SubscriberOnErrorListener addFriendResultOnNext = new SubscriberOnErrorListener<String>() {
            @Override
            public void onNext(String content) {
                ToastUtil.show(mContext, "添加成功，待对方确认");
                mAdapter.notifyItemChanged(position);
            }

            @Override
            public void onError(Throwable t) {
                ToastUtil.show(mContext, t.getMessage());
            }
        };
        apiFactory.addFriend(new ProgressSubscriber<String>(addFriendResultOnNext, mContext), friendId);
    }

    @OnClick({R.id.group_layout, R.id.apply_layout})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.group_layout:
                Bundle bundle = new Bundle();
                MeGroupActivity.startActivity(mContext, bundle);
                break;
            case R.id.apply_layout:
                Bundle data = new Bundle();
                // The application items are passed as a parcelable list. If no item had status 0,
                // the map has no APPLY entry and the extra is null.
                data.putParcelableArrayList("applyList", (ArrayList) mFriendMap.get(APPLY));
                Intent intent = new Intent(mContext, ApplyFriendActivity.class);
                intent.putExtras(data);
                startActivityForResult(intent, REQUEST_APPLY);
                break;
            default:
                break;
        }
    }


    /**
     * 右侧 的字母栏
     */
    public void drawIndexView() {
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        height);
        for (int i = 0; i < indexList.size(); i++) {
            TextView tv = new TextView(mContext);
            tv.setTextColor(getResources().getColor(R.color.btn_blue_normal)); //颜色
            tv.setLayoutParams(lp);
            tv.setText(indexList.get(i));
            tv.setGravity(Gravity.CENTER);
            layoutIndex.addView(tv);

            layoutIndex.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    //获取触摸点位置
                    float y = event.getY();

                    // For example, with 40 px letters a touch at y = 130 gives index 3, the fourth
                    // key. Touches above or below the bar fall outside the range and are ignored.
                    int index = (int) y / height;
                    if (index < indexList.size() && index > -1) {

                        String key = indexList.get(index);
                        if (selector.containsKey(key)) {
                            int pos = selector.get(key);
                            mIndex = pos;

                            // The magnified key preview stays visible while the finger moves over
                            // the bar.
                            moveToPosition(pos);
                            showTv.setText(key);
                            showTv.setVisibility(View.VISIBLE);
                        }
                    }

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            // The preview is hidden only on ACTION_UP, so it persists for the
                            // whole drag.
                            showTv.setVisibility(View.GONE);
                            break;

                        default:
                            break;
                    }

                    // Returning true consumes the event, so the bar keeps receiving the MOVE
                    // events that drive continuous jumping.
                    return true;
                }
            });
        }
    }

    /**
     * Chooses how to bring row n to the top based on where it sits relative to the visible range.
     */
    private void moveToPosition(int n) {
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
        if (n <= firstItem) {
            // A row at or above the first visible row ends up at the top after scrollToPosition.
            mRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            // A visible row is scrolled up by its child's top offset, which places it exactly at
            // the top.
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            // For a row below the screen, scrollToPosition only brings it just into view at the
            // bottom, so move asks the scroll listener to finish the alignment.
            mRecyclerView.scrollToPosition(n);
            move = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start and end are reported to the analytics library as the fragment resumes and
        // pauses.
        MobclickAgent.onPageStart("FriendFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FriendFragment");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK is the Activity constant, reached here through the instance.
        if (resultCode == mContext.RESULT_OK) {
            obtainFriend();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife view bindings made in onCreateView.
        unbinder.unbind();
    }

}

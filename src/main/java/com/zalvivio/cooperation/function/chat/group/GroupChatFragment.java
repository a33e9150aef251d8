/*
 * Hosts two tabs, a group room and a personal message list, as child fragments inside the tab
 * container, with a single row of nearby accounts above them. A tab click restyles the tab
 * headers, shows one child fragment and hides the other, and records the choice in selectedId so
 * it survives state saving. Each time the page resumes or is shown again after being hidden, it
 * takes one location fix, queries nearby accounts for that position and sizes the grid to fit
 * them. It also refreshes an unread-message badge from the messaging SDK's total unread count.
 */
package com.zalvivio.cooperation.function.chat.group;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseFragment;
import com.zalvivio.cooperation.function.chat.ChatApiFactory;
import com.zalvivio.cooperation.function.chat.group.model.NearbyAccountResult;
import com.zalvivio.cooperation.function.chat.msglist.ChatMsgListFragment;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnErrorListener;
import com.zalvivio.cooperation.map.amap.CPAMapLocationClient;
import com.zalvivio.cooperation.map.amap.CPLatLng;
import com.zalvivio.cooperation.util.ToastUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.umeng.analytics.MobclickAgent;

public class GroupChatFragment extends BaseFragment {
    /**
     * Tags under which the child fragments are added, so they can be found again after the
     * fragment manager restores them.
     */
    public static final String GROUP_ROOM = "group_room";
    public static final String ME_ROOM = "me_msg";

    private View rootView;
    private Unbinder unbinder;
    private ChatApiFactory apiFactory;
    private CPAMapLocationClient cpaMapLocationClient;
    private FragmentActivity mContext;
    private FragmentManager fm;
    private ChatMsgListFragment chatMsgListFragment;
    private ChatRoomFragment groupRoomFragment;

    private NearbyGridAdapter gridViewAdapter;
    /**
     * Id of the tab layout currently shown; it is saved in onSaveInstanceState and read back in
     * onCreateView to restyle the headers.
     */
    private int selectedId = 0;

    @BindView(R.id.new_message_image)
    ImageView newMsgImage;
    @BindView(R.id.group_room_line)
    View groupLine;
    @BindView(R.id.group_room_text)
    TextView groupText;
    @BindView(R.id.me_room_line)
    View meLine;
    @BindView(R.id.me_room_text)
    TextView meText;
    @BindView(R.id.friends_grid)
    GridView friendsGrid;
    @BindView(R.id.tab_container)
    View tabView;

    public static GroupChatFragment newInstance() {
        GroupChatFragment fragment = new GroupChatFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        apiFactory = ChatApiFactory.create(mContext);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView and reused if onCreateView runs again, so the
        // layout is inflated only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_group_chat, container, false);
        }
        unbinder = ButterKnife.bind(this, rootView);
        // A reused root view may still be attached to its previous container, and a view that has
        // a parent cannot be added to another one, so it is detached here.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        fm = getChildFragmentManager();

        // On a fresh start the group tab is created. After a restore, the child fragments already
        // exist in the child manager, so they are looked up by tag rather than added again as
        // duplicates.
        if (savedInstanceState == null) {
            initFragment(R.id.group_room_layout);
        } else {
            chatMsgListFragment = (ChatMsgListFragment) fm.findFragmentByTag(ME_ROOM);
            groupRoomFragment = (ChatRoomFragment) fm.findFragmentByTag(GROUP_ROOM);
            selectedId = savedInstanceState.getInt("selectedId");
            initTabTitle(selectedId);
        }
        // Created here so that it exists before onResume calls requestOnceLocation.
        cpaMapLocationClient = new CPAMapLocationClient(mContext);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Location and unread state are refreshed on every resume, and onHiddenChanged does the
        // same when the fragment is shown again.
        requestOnceLocation();
        initUnreadNum();
        MobclickAgent.onPageStart("GroupChatFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GroupChatFragment");
    }

    private void initUnreadNum() {
        // Only presence matters: any count above zero shows the badge, and zero hides it.
        int unreadNum = NIMClient.getService(MsgService.class).getTotalUnreadCount();
        if (unreadNum > 0) {
            newMsgImage.setVisibility(View.VISIBLE);
        } else {
            newMsgImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            requestOnceLocation();
            initUnreadNum();
        }
    }

    /**
     * 请求定位
     */
    private void requestOnceLocation() {
        cpaMapLocationClient.start(new CPAMapLocationClient.OnRequestLocation() {
            @Override
            public void onLocationChanged(CPLatLng latLng) {
                getNearbyAccount(latLng.getCurrent().longitude, latLng.getCurrent().latitude);
                // The client is stopped after the first fix, so each request produces one nearby
                // query rather than continuous updates.
                cpaMapLocationClient.stop();
            }
        });
    }

    private void getNearbyAccount(double longitude, double latitude) {
        SubscriberOnErrorListener nearbyAccountResultOnNext = new SubscriberOnErrorListener<NearbyAccountResult>() {
            @Override
            public void onNext(NearbyAccountResult nearbyAccountResult) {
                // Every result builds a new adapter and lays the grid out again as a single row
                // with one column per account.
                gridViewAdapter = new NearbyGridAdapter(mContext, nearbyAccountResult.getAccounts());
                int size = nearbyAccountResult.getAccounts().size();//列数
                int length = 60;
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                float density = dm.density;//屏幕密度（像素比例：0.75/1.0/1.5/2.0）
                // Width in pixels is columns × (60 dp item + 4 dp) × density; for example, 5
                // accounts at density 2.0 give 5 × 64 × 2 = 640 px, and each column is 60 × 2 =
                // 120 px wide.
                int gridviewWidth = (int) (size * (length + 4) * density);//计算出来重要数据：GridView的宽度，这里要转换为像素
                int itemWidth = (int) (length * density);//item宽度（同样需要转换为像素） length:item的宽度

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                friendsGrid.setLayoutParams(params);// 设置GridView布局参数

                friendsGrid.setColumnWidth(itemWidth);// 设置列的宽度
                friendsGrid.setHorizontalSpacing(15); // 设置列的间距
                // With no stretching, columns keep itemWidth instead of widening to fill leftover
                // space.
                friendsGrid.setStretchMode(GridView.NO_STRETCH);
                friendsGrid.setNumColumns(size);// 设置列数
                friendsGrid.setAdapter(gridViewAdapter);
            }

            @Override
            public void onError(Throwable t) {
                // A failure only shows a toast with the throwable's message; the grid keeps
                // whatever it showed before.
                ToastUtil.show(mContext, t.getMessage());
            }
        };
        // ProgressSubscriber wraps the listener and goes to the request along with the
        // coordinates, longitude first.
        apiFactory.getNearbyAccount(new ProgressSubscriber(mContext, nearbyAccountResultOnNext), longitude, latitude);
    }

    @OnClick({R.id.group_room_layout, R.id.me_room_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            // The group case has no body and falls through, so both tabs share the handling below;
            // a click on the tab already in selectedId does nothing.
            case R.id.group_room_layout:

            case R.id.me_room_layout:
                if (view.getId() != selectedId) {
                    initTabTitle(view.getId());
                    initFragment(view.getId());
                    selectedId = view.getId();
                }
                break;
        }
    }

    /**
     * tab切换，重置tab
     */
    private void initTabTitle(int id) {
        if (id == R.id.group_room_layout) {
            meLine.setVisibility(View.GONE);
            // The selected tab gets the highlight text color and a visible underline, and the
            // other tab is reset to the default color with its underline hidden.
            meText.setTextColor(Color.parseColor("#333333"));
            groupLine.setVisibility(View.VISIBLE);
            groupText.setTextColor(Color.parseColor("#3aaaff"));
            tabView.setBackgroundColor(Color.parseColor("#f2f2f2"));
        } else if (id == R.id.me_room_layout) {
            groupLine.setVisibility(View.GONE);
            groupText.setTextColor(Color.parseColor("#333333"));
            meLine.setVisibility(View.VISIBLE);
            meText.setTextColor(Color.parseColor("#3aaaff"));
            tabView.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Fragment切换
     */
    private void initFragment(int id) {
        FragmentTransaction ft = fm.beginTransaction();
        // Both existing children are hidden first, so after commit only the requested one is
        // visible. A child is added with its tag on first use and only shown afterwards, which
        // keeps its state.
        hideFragment(ft);

        if (id == R.id.me_room_layout) {
            if (chatMsgListFragment == null) {
                chatMsgListFragment = ChatMsgListFragment.newInstance();
                ft.add(R.id.tab_container, chatMsgListFragment, ME_ROOM);
            } else {
                ft.show(chatMsgListFragment);
            }
            ft.commit();
        } else if (id == R.id.group_room_layout) {
            if (groupRoomFragment == null) {
                groupRoomFragment = ChatRoomFragment.newInstance();
                ft.add(R.id.tab_container, groupRoomFragment, GROUP_ROOM);
            } else {
                ft.show(groupRoomFragment);
            }
            ft.commit();
        }
    }

    public void hideFragment(FragmentTransaction ft) {
        //如果不为空，就先隐藏起来
        if (chatMsgListFragment != null) {
            ft.hide(chatMsgListFragment);
        }
        if (groupRoomFragment != null) {
            ft.hide(groupRoomFragment);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This key must match the one read in onCreateView.
        outState.putInt("selectedId", selectedId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any pending location request and releases the view bindings.
        cpaMapLocationClient.stop();
        unbinder.unbind();
    }
}

/*
 * Hosts three tabs (group chat, friends, moments) as child fragments in R.id.tab_container and
 * switches between them by hiding all of them and showing the chosen one. Child fragments are
 * created on first display and tagged, so that after a restore they are found again by tag rather
 * than duplicated. The selected tab id is saved and restored to redraw the tab titles. Each time
 * the page resumes or becomes visible, it fetches the friend list to decide whether to show the
 * new-friend marker. A popup menu opens the create-group, search-group and add-friend screens.
 */
package com.zalvivio.cooperation.function.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseFragment;
import com.zalvivio.cooperation.function.base.CPItemClickListener;
import com.zalvivio.cooperation.function.chat.dynamic.FriendCircleFragment;
import com.zalvivio.cooperation.function.chat.friend.AddFriendActivity;
import com.zalvivio.cooperation.function.chat.friend.FriendFragment;
import com.zalvivio.cooperation.function.chat.friend.model.FriendItemResult;
import com.zalvivio.cooperation.function.chat.group.GroupChatFragment;
import com.zalvivio.cooperation.function.chat.group.create.CreateGroupActivity;
import com.zalvivio.cooperation.function.chat.group.search.SearchGroupActivity;
import com.zalvivio.cooperation.function.view.pop.FriendMenuPop;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnNextListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ChatMainFragment extends BaseFragment {
    /**
     * Made visible by obtainFriend; hidden only when the friends tab is selected in initTabTitle.
     */
    @BindView(R.id.new_message_image)
    ImageView newFriendImage;
    @BindView(R.id.group_text)
    TextView groupText;
    @BindView(R.id.friend_text)
    TextView friendText;
    @BindView(R.id.dynamic_text)
    TextView dynamicText;
    @BindView(R.id.friend_menu_image)
    ImageView friendMenuImage;
    private View rootView;
    private Unbinder unbinder;
    /**
     * View id of the current tab; it stays 0 until a tab is clicked or a saved value is restored.
     */
    private int selectedId = 0;
    private FragmentActivity mContext;
    private FragmentManager fm;
    /**
     * The three child fragment fields stay null until their tab is first shown; hideFragment and
     * initFragment depend on that.
     */
    private GroupChatFragment groupChatFragment;
    private FriendFragment friendFragment;
    private FriendCircleFragment friendCircleFragment;
    private ChatApiFactory apiFactory;
    private FriendMenuPop friendMenuPop;
    /**
     * These tags are passed to ft.add and used again by findFragmentByTag on restore, so changing
     * one breaks the lookup of saved children.
     */
    public static final String GROUP = "group";
    public static final String FRIEND = "friend";
    public static final String DYNAMIC = "dynamic";

    /**
     * Re-declares onItemClick from CPItemClickListener under a name tied to this fragment.
     */
    public interface MyItemClickListener extends CPItemClickListener {
        @Override
        void onItemClick(View view, int position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so apiFactory is not yet set while the view is built;
        // obtainFriend first uses it from onResume, which comes later.
        mContext = getActivity();
        apiFactory = ChatApiFactory.create(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps one root view across view re-creation; it is removed from any earlier parent below
        // so that it can be returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_chat_main, container, false);
        }
        // Binds again on every call because a new Unbinder is needed each time the view is handed
        // out.
        unbinder = ButterKnife.bind(this, rootView);
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        fm = getChildFragmentManager();
        // A fresh start shows the group tab. After a restore, the children re-created by the
        // fragment manager are looked up by tag and the saved tab's title is redrawn.
        if (savedInstanceState == null) {
            initFragment(R.id.group_layout);
        } else {
            groupChatFragment = (GroupChatFragment) fm.findFragmentByTag(GROUP);
            friendFragment = (FriendFragment) fm.findFragmentByTag(FRIEND);
            friendCircleFragment = (FriendCircleFragment) fm.findFragmentByTag(DYNAMIC);
            selectedId = savedInstanceState.getInt("selectedId");
            initTabTitle(selectedId);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the new-friend marker on every resume.
        obtainFriend();
        // 友盟统计
        MobclickAgent.onPageStart("ChatMainFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        // 友盟统计
        MobclickAgent.onPageEnd("ChatMainFragment");
    }

    /**
     * Being shown or hidden by the parent's transactions does not call onResume, so the marker is
     * also refreshed when the fragment becomes visible again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            obtainFriend();
        }
    }

    /**
     * 获取好友列表
     */
    private void obtainFriend() {
        SubscriberOnNextListener friendResultOnNext = new SubscriberOnNextListener<FriendItemResult>() {
            @Override
            public void onNext(FriendItemResult friendItemResult) {
                List<FriendItemResult.FriendItem> items = friendItemResult.getFriends();
                // Stops at the first friend with status 0 and confirmStatus 2 and shows the
                // marker. If no friend matches, the marker keeps its current visibility.
                for (FriendItemResult.FriendItem item : items) {
                    if (item.getStatus() == 0 && item.getConfirmStatus() == 2) {
                        newFriendImage.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        };
        apiFactory.queryFriendList(new ProgressSubscriber<>(mContext, friendResultOnNext));
    }

    @OnClick({R.id.dynamic_layout, R.id.group_layout, R.id.friend_layout, R.id.friend_menu_image})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.friend_menu_image:
                // A new popup is built on each click. Its listener opens the chosen screen and
                // dismisses the popup whatever item was tapped.
                friendMenuPop = new FriendMenuPop(mContext);
                friendMenuPop.showPopupWindow(friendMenuImage);
                friendMenuPop.setOnclickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.add_group) {
                            Intent createIntent = new Intent(mContext, CreateGroupActivity.class);
                            startActivity(createIntent);
                        } else if (v.getId() == R.id.search_group) {
                            SearchGroupActivity.startActivity(mContext, new Bundle());
                        } else if (v.getId() == R.id.add_friend) {
                            AddFriendActivity.startActivity(mContext,new Bundle());
                        }
                        friendMenuPop.dismiss();
                    }
                });
                break;
            case R.id.dynamic_layout:
            case R.id.group_layout:
            case R.id.friend_layout:
                // Clicking the current tab does nothing. Otherwise the title is redrawn, the
                // fragment is switched, and only then is the new id recorded.
                if (view.getId() != selectedId) {
                    initTabTitle(view.getId());
                    initFragment(view.getId());
                    selectedId = view.getId();
                }
                break;
        }
    }

    /**
     * 更新TabTitle
     *
     * @param id Tab id
     */
    private void initTabTitle(int id) {
        // The selected tab gets the outlined drawable and the others a background color of 0
        // (transparent). The menu icon appears only on the friends tab, and selecting that tab
        // also hides the new-friend marker.
        if (id == R.id.group_layout) {
            groupText.setBackgroundResource(R.drawable.shape_solid_transparent_stroke_white_corner5);
            friendText.setBackgroundColor(0);
            dynamicText.setBackgroundColor(0);
            friendMenuImage.setVisibility(View.GONE);
        } else if (id == R.id.friend_layout) {
            groupText.setBackgroundColor(0);
            friendText.setBackgroundResource(R.drawable.shape_solid_transparent_stroke_white_corner5);
            dynamicText.setBackgroundColor(0);
            friendMenuImage.setVisibility(View.VISIBLE);
            newFriendImage.setVisibility(View.GONE);
        } else if (id == R.id.dynamic_layout) {
            groupText.setBackgroundColor(0);
            friendText.setBackgroundColor(0);
            dynamicText.setBackgroundResource(R.drawable.shape_solid_transparent_stroke_white_corner5);
            friendMenuImage.setVisibility(View.GONE);

        }
    }

    /**
     * 显示tab对应的Fragment
     *
     * @param id tab ID
     */
    private void initFragment(int id) {
        FragmentTransaction ft = fm.beginTransaction();
        // All existing children are hidden first so that only the target is visible once the
        // transaction is committed.
        hideFragment(ft);
        if (id == R.id.group_layout) {
            // On the first visit the fragment is added with its tag; on later visits it is only
            // shown. An id matching no tab leaves the transaction uncommitted.
            if (groupChatFragment == null) {
                groupChatFragment = GroupChatFragment.newInstance();
                ft.add(R.id.tab_container, groupChatFragment, GROUP);
            } else {
                ft.show(groupChatFragment);
            }
            ft.commit();
        } else if (id == R.id.friend_layout) {
            if (friendFragment == null) {
                friendFragment = FriendFragment.newInstance();
                ft.add(R.id.tab_container, friendFragment, FRIEND);
            } else {
                ft.show(friendFragment);
            }
            ft.commit();
        } else if (id == R.id.dynamic_layout) {
            if (friendCircleFragment == null) {
                friendCircleFragment = FriendCircleFragment.newInstance();
                ft.add(R.id.tab_container, friendCircleFragment, DYNAMIC);
            } else {
                ft.show(friendCircleFragment);
            }
            ft.commit();
        }
    }

    /**
     * 隐藏Fragment
     *
     * @param ft 事务
     */

    public void hideFragment(FragmentTransaction ft) {
        // Null checks are needed because fragments for tabs never opened do not exist yet.
        if (groupChatFragment != null) {
            ft.hide(groupChatFragment);
        }
        if (friendFragment != null) {
            ft.hide(friendFragment);
        }
        if (friendCircleFragment != null) {
            ft.hide(friendCircleFragment);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the key that onCreateView reads back on restore.
        outState.putInt("selectedId", selectedId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the view bindings made in onCreateView.
        unbinder.unbind();
    }

}

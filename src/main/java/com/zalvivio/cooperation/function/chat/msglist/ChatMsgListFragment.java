/*
 * Shows the chat conversation list: recent NIM SDK sessions plus incoming custom notifications,
 * such as group join requests, held as CPRecentContact rows in the shared list mRecents that
 * MstListAdapter displays. On view creation it loads groups, then friends, then recent contacts,
 * and it registers SDK observers that put changed sessions and new notifications at the top of the
 * list. filterTitle sorts friends by status and publishes them through BaseApplication, and row
 * clicks use those caches to open a group chat, open a one-to-one detail screen, or accept or
 * reject a join request on the server. The adapter is created the first time data arrives, from
 * either the query or an observer, and onDestroy unregisters both observers.
 */
package com.zalvivio.cooperation.function.chat.msglist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseApplication;
import com.zalvivio.cooperation.function.base.BaseFragment;
import com.zalvivio.cooperation.function.chat.ChatApiFactory;
import com.zalvivio.cooperation.function.chat.SlideClickListener;
import com.zalvivio.cooperation.function.chat.friend.model.FriendItemResult;
import com.zalvivio.cooperation.function.chat.group.chat.GroupChatActivity;
import com.zalvivio.cooperation.function.chat.group.model.GroupItemResult;
import com.zalvivio.cooperation.function.chat.msglist.model.ApplyAttachment;
import com.zalvivio.cooperation.function.chat.msglist.model.CPRecentContact;
import com.zalvivio.cooperation.function.chat.msglist.model.CustomAttachParser;
import com.zalvivio.cooperation.function.chat.msglist.model.DefaultAttachment;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnErrorListener;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnNextListener;
import com.zalvivio.cooperation.util.PingYinUtil;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.zalvivio.cooperation.util.ToastUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 会话列表
 */
public class ChatMsgListFragment extends BaseFragment {

    /**
     * Request code used when opening ChatMsgDetailActivity; onActivityResult here tests only the
     * result code.
     */
    public static final int REQUEST_DETAIL = 1101;

    /**
     * Keys in mFriendMap: TEMP holds friends with status 1 and APPLY holds those with status 0.
     */
    public final static String TEMP = "temp";
    public final static String APPLY = "apply";
    /**
     * Bound by ButterKnife in onCreateView; the binding is released in onDestroy.
     */
    @BindView(R.id.msg_list)
    RecyclerView mRecyclerView;
    private Unbinder unbinder;
    private View rootView;
    private MstListAdapter mAdapter;
    private FragmentActivity mContext;

    /**
     * Both observers are kept so the same instances can be unregistered before re-registering and
     * again in onDestroy.
     */
    private Observer<List<RecentContact>> messageObserver;
    private Observer<CustomNotification> customNotificationObserver;

    // message list
    private List<CPRecentContact> mRecents = new ArrayList<>();

    /**
     * A TreeMap, so its keys (the two constants and the first-letter keys) iterate in sorted
     * order.
     */
    private Map<String, List<FriendItemResult.FriendItem>> mFriendMap = new TreeMap<>();

    private ChatApiFactory apiFactory;

    /**
     * Arguments are an empty bundle; the fragment needs no parameters.
     */
    public static ChatMsgListFragment newInstance() {
        ChatMsgListFragment fragment = new ChatMsgListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The activity and API factory are cached here because every later network call and screen
        // launch uses them.
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        apiFactory = ChatApiFactory.create(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_chat_msg_list, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // Turns the SDK's notifications off.
        NIMClient.toggleNotification(false);
        // Registered before any recent contact is read, because addRecentContact casts
        // custom-message attachments to DefaultAttachment.
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        // Loading is chained by what is already cached: with no groups, obtainGroup goes on to
        // fetch friends; with groups but no friends, obtainFriend runs; with both cached, recent
        // contacts are queried at once.
        if (BaseApplication.getInstance().getGroupItems() == null) {
            obtainGroup();
        } else {
            if (BaseApplication.getInstance().getAllFriendMap() == null) {
                obtainFriend();
            } else {
                fetchRecentConnect();
            }
        }
        // The observers are registered whichever loading path ran, so live updates can arrive
        // before the first query returns.
        updateRecentConnect();
        updateNotification();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. filterTitle then calls fetchRecentConnect, so the friend cache and
        // the whole list are rebuilt from the SDK each time.
        obtainFriend();
        MobclickAgent.onPageStart("ChatMsgListFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ChatMsgListFragment");
    }

    /**
     * After caching the groups, friends are fetched only if the friend map is still missing. If
     * friends are already cached, this path does not query recent contacts; the obtainFriend call
     * in onResume does.
     */
    private void obtainGroup() {
        SubscriberOnNextListener friendResultOnNext = new SubscriberOnNextListener<GroupItemResult>() {
            @Override
            public void onNext(GroupItemResult groupItemResult) {
                BaseApplication.getInstance().setGroupItems(groupItemResult.getGroups());
                if (BaseApplication.getInstance().getAllFriendMap() == null) {
                    obtainFriend();
                }
            }
        };
        apiFactory.queryGroupList(new ProgressSubscriber(mContext, friendResultOnNext));
    }

    /**
     * Used when a team session's group is not in the cache. It refreshes the group list and then
     * opens GroupChatActivity with whatever queryGroupById now returns for the contact id.
     */
    private void obtainGroupAgain(RecentContact rc) {
        SubscriberOnNextListener friendResultOnNext = new SubscriberOnNextListener<GroupItemResult>() {
            @Override
            public void onNext(GroupItemResult groupItemResult) {
                BaseApplication.getInstance().setGroupItems(groupItemResult.getGroups());
                GroupItemResult.GroupItem groupItem = BaseApplication.getInstance().queryGroupById(rc.getContactId());
                Bundle data = new Bundle();
                data.putParcelable("groupItem", groupItem);
                data.putString("sessionId", rc.getRecentMessageId());
                GroupChatActivity.startActivity(mContext, data);
            }
        };
        apiFactory.queryGroupList(new ProgressSubscriber(mContext, friendResultOnNext));
    }

    private void obtainFriend() {
        // The fetched friends pass through filterTitle, which also triggers the recent-contact
        // query.
        SubscriberOnNextListener friendResultOnNext = new SubscriberOnNextListener<FriendItemResult>() {
            @Override
            public void onNext(FriendItemResult friendItemResult) {
                filterTitle(friendItemResult.getFriends());
            }
        };
        apiFactory.queryFriendList(new ProgressSubscriber(mContext, friendResultOnNext));
    }

    // Groups friends by status: 0 -> pending applications, 1 -> temporary, 2 -> friends by first letter
    private void filterTitle(List<FriendItemResult.FriendItem> list) {
        // Cleared first because this runs on every friend fetch; otherwise each resume would
        // append duplicates.
        mFriendMap.clear();
        // For example, statuses [0, 0, 1] give {apply=[a, b], temp=[c]}. Items with any status
        // other than 0, 1 or 2 are left out of the map.
        for (FriendItemResult.FriendItem item : list) {
            int status = item.getStatus();
            if (status == 0) {
                if (!mFriendMap.keySet().contains(APPLY)) {
                    List<FriendItemResult.FriendItem> data = new ArrayList<>();
                    data.add(item);
                    mFriendMap.put(APPLY, data);
                } else {
                    mFriendMap.get(APPLY).add(item);
                }
            } else if (status == 1) {
                if (!mFriendMap.keySet().contains(TEMP)) {
                    List<FriendItemResult.FriendItem> data = new ArrayList<>();
                    data.add(item);
                    mFriendMap.put(TEMP, data);
                } else {
                    mFriendMap.get(TEMP).add(item);
                }
            } else if (status == 2) {
                // Status 2 friends are grouped under the key PingYinUtil.getFirstSpell returns for
                // their nickname, so friends whose names share that first letter share one list.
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
        // The map is published before recent contacts load, so row clicks can resolve nicknames
        // through queryFriendById.
        BaseApplication.getInstance().setAllFriendMap(mFriendMap);
        fetchRecentConnect();
    }

    private void fetchRecentConnect() {
        // Asynchronous query. filterSession rebuilds mRecents from the result, and a null result
        // leaves the current list as it is.
        NIMClient.getService(MsgService.class).queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable e) {
                        if (recents != null) {
                            filterSession(recents);
                            // Created only once, either here or in messageObserver, whichever
                            // receives data first. Both pass the shared mRecents list, and later
                            // refreshes call addAll with it.
                            if (mAdapter == null) {
                                mAdapter = new MstListAdapter(mContext, mRecents);
                                mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                                mRecyclerView.setAdapter(mAdapter);
                                mAdapter.setOnItemClickListener(new OnItemClickListener());
                            } else {
                                mAdapter.addAll(mRecents);
                            }
                        }
                    }
                });
    }

    private void updateRecentConnect() {
        // The previous observer is unregistered first, so repeated calls never leave two observers
        // feeding mRecents.
        if (messageObserver != null) {
            NIMClient.getService(MsgServiceObserve.class).observeRecentContact(messageObserver, false);
        }
        messageObserver = new Observer<List<RecentContact>>() {
            @Override
            public void onEvent(List<RecentContact> messages) {
                // Each changed session moves to the top, so within one event the last contact is
                // placed first. For example, with [A, B, C], an event [C, B] gives [B, C, A].
                for (RecentContact rc : messages) {
                    addRecentContact(rc, true);
                }
                if (mAdapter == null) {
                    mAdapter = new MstListAdapter(mContext, mRecents);
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                    mRecyclerView.setAdapter(mAdapter);
                    mAdapter.setOnItemClickListener(new OnItemClickListener());
                } else {
                    mAdapter.addAll(mRecents);
                }
            }
        };
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(messageObserver, true);
    }

    private void updateNotification() {
        if (customNotificationObserver != null) {
            NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, false);
        }
        // Custom notifications are not stored sessions, so each one becomes a row of its own
        // through addNotification.
        customNotificationObserver = new Observer<CustomNotification>() {
            @Override
            public void onEvent(CustomNotification message) {
                addNotification(message);
            }
        };
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, true);
    }


    private void filterSession(List<RecentContact> recentContacts) {
        // Rebuilds the list from scratch in SDK order (isTop false). This also drops any
        // notification-only rows that addNotification added earlier.
        mRecents.clear();
        for (RecentContact rc : recentContacts) {
            addRecentContact(rc, false);
        }
    }

    private void addNotification(CustomNotification message) {
        // The notification's content is parsed into a DefaultAttachment. The row has no
        // RecentContact, so removeSession never matches it.
        DefaultAttachment defaultAttachment = new DefaultAttachment();
        defaultAttachment.parseExtension(message.getContent());
        CPRecentContact cpRecentContact = new CPRecentContact();
        cpRecentContact.setAttachment(defaultAttachment);
        cpRecentContact.setCustomeType(defaultAttachment.getType());
        cpRecentContact.setMsgTypeEnum(MsgTypeEnum.custom);
        // An earlier request row with the same account and group id is removed first, so a
        // repeated request shows once and at the top.
        removeSessionNotify(cpRecentContact);
        mRecents.add(0, cpRecentContact);
        // If the adapter does not exist yet, the row stays in mRecents until the adapter is
        // created with that list.
        if (mAdapter != null) {
            mAdapter.addAll(mRecents);
        }
    }

    private void addRecentContact(RecentContact rc, boolean isTop) {
        // Text and audio become plain rows, and custom messages are parsed. Any other type only
        // has its unread count cleared and adds no row, so an existing row for that contact stays.
        CPRecentContact cpRecentContact = null;
        MsgTypeEnum msgType = rc.getMsgType();
        switch (msgType) {
            case text:
                cpRecentContact = new CPRecentContact();
                break;
            case audio:
                cpRecentContact = new CPRecentContact();
                break;
            case custom:
                cpRecentContact = new CPRecentContact();
                List<String> uuid = new ArrayList<>();
                uuid.add(rc.getRecentMessageId());
                // Synchronous lookup of the latest message by its id. If nothing is found, the
                // method returns early and the contact's existing row, if any, is left in place.
                List<IMMessage> imMessages = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuid);
                if (imMessages.isEmpty()) return;
                IMMessage msg = imMessages.get(0);
                DefaultAttachment defaultAttachment = (DefaultAttachment) msg.getAttachment();
                // The remote extension fills in the attachment's type and its ApplyAttachment.
                defaultAttachment.parseExtension(msg.getRemoteExtension());
                if (defaultAttachment.getApplyAttachment() != null) {
                    // For join-request messages the unread count is cleared. Requests sent by the
                    // current NIM account get no row, and any existing row for that contact is
                    // kept.
                    NIMClient.getService(MsgService.class).clearUnreadCount(rc.getContactId(), rc.getSessionType());
                    if (msg.getFromAccount().equals(SharedPreferencesUtil.getNIMId())) return;
                }
                cpRecentContact.setAttachment(defaultAttachment);
                cpRecentContact.setCustomeType(defaultAttachment.getType());
                break;
            default:
                NIMClient.getService(MsgService.class).clearUnreadCount(rc.getContactId(), rc.getSessionType());
                break;
        }

        if (cpRecentContact != null) {
            cpRecentContact.setRecentContact(rc);
            // Keeps at most one row per contact id: the old row is removed before the new one is
            // inserted.
            removeSession(rc.getContactId());
            if (isTop) {
                mRecents.add(0, cpRecentContact);
            } else {
                mRecents.add(cpRecentContact);
            }
        }
    }

    /**
     * Removes only the first row whose RecentContact has this id. Notification rows have no
     * RecentContact and are skipped.
     */
    private void removeSession(String contactId) {
        CPRecentContact delRC = null;
        for (CPRecentContact rc : mRecents) {
            RecentContact recentContact = rc.getRecentContact();
            if (recentContact != null && recentContact.getContactId().equals(contactId)) {
                delRC = rc;
                break;
            }
        }

        if (delRC != null) {
            mRecents.remove(delRC);
        }
    }

    /**
     * Matches join requests by both account and group id. If the new notification has no
     * ApplyAttachment, nothing is removed.
     */
    private void removeSessionNotify(CPRecentContact contact) {
        ApplyAttachment source = contact.getAttachment().getApplyAttachment();
        CPRecentContact delRC = null;
        for (CPRecentContact rc : mRecents) {
            if (rc.getAttachment() == null || source == null) continue;
            ApplyAttachment applyAttachment = rc.getAttachment().getApplyAttachment();
            if (applyAttachment != null) {
                if (source.getAccount().equals(applyAttachment.getAccount()) && source.getGroupId().equals(applyAttachment.getGroupId())) {
                    delRC = rc;
                    break;
                }
            }
        }

        if (delRC != null) {
            mRecents.remove(delRC);
        }

    }

    /**
     * Both callbacks use position directly as an index into mRecents.
     */
    private class OnItemClickListener implements SlideClickListener {

        @Override
        public void onConfirmClick(View view, int position) {
            CPRecentContact cpRecentContact = mRecents.get(position);
            RecentContact rc = cpRecentContact.getRecentContact();
            // Custom rows of type 1 are join requests. handCustomMsg acts only when the accept
            // area was clicked, so other taps on these rows do nothing.
            if (cpRecentContact.getMsgTypeEnum() == MsgTypeEnum.custom && cpRecentContact.getCustomeType() == 1) {
                handCustomMsg(view, position, cpRecentContact);
            } else {
                // Team sessions open the group chat when the group is cached; otherwise
                // obtainGroupAgain refreshes the groups first and then opens it.
                if (rc.getSessionType() == SessionTypeEnum.Team) {
                    GroupItemResult.GroupItem groupItem = BaseApplication.getInstance().queryGroupById(rc.getContactId());
                    if (groupItem == null) {
                        obtainGroupAgain(rc);
                    } else {
                        Bundle data = new Bundle();
                        data.putParcelable("groupItem", groupItem);
                        data.putString("sessionId", rc.getRecentMessageId());
                        GroupChatActivity.startActivity(mContext, data);
                    }
                } else {
                    Bundle data = new Bundle();
                    data.putString("sessionId", rc.getRecentMessageId());
                    // The nickname comes from the friend cache filled by filterTitle, falling back
                    // to the sender's nick from the session.
                    FriendItemResult.FriendItem queryItem = BaseApplication.getInstance().queryFriendById(rc.getContactId());
                    if (queryItem != null) {
                        data.putString("nickName", queryItem.getNickname());
                    } else {
                        data.putString("nickName", rc.getFromNick());
                    }
                    data.putString("contactId", rc.getContactId());

                    // The session and its position are sent to the detail screen, and
                    // onActivityResult reads the "rc" and "position" extras back.
                    data.putSerializable("rc", rc);
                    data.putInt("position", position);
                    Intent intent = new Intent(mContext, ChatMsgDetailActivity.class);
                    intent.putExtras(data);
                    startActivityForResult(intent, REQUEST_DETAIL);
                }
            }

        }

        @Override
        public void onSlideClick(View view, int position) {
            // Sliding a join-request row rejects it (isConfirm false), and confirmMember removes
            // the row when the call completes. Any other row is removed from the adapter and
            // deleted from the SDK's recent contacts straight away.
            CPRecentContact rc = mRecents.get(position);
            if (rc != null) {
                if (rc.getAttachment() != null) {
                    ApplyAttachment applyAttachment = rc.getAttachment().getApplyAttachment();
                    if (applyAttachment != null) {
                        String account = applyAttachment.getAccount();
                        confirmMember(false, applyAttachment.getGroupId(), account, position, rc);
                        return;
                    }
                }
                mAdapter.removeItem(position);
                NIMClient.getService(MsgService.class).deleteRecentContact(rc.getRecentContact());
            }
        }
    }

    private void handCustomMsg(View view, int position, CPRecentContact rc) {
        int viewId = view.getId();
        // Type 1 rows are expected to carry an ApplyAttachment, which supplies the account and
        // group id.
        ApplyAttachment applyAttachment = rc.getAttachment().getApplyAttachment();
        String account = applyAttachment.getAccount();
        if (viewId == R.id.accept_layout) {
            confirmMember(true, applyAttachment.getGroupId(), account, position, rc);
        }
    }

    /**
     * The row and its recent contact are removed whether the request succeeds or fails. On failure
     * the error message is also shown. The row is found by rc, since the list may have been
     * reordered after the click that gave position.
     */
    private void confirmMember(boolean isConfirm, String id, String account, int position, CPRecentContact rc) {
        // The String result is ignored. Success and failure both drop the row locally and in the
        // SDK, and failure also shows the error text.
        SubscriberOnErrorListener subscriberOnErrorListener = new SubscriberOnErrorListener<String>() {
            @Override
            public void onNext(String result) {
                mRecents.remove(rc);
                mAdapter.addAll(mRecents);
                NIMClient.getService(MsgService.class).deleteRecentContact(rc.getRecentContact());
            }

            @Override
            public void onError(Throwable t) {
                mRecents.remove(rc);
                mAdapter.addAll(mRecents);
                NIMClient.getService(MsgService.class).deleteRecentContact(rc.getRecentContact());
                ToastUtil.show(mContext, t.getMessage());
            }
        };
        // This ProgressSubscriber overload takes the error listener, so failures reach onError.
        // isConfirm true accepts the request and false rejects it.
        apiFactory.confirmMember(new ProgressSubscriber<>(subscriberOnErrorListener, mContext), id, account, isConfirm);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK is handled here whatever the request code. A returned "rc" deletes that
        // session in the SDK, and when a position is present the row is removed by contact id
        // rather than by that index.
        if (resultCode == FragmentActivity.RESULT_OK) {
            RecentContact rc = (RecentContact) data.getSerializableExtra("rc");
            if (rc != null) {
                NIMClient.getService(MsgService.class).deleteRecentContact(rc);
                int position = data.getIntExtra("position", -1);
                if (position != -1) {
                    removeSession(rc.getContactId());
                    mAdapter.addAll(mRecents);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Views are unbound and both SDK observers are unregistered (false), so the SDK stops
        // calling into this destroyed fragment.
        unbinder.unbind();
        if (messageObserver != null) {
            NIMClient.getService(MsgServiceObserve.class).observeRecentContact(messageObserver, false);
        }
        if (customNotificationObserver != null) {
            NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, false);
        }
    }
}

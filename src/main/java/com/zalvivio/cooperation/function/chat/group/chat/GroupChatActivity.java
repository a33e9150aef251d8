/*
 * Shows one team chat from the NIM SDK and lets the user send text to it. History loads in pages
 * of 20 older messages from an anchor, which is either the message whose uuid came in the
 * sessionId extra or an empty message when none was given; swipe-to-refresh fetches the page
 * before the oldest loaded message. Live incoming text, and each outgoing text message at its
 * first status event, are appended through addMsg2List, and whichever of history or a live message
 * comes first builds the adapter. mMsgList holds raw history for refresh anchors, while the
 * adapter gets filtered copies with time markers, and lastTime links the two. onDestroy removes
 * both SDK observers registered in onCreate.
 */
package com.zalvivio.cooperation.function.chat.group.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.chat.group.GroupChatAdapter;
import com.zalvivio.cooperation.function.chat.group.model.GroupItemResult;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @describe：群聊页面
 */

public class GroupChatActivity extends BaseActivity {
    /**
     * Context used to build the adapter, the layout manager and the detail intent.
     */
    private Context mContext;
    /**
     * Group parcelable from the extras; it is passed on to the detail page and renamed when that
     * page returns a new name.
     */
    private GroupItemResult.GroupItem groupItem;
    /**
     * Team session id, used to match incoming and outgoing messages and to send messages.
     */
    private String groupId;


    @BindView(R.id.title_name)
    TextView titleText;
    @BindView(R.id.msg_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.chat_content_edit)
    EditText contentEdit;

    /**
     * Request code for the detail page; onActivityResult acts on the result code alone.
     */
    private static final int REQUEST_DETAIL = 1001;
    /**
     * Read from the "sessionId" extra and looked up as a message uuid; when it is set, that
     * message is the history anchor and is shown after the first page.
     */
    private String sessionId;
    /**
     * Message that the first history page is queried from; it is kept so callback can append it.
     */
    private IMMessage anchor;

    private GroupChatAdapter mAdapter;

    /**
     * Time in milliseconds of the newest message measured for time markers; it starts at 0, so the
     * first live message shown before any history always gets a marker.
     */
    private long lastTime = 0;
    /**
     * Raw history in load order with the oldest first, including non-text messages; live messages
     * are never added, so it stays empty until history arrives, and its first item anchors the
     * next refresh.
     */
    private List<IMMessage> mMsgList = new ArrayList<>();

    /**
     * Uuids of outgoing messages already shown; Set.add returns false on a repeat, so a later
     * status event for the same message does not show it twice.
     */
    private Set<String> shownOutUuids = new HashSet<>();

    /**
     * The bundle must carry the "groupItem" parcelable; "sessionId" is optional.
     */
    public static void startActivity(Context context, Bundle data) {
        Intent intent = new Intent(context, GroupChatActivity.class);
        intent.putExtras(data);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat);
        mContext = this;
        ButterKnife.bind(this);

        groupItem = getIntent().getExtras().getParcelable("groupItem");
        groupId = groupItem.getGroupId();
        sessionId = getIntent().getExtras().getString("sessionId");
        titleText.setText(groupItem.getGroupName());
        // Turns SDK notifications off while this chat is open and marks the team session as read.
        NIMClient.toggleNotification(false);
        NIMClient.getService(MsgService.class).clearUnreadCount(groupId, SessionTypeEnum.Team);
        incomingMessageObserver = new Observer<List<IMMessage>>() {
            @Override
            public void onEvent(List<IMMessage> imMessages) {
                // The observer receives messages from every session, so only text from this team
                // is kept.
                for (IMMessage message : imMessages) {
                    if (message.getSessionId().equals(groupId) && message.getSessionType() == SessionTypeEnum.Team && message.getMsgType() == MsgTypeEnum.text) {
                        addMsg2List(message);
                    }
                }
            }
        };
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);
        statusObserver = new Observer<IMMessage>() {
            @Override
            public void onEvent(IMMessage message) {
                // Status events can come more than once for one message; only outgoing text for
                // this team is shown, and only at the first event for its uuid.
                if (message.getSessionId().equals(groupId) && message.getSessionType() == SessionTypeEnum.Team && message.getMsgType() == MsgTypeEnum.text && message.getDirect() == MsgDirectionEnum.Out && shownOutUuids.add(message.getUuid())) {
                    addMsg2List(message);
                }
            }
        };
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, true);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh needs loaded history as its anchor; with none, including when only live
                // messages are shown, the spinner is simply stopped.
                if (mMsgList.size() > 0) {
                    loadIMessageList(mMsgList.get(0));
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        queryIMMessageById();
    }


    //查询会话消息
    private void queryIMMessageById() {
        if (TextUtils.isEmpty(sessionId)) {//空消息
            // With no uuid, an empty team message with time 0 is the anchor; callback does not
            // append it, because sessionId is empty.
            anchor = MessageBuilder.createEmptyMessage(groupId, SessionTypeEnum.Team, 0);
            queryIMessageList(anchor);
        } else {
            List<String> uuid = new ArrayList<>();
            uuid.add(sessionId);
            NIMClient.getService(MsgService.class).queryMessageListByUuid(uuid).setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                @Override
                public void onResult(int code, List<IMMessage> result, Throwable exception) {
                    // Without a found message there is no anchor and no history is loaded.
                    if (result == null || result.isEmpty()) {
                        return;
                    }
                    anchor = result.get(0);
                    queryIMessageList(anchor);
                }
            });
        }
    }

    private RequestCallback<List<IMMessage>> callback = new RequestCallbackWrapper<List<IMMessage>>() {
        @Override
        public void onResult(int code, List<IMMessage> messages, Throwable exception) {
            if (messages != null) {
                if (!TextUtils.isEmpty(sessionId)) {
                    // The anchor message goes after the page of older messages, so the first view
                    // ends at the message it was opened on; the SDK's list is changed in place.
                    messages.add(anchor);
                }
                // Every message is kept here, non-text ones too, so refresh anchors on the real
                // oldest message.
                mMsgList.addAll(messages);
                List<IMMessage> filterList = filterDay(messages);
                // The adapter is built on the first result. If a live message built it first, this
                // page is put before it.
                if (mAdapter == null) {
                    mAdapter = new GroupChatAdapter(mContext, filterList);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                    // Stacking from the end keeps a short chat against the bottom of the list, and
                    // the scroll shows the newest item.
                    layoutManager.setStackFromEnd(true);
                    mRecyclerView.setLayoutManager(layoutManager);
                    mRecyclerView.setAdapter(mAdapter);
                    mRecyclerView.scrollToPosition(filterList.size() - 1);
                } else {
                    mAdapter.addAllFirst(filterList);
                }
            }
        }
    };

    private RequestCallback<List<IMMessage>> callbackRefresh = new RequestCallbackWrapper<List<IMMessage>>() {
        @Override
        public void onResult(int code, List<IMMessage> messages, Throwable exception) {
            if (messages != null) {
                // The older page goes in front in both mMsgList and the adapter; mAdapter is
                // non-null here, because refresh only runs when mMsgList has items, and the first
                // history result builds the adapter.
                mMsgList.addAll(0, messages);
                List<IMMessage> filterList = filterDay(messages);
                mAdapter.addAllFirst(filterList);
            }
            swipeRefreshLayout.setRefreshing(false);
        }
    };

    private void queryIMessageList(IMMessage imMessage) {
        // Asks for up to 20 messages older than the anchor; loadIMessageList runs the same query
        // but sends the result to callbackRefresh.
        NIMClient.getService(MsgService.class).queryMessageListEx(imMessage, QueryDirectionEnum.QUERY_OLD, 20, true).setCallback(callback);
    }

    private void loadIMessageList(IMMessage imMessage) {
        NIMClient.getService(MsgService.class).queryMessageListEx(imMessage, QueryDirectionEnum.QUERY_OLD, 20, true).setCallback(callbackRefresh);
    }

    private void addMsg2List(IMMessage item) {
        List<IMMessage> filterList = new ArrayList<>();
        // A marker is added when more than 300000 ms (five minutes) have passed since lastTime:
        // with lastTime at 12:00:00, a message at 12:04 gets none and one at 12:06 gets one.
        if (item.getTime() - lastTime > 5 * 60 * 1000) {
            // The marker is an empty message that carries this item's time and goes just before
            // it.
            IMMessage emptyMessage = MessageBuilder.createEmptyMessage("1024", SessionTypeEnum.P2P, item.getTime());
            filterList.add(emptyMessage);
        }
        filterList.add(item);
        // Set to this message's time rather than a maximum, so the next gap is measured from the
        // latest live message.
        lastTime = item.getTime();
        // A live message can arrive before history; it then builds the adapter, and the history
        // page is later put in front of it.
        if (mAdapter == null) {
            mAdapter = new GroupChatAdapter(mContext, filterList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setStackFromEnd(true);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.scrollToPosition(filterList.size() - 1);
        } else {
            mAdapter.addAllLast(filterList);
            // Scrolls to the last item so the new message is visible.
            mRecyclerView.smoothScrollToPosition(mRecyclerView.getAdapter().getItemCount() - 1);
        }
    }

    /**
     * Drops non-text messages and inserts time markers, measuring gaps within the given list.
     * It advances lastTime to the newest message seen.
     */
    private List<IMMessage> filterDay(List<IMMessage> list) {
        List<IMMessage> filterList = new ArrayList<>();
        // prevTime starts at 0, so the first text message of each list gets a marker; texts at
        // 10:00, 10:03 and 10:09 give marker, 10:00, 10:03, marker, 10:09.
        long prevTime = 0;
        for (IMMessage item : list) {
            if (item.getMsgType() == MsgTypeEnum.text) {
                if (item.getTime() - prevTime > 5 * 60 * 1000) {
                    IMMessage emptyMessage = MessageBuilder.createEmptyMessage("1024", SessionTypeEnum.P2P, item.getTime());
                    filterList.add(emptyMessage);
                }
                filterList.add(item);
                prevTime = item.getTime();
                // lastTime only moves forward, so a page older than the live messages does not
                // pull it back.
                lastTime = Math.max(lastTime, prevTime);
            }
        }
        return filterList;
    }

    @OnClick({R.id.return_layout, R.id.detail_layout, R.id.send_msg_text})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_layout:
                finish();
                break;
            case R.id.detail_layout:
                Bundle data = new Bundle();
                data.putParcelable("groupItem", groupItem);
                Intent intent = new Intent(mContext, GroupDetailActivity.class);
                intent.putExtras(data);
                // The detail page's result comes back in onActivityResult.
                startActivityForResult(intent, REQUEST_DETAIL);
                break;
            case R.id.send_msg_text:
                String content = contentEdit.getText().toString().trim();
                if (content.length() == 0) {
                    break;
                }
                IMMessage textMessage = MessageBuilder.createTextMessage(groupId, SessionTypeEnum.Team, content);
                // The sent message is not added here; statusObserver appends each outgoing team
                // text message once, at its first status event.
                NIMClient.getService(MsgService.class).sendMessage(textMessage, true);
                // The input is cleared as soon as the message is handed to the SDK, before any
                // status event arrives.
                contentEdit.setText("");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With data, the detail page returned a new group name; without data, this chat closes too
        // and passes RESULT_OK up to its own caller.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                String groupName = data.getStringExtra("groupName");
                titleText.setText(groupName);
                groupItem.setGroupName(groupName);
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }
    }


    /**
     * Kept as fields so onDestroy can unregister the same instances that onCreate registered.
     */
    private Observer<IMMessage> statusObserver;
    private Observer<List<IMMessage>> incomingMessageObserver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover an onCreate that stopped before the observers were created.
        if (incomingMessageObserver != null) {
            NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, false);
        }
        if (statusObserver != null) {
            NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, false);
        }
    }
}

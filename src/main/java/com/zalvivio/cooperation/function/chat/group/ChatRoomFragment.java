/*
 * Shows a live text chat room. On each resume it asks the app's server for the room list, enters
 * the first room through the NIM chat room service and pulls up to 20 history messages; only after
 * that does it register observers that append incoming text messages and the user's own sent
 * messages. History rows and live rows share lastTime, so a time header row is inserted whenever
 * more than five minutes pass between shown messages. onPause undoes the resume work by removing
 * the observers and leaving the room, so the whole sequence starts again on the next resume.
 */
package com.zalvivio.cooperation.function.chat.group;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseFragment;
import com.zalvivio.cooperation.function.chat.ChatApiFactory;
import com.zalvivio.cooperation.function.chat.group.model.ChatRoomResult;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnNextListener;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChatRoomFragment extends BaseFragment {

    @BindView(R.id.msg_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.chat_content_edit)
    EditText contentEdit;

    /**
     * The host activity, taken in onCreate; it is passed to the api factory, the progress
     * subscriber and the adapter built for each history result.
     */
    private Context mContext;
    private View rootView;
    private Unbinder unbinder;
    private ChatRoomAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    private ChatApiFactory apiFactory;


    /**
     * Set from the first room in the server's answer and then used for entering, pulling history,
     * sending, status checks and leaving.
     */
    private String mRoomId;


    // 消息日期
    private long lastTime = 0;

    /**
     * Holds the text messages of the latest history result only; live messages go to the adapter
     * and never into this list.
     */
    private List<IMMessage> mMsgList = new ArrayList<>();

    /**
     * Uuids of outgoing messages already appended. Set.add returns false for a uuid seen before,
     * so a second status event for the same message does not show it twice. Nothing removes
     * entries, so the set spans resumes.
     */
    private Set<String> shownOutUuids = new HashSet<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        apiFactory = ChatApiFactory.create(mContext);
    }

    /**
     * Passes an empty argument bundle; nothing in this class reads arguments.
     */
    public static ChatRoomFragment newInstance() {
        ChatRoomFragment fragment = new ChatRoomFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_group_room, container, false);
        // Binds mRecyclerView, contentEdit and the send click handler; the unbinder is released in
        // onDestroy.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts the full chain: room query, then enter, then history, then
        // observers.
        obtainRoomId();
        MobclickAgent.onPageStart("ChatRoomFragment");
    }

    private void obtainRoomId() {
        SubscriberOnNextListener chatRoomResultOnNext = new SubscriberOnNextListener<ChatRoomResult>() {
            @Override
            public void onNext(ChatRoomResult chatRoomResult) {
                // A page left before the answer enters no room; its next onResume asks again.
                if (!isResumed()) {
                    return;
                }
                // Only the first room of the answer is used.
                ChatRoomResult.ChatRoom chatRoom = chatRoomResult.getChatRooms().get(0);
                mRoomId = chatRoom.getRoomId();

                enterChatRoom();
            }
        };

        apiFactory.queryChatRoom(new ProgressSubscriber<ChatRoomResult>(chatRoomResultOnNext, mContext));
    }

    /**
     * 进入聊天室
     */
    private void enterChatRoom() {
        // 进入聊天室
        EnterChatRoomData data = new EnterChatRoomData(mRoomId);
        // History is requested only from onSuccess, so when entering fails or throws, the page
        // gets no list and no observers until the next resume.
        NIMClient.getService(ChatRoomService.class).enterChatRoom(data).setCallback(new RequestCallback<EnterChatRoomResultData>() {
            @Override
            public void onSuccess(EnterChatRoomResultData enterChatRoomResultData) {
                // 进入成功
                NIMClient.toggleNotification(false);

                // 清除消息未读数
                NIMClient.getService(MsgService.class).clearUnreadCount(mRoomId, SessionTypeEnum.ChatRoom);

                // 获取历史消息
                long time = ChatRoomMessageBuilder.createEmptyChatRoomMessage(mRoomId, 0).getTime();
                // The time of a freshly built empty message is the anchor that pullMessageHistory
                // counts back from.
                obtainGroupHistory(mRoomId, time);
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable throwable) {
            }
        });

    }


    /**
     * These three stay null until registerObserver runs after a history answer; onPause removes
     * only the ones that are set.
     */
    private Observer<List<ChatRoomMessage>> incomingChatRoomMsg;

    private Observer<ChatRoomMessage> msgStatusObserver;

    private Observer<ChatRoomStatusChangeData> onlineStatus;

    /**
     * Built once with the fragment and reused for every history pull. Only onResult is overridden,
     * so this one method handles every answer.
     */
    private RequestCallback<List<ChatRoomMessage>> callback =
            new RequestCallbackWrapper<List<ChatRoomMessage>>() {

                @Override
                public void onResult(int code, List<ChatRoomMessage> result, Throwable exception) {
                    // The page was left before the history came: it registers no observers.
                    if (!isResumed()) {
                        return;
                    }
                    if (result != null) {
                        // Each result replaces the history that an earlier onResume pulled.
                        mMsgList.clear();
                        lastTime = 0;
                        for (ChatRoomMessage chatRoomMessage : result) {
                            // Only text messages are kept. Because each one is inserted at index
                            // 0, the result's order is reversed: a result A, B, C becomes C, B, A.
                            if (chatRoomMessage.getMsgType() == MsgTypeEnum.text) {
                                mMsgList.add(0, chatRoomMessage);
                            }
                        }

                        // lastTime was just reset to 0, so the first kept message always gets a
                        // header, and lastTime ends at the last kept message's time for
                        // addMsg2List to continue from.
                        List<IMMessage> dayList = filterDay(mMsgList);

                        // The adapter is built on each result, so a resumed page and a recreated
                        // view show it. It holds the dayList copy made here, not mMsgList.
                        mAdapter = new ChatRoomAdapter(mContext, dayList);
                        mLayoutManager = new LinearLayoutManager(mContext);
                        mLayoutManager.setStackFromEnd(true);
                        mRecyclerView.setLayoutManager(mLayoutManager);
                        mRecyclerView.setAdapter(mAdapter);
                        mRecyclerView.scrollToPosition(dayList.size() - 1);
                    }

                    // Runs for every answer that reaches a resumed page, null or not, so live
                    // messages are observed only after the history step.
                    registerObserver();
                }
            };

    /**
     * 注册消息监听
     */
    private void registerObserver() {
        /**
         * 注册聊天室聊天消息监听
         */
        incomingChatRoomMsg = new Observer<List<ChatRoomMessage>>() {
            @Override
            public void onEvent(List<ChatRoomMessage> messages) {
                for (ChatRoomMessage message : messages) {
                    // 文本消息
                    if (message.getMsgType() == MsgTypeEnum.text) {
                        addMsg2List(message);
                    }
                }
            }
        };

        // 注册聊天室消息观察者
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingChatRoomMsg, true);

        msgStatusObserver = new Observer<ChatRoomMessage>() {
            @Override
            public void onEvent(ChatRoomMessage message) {
                // Only outgoing messages pass this check. sendMessage never adds a row itself, so
                // this observer is how the user's own sends reach the list.
                if (message.getDirect() == MsgDirectionEnum.Out && shownOutUuids.add(message.getUuid())) {
                    addMsg2List(message);
                }
            }
        };

        // 注册消息状态观察者
        NIMClient.getService(ChatRoomServiceObserver.class).observeMsgStatus(msgStatusObserver, true);

        onlineStatus = new Observer<ChatRoomStatusChangeData>() {
            @Override
            public void onEvent(ChatRoomStatusChangeData chatRoomStatusChangeData) {
                if (chatRoomStatusChangeData.status == StatusCode.UNLOGIN) {  // 聊天室断网状态
                    NIMClient.getService(ChatRoomService.class).getEnterErrorCode(mRoomId);
                }
            }
        };

        NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(onlineStatus, true);
    }


    /**
     * 获取聊天记录
     */
    private void obtainGroupHistory(String room_id, long time) {
        // Asks for at most 20 messages before the given time; the answer goes to the shared
        // callback field.
        NIMClient.getService(ChatRoomService.class).pullMessageHistory(room_id, time, 20).setCallback(callback);
    }

    /**
     * 5分钟显示一个时间
     */
    private List<IMMessage> filterDay(List<IMMessage> list) {
        // Fills a new list, so the caller's list is left as it was, and moves the shared lastTime
        // forward.
        List<IMMessage> filterList = new ArrayList<>();

        for (IMMessage item : list) {
            // Incoming messages are always kept and outgoing ones unless custom; a message with
            // any other direction is dropped.
            if (item.getDirect() == MsgDirectionEnum.In || (item.getDirect() == MsgDirectionEnum.Out && item.getMsgType() != MsgTypeEnum.custom)) {
                // 5 * 60 * 1000 is five minutes in milliseconds. With lastTime 0 and kept messages
                // at 10:00, 10:03 and 10:10, the output is header, 10:00, 10:03, header, 10:10:
                // the three-minute gap adds no header and the seven-minute gap adds one.
                if (item.getTime() - lastTime > 5 * 60 * 1000) {
                    IMMessage emptyMessage = MessageBuilder.createEmptyMessage("1024", SessionTypeEnum.ChatRoom, item.getTime());
                    filterList.add(emptyMessage);
                }
                filterList.add(item);

                lastTime = item.getTime();
            }
        }
        return filterList;
    }


    /**
     * 发送消息
     */
    private void sendMessage(String content) {
        // Only hands the message to the SDK; its row appears when msgStatusObserver reports it.
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(mRoomId, content);

        NIMClient.getService(ChatRoomService.class).sendMessage(message, true);
    }


    /**
     * 当前会话消息添加到集合中
     */
    private void addMsg2List(IMMessage item) {
        // Until a non-null history result has created mAdapter, live messages are not shown.
        if (mAdapter == null) {
            return;
        }
        List<IMMessage> sendMsgList = new ArrayList<>();

        // Applies the same five-minute rule as filterDay, starting from the lastTime left by the
        // history or an earlier live message. With lastTime at 10:10, a message at 10:12 gets no
        // header and one at 10:20 gets one.
        if (item.getTime() - lastTime > 5 * 60 * 1000) {
            IMMessage emptyMessage = MessageBuilder.createEmptyMessage("1024", SessionTypeEnum.P2P, item.getTime());
            sendMsgList.add(emptyMessage);
        }
        sendMsgList.add(item);

        lastTime = item.getTime();

        // The header and the message are appended in one call, and the list then scrolls to the
        // new last row.
        mAdapter.addAllLast(sendMsgList);
        mRecyclerView.smoothScrollToPosition(mAdapter.getItemCount() - 1);
    }


    @OnClick(R.id.send_layout)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_layout:
                // Input is trimmed, so a box holding only spaces sends nothing and is left
                // unchanged.
                String content = contentEdit.getText().toString().trim();
                if (content.length() != 0) {
                    sendMessage(content);
                    contentEdit.setText("");
                }
                break;
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        // 取消监听聊天室聊天消息
        if (incomingChatRoomMsg != null) {
            // Passing the same observer instance with false undoes the registration made in
            // registerObserver.
            NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingChatRoomMsg, false);
        }


        // 取消监听消息状态
        if (msgStatusObserver != null) {
            NIMClient.getService(ChatRoomServiceObserver.class).observeMsgStatus(msgStatusObserver, false);
        }

        // 取消监听聊天室在线状态
        if (onlineStatus != null) {
            NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(onlineStatus, false);
        }

        // 退出聊天室
        NIMClient.getService(ChatRoomService.class).exitChatRoom(mRoomId);

        MobclickAgent.onPageEnd("ChatRoomFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unbinder.unbind();
    }
}

/*
 * Runs a one-to-one chat screen with a single contact on the NIM messaging SDK. onCreate registers
 * two observers: one for incoming messages from the contact and one for the status of outgoing
 * text and audio. It then loads 20 messages of history before an anchor message, and
 * pull-to-refresh pages further back from the oldest loaded message. The adapter exists only after
 * the first history load, so live messages that arrive earlier are buffered in pendingMsgs and
 * replayed then. filterDay and addMsg2List share lastTime to insert a time divider before any
 * message more than five minutes after the previous one. Voice input records AMR clips, and a
 * timer animates the record button through a main-thread Handler.
 */
package com.zalvivio.cooperation.function.chat.msglist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.model.LatLng;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.base.BaseApplication;
import com.zalvivio.cooperation.function.chat.ChatApiFactory;
import com.zalvivio.cooperation.function.chat.ChatMainFragment;
import com.zalvivio.cooperation.function.chat.dynamic.friendmoment.MomentFriendActivity;
import com.zalvivio.cooperation.function.chat.friend.model.FriendItemResult;
import com.zalvivio.cooperation.function.chat.match.DriverMatchActivity;
import com.zalvivio.cooperation.function.chat.match.PassengerMatchActivity;
import com.zalvivio.cooperation.function.chat.msglist.model.DefaultAttachment;
import com.zalvivio.cooperation.function.chat.msglist.model.MatchAttachment;
import com.zalvivio.cooperation.function.chat.msglist.model.RelationResult;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnNextListener;
import com.zalvivio.cooperation.util.ToastUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.player.OnPlayListener;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description: 聊天详情
 */
public class ChatMsgDetailActivity extends BaseActivity {

    @BindView(R.id.msg_list)
    RecyclerView mRecyclerView;
    private MsgDetailAdapter mAdapter;
    @BindView(R.id.chat_content_edit)
    EditText contentEdit;
    @BindView(R.id.send_msg_text)
    TextView sendText;
    @BindView(R.id.switch_match_image)
    ImageView matchImage;
    @BindView(R.id.switch_voice_image)
    ImageView voiceImage;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Image on the record button, cycled through four frames by the Handler while recording and
     * reset to its resting frame when the timer task is cancelled.
     */
    @BindView(R.id.chat_record_voice_image)
    ImageView recordSwitchImage;
    /**
     * Its text doubles as the recorder state: "点击录音" means idle, and any other text means a
     * recording is running.
     */
    @BindView(R.id.chat_record_text)
    TextView chatRecordText;

    private ChatApiFactory apiFactory;
    private Context mContext;

    /**
     * Account of the other party: every message built here is addressed to it, and incoming
     * messages are shown only when they come from it.
     */
    private String contactId;
    /**
     * Uuid of a message to anchor the first history load; when it is empty or cannot be found, an
     * empty message with time 0 is used instead.
     */
    private String sessionId;

    /**
     * Kept as fields so onDestroy can unregister exactly the instances that onCreate registered.
     */
    private Observer<List<IMMessage>> incomingMessageObserver;
    private Observer<IMMessage> statusObserver;

    //3.语音输入，4.文本输入框
    private int inputStatus = 4;

    /**
     * Handler message code; arg1 carries the drawable id to put on recordSwitchImage.
     */
    public static final int VOICE_UPDATE = 1001;
    private Handler mHandler;
    private Timer mVoiceTimer;
    private TimerTask mVoiceTimerTask;
    /**
     * Records AMR with a 60000 ms (60 s) limit; only a successful recording sends anything.
     */
    private AudioRecorder recorder;

    private static final int INPUT_VOICE = 3;
    private static final int INPUT_TEXT = 4;
    private FriendItemResult.FriendItem contactFriend;
    /**
     * Only the most recently started player is held, so onItemClick and onDestroy can stop just
     * that one.
     */
    private AudioPlayer player;
    private OnPlayListener audioListener = new OnPlayListener() {

        @Override
        public void onPrepared() {

        }

        @Override
        public void onCompletion() {

        }

        @Override
        public void onPlaying(long l) {

        }

        @Override
        public void onInterrupt() {

        }

        @Override
        public void onError(String error) {

        }
    };

    private IAudioRecordCallback audioCallback = new IAudioRecordCallback() {
        @Override
        public void onRecordReady() {

        }

        @Override
        public void onRecordStart(File audioFile, RecordType recordType) {

        }

        // Sends the clip to the contact and does not add it to the list here; statusObserver shows
        // outgoing audio once its status event arrives.
        @Override
        public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
            IMMessage message = MessageBuilder.createAudioMessage(contactId, SessionTypeEnum.P2P, audioFile, audioLength);
            NIMClient.getService(MsgService.class).sendMessage(message, true);
        }

        @Override
        public void onRecordFail() {

        }

        @Override
        public void onRecordCancel() {

        }

        @Override
        public void onRecordReachedMaxTime(int i) {

        }
    };

    /**
     * Request code for the moment screen; onActivityResult acts on any RESULT_OK without checking
     * this code.
     */
    public static final int REQUEST_MOMENT = 1101;

    /**
     * Animation frame index from 1 to 4, wrapped in the timer task; it is not reset on stop, so
     * the next recording resumes from the last frame.
     */
    private int poll_flag = 1;

    /**
     * Time of the last message placed in the adapter, which the divider checks compare against. 0
     * makes the next message always get a divider.
     */
    private long lastTime = 0;

    /**
     * Raw history messages without dividers, with older pages inserted at the front, so get(0) is
     * the anchor for the next refresh; live messages from addMsg2List are not added here.
     */
    private List<IMMessage> mMsgList = new ArrayList<>();

    /**
     * Live messages that arrived before the adapter existed; they are replayed and cleared at the
     * end of the first history load.
     */
    private List<IMMessage> pendingMsgs = new ArrayList<>();

    /**
     * Uuids of outgoing messages already handled, so repeated status events for one message add it
     * only once.
     */
    private Set<String> shownOutUuids = new HashSet<>();

    /**
     * The bundle must hold "contactId", plus optional "sessionId" and "nickName"; onActivityResult
     * later reads "rc" and "position" from the same extras.
     */
    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ChatMsgDetailActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_msg_detail);
        ButterKnife.bind(this);
        mContext = this;
        // getExtras() must be non-null, so the activity has to be started with a bundle such as
        // the one startActivity passes.
        sessionId = getIntent().getExtras().getString("sessionId");
        contactId = getIntent().getExtras().getString("contactId");
        // May be null when the contact is not in the local friend cache; the detail click checks
        // for that.
        contactFriend = BaseApplication.getInstance().queryFriendById(contactId);
        ((TextView) findViewById(R.id.title_name)).setText(getIntent().getExtras().getString("nickName"));

        contentEdit.addTextChangedListener(new MyTextWatcher());

        // Turns off SDK notifications while this chat is open and marks the contact's messages as
        // read.
        NIMClient.toggleNotification(false);
        NIMClient.getService(MsgService.class).clearUnreadCount(contactId, SessionTypeEnum.P2P);

        incomingMessageObserver = new Observer<List<IMMessage>>() {
            @Override
            public void onEvent(List<IMMessage> imMessages) {
                // Every message of each delivered batch is looked at. One is shown only if
                // it comes from this contact and is audio, text or custom.
                for (IMMessage message : imMessages) {
                if (message.getFromAccount().equals(contactId)) {
                    if (message.getMsgType() == MsgTypeEnum.audio) {
                        addMsg2List(message);
                    } else if (message.getMsgType() == MsgTypeEnum.text) {
                        addMsg2List(message);
                    } else if (message.getMsgType() == MsgTypeEnum.custom) {
                        addMsg2List(message);
                    }
                }
                }
            }
        };
        // Registered before history is queried, so messages arriving during the load end up in
        // pendingMsgs instead of being lost.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);

        statusObserver = new Observer<IMMessage>() {
            @Override
            public void onEvent(IMMessage iMessage) {
                // Set.add returns false for a uuid already seen, so only the first status event of
                // each outgoing message gets past this. The uuid is recorded even for outgoing
                // types that are not shown below.
                if (iMessage.getDirect() != MsgDirectionEnum.Out || !shownOutUuids.add(iMessage.getUuid())) {
                    return;
                }
                if (iMessage.getMsgType() == MsgTypeEnum.text && iMessage.getDirect() == MsgDirectionEnum.Out) {
                    addMsg2List(iMessage);
                } else if (iMessage.getMsgType() == MsgTypeEnum.audio && iMessage.getDirect() == MsgDirectionEnum.Out) {
                    addMsg2List(iMessage);
                }
            }
        };
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, true);

        // The Handler is built on the main thread here, so updates posted from the Timer thread
        // change the ImageView on the UI thread.
        recorder = new AudioRecorder(mContext, RecordType.AMR, 60000, audioCallback);

        mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                if (msg.what == VOICE_UPDATE) {
                    recordSwitchImage.setImageResource(msg.arg1);
                }
            }
        };

        // Pages older history from the oldest loaded message. With nothing loaded there is no
        // anchor, so the spinner is just stopped.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mMsgList.size() > 0) {
                    loadIMessageList(mMsgList.get(0));
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // Starts the first history load; its callback creates the adapter.
        queryIMMessageById();

        // apiFactory must be set here because onResume, which runs after onCreate, calls
        // queryRelation with it.
        apiFactory = ChatApiFactory.create(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the send bar follows any change in the friend relation.
        queryRelation(contactId);
    }

    public void queryRelation(String userId) {
        SubscriberOnNextListener<RelationResult> onNextListener = new SubscriberOnNextListener<RelationResult>() {
            @Override
            public void onNext(RelationResult result) {
                // Any relation value other than 1 hides the whole send bar and shows a toast; 1
                // shows the bar again.
                if (result.getRelation() != 1) {
                    findViewById(R.id.send_view).setVisibility(View.GONE);
                    ToastUtil.show(mContext, "非好友关系不能发送消息！");
                } else {
                    findViewById(R.id.send_view).setVisibility(View.VISIBLE);
                }
            }
        };
        apiFactory.queryRelation(new ProgressSubscriber<>(onNextListener, mContext), userId);
    }

    /**
     * Newest message of the first history page. callback appends it to the result because the
     * older-direction query starts before it.
     */
    private IMMessage anchor;

    private void queryIMMessageById() {
        if (TextUtils.isEmpty(sessionId)) {
            anchor = MessageBuilder.createEmptyMessage(contactId, SessionTypeEnum.P2P, 0);
            queryIMessageList(anchor);
        } else {
            final List<String> uuid = new ArrayList<>();
            uuid.add(sessionId);
            // Looks the session message up by uuid; if none is found, falls back to the same empty
            // anchor as the branch above.
            NIMClient.getService(MsgService.class).queryMessageListByUuid(uuid).setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                @Override
                public void onResult(int code, List<IMMessage> result, Throwable exception) {
                    if (result != null && !result.isEmpty()) {
                        anchor = result.get(0);
                    } else {
                        anchor = MessageBuilder.createEmptyMessage(contactId, SessionTypeEnum.P2P, 0);
                    }
                    queryIMessageList(anchor);
                }
            });
        }
    }

    /**
     * Differs from loadIMessageList only in its callback: this one builds the adapter, that one
     * prepends to it.
     */
    private void queryIMessageList(IMMessage anchor) {
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, 20, true).setCallback(callback);
    }

    private void loadIMessageList(IMMessage anchor) {
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, 20, true).setCallback(callbackRefresh);
    }

    /**
     * Handles the first history load: it records the messages, builds dividers starting from
     * lastTime 0, and builds the adapter only if it does not exist yet.
     */
    private RequestCallback<List<IMMessage>> callback = new RequestCallbackWrapper<List<IMMessage>>() {
        @Override
        public void onResult(int code, List<IMMessage> result, Throwable exception) {
            if (result == null) {
                result = new ArrayList<>();
            }
            if (result != null) {
                // Appends the anchor after the older messages so the list ends with the newest
                // one.
                result.add(anchor);
                mMsgList.addAll(result);
                List<IMMessage> list = filterDay(result);
                // The adapter and layout manager are set up only on the first history load.
                // addMsg2List holds messages back until then, and the refresh callback assumes
                // mAdapter already exists.
                if (mAdapter == null) {
                    mAdapter = new MsgDetailAdapter(mContext, list);
                    mAdapter.setFriend(contactFriend);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                    layoutManager.setStackFromEnd(true);
                    mRecyclerView.setLayoutManager(layoutManager);
                    mRecyclerView.setAdapter(mAdapter);
                    mAdapter.setOnItemClickListener(new OnItemClickListener());
                    // Starts at the newest item; stackFromEnd also keeps short lists anchored to
                    // the bottom.
                    mRecyclerView.scrollToPosition(list.size() - 1);
                    for (IMMessage pending : pendingMsgs) {
                        // A message held back may already be in the history just loaded.
                        boolean loaded = false;
                        for (IMMessage item : mMsgList) {
                            // Compares uuids against every loaded history message, so a buffered
                            // message that the query also returned is not shown twice.
                            loaded |= pending.getUuid().equals(item.getUuid());
                        }
                        if (!loaded) {
                            addMsg2List(pending);
                        }
                    }
                    pendingMsgs.clear();
                }
            }
        }
    };

    /**
     * Handles a pull-to-refresh page. It assumes mAdapter exists, which holds because refresh only
     * queries once mMsgList has entries, and those are added together with the adapter.
     */
    private RequestCallback<List<IMMessage>> callbackRefresh = new RequestCallbackWrapper<List<IMMessage>>() {
        @Override
        public void onResult(int code, List<IMMessage> result, Throwable exception) {
            if (result != null) {
                mMsgList.addAll(0, result);
                // Divider timing for the older page starts from 0 so its first message gets a
                // divider. lastTime is restored afterwards so live messages still compare with the
                // newest shown message.
                long liveTime = lastTime;
                lastTime = 0;
                List<IMMessage> list = filterDay(result);
                lastTime = liveTime;
                mAdapter.addAllFirst(list);
            }
            swipeRefreshLayout.setRefreshing(false);
        }
    };

    /**
     * Builds the adapter list from raw messages, in input order. It keeps incoming messages and
     * outgoing non-custom ones, puts an empty message carrying the item's time before each kept
     * message that comes more than five minutes after the previous kept one, and moves lastTime
     * forward.
     */
    private List<IMMessage> filterDay(List<IMMessage> result) {
        List<IMMessage> list = new ArrayList<>();
        for (IMMessage item : result) {
            if (item.getDirect() == MsgDirectionEnum.In || (item.getDirect() == MsgDirectionEnum.Out && item.getMsgType() != MsgTypeEnum.custom)) {
                // For example, kept messages at 10:00, 10:03 and 10:10 with lastTime 0 give
                // dividers before 10:00 and 10:10 only; a gap of exactly 5 minutes gets none,
                // because the test is strictly greater.
                if (item.getTime() - lastTime > 5 * 60 * 1000) {
                    IMMessage message2 = MessageBuilder.createEmptyMessage("1024", SessionTypeEnum.P2P, item.getTime());
                    list.add(message2);
                }
                list.add(item);
                lastTime = item.getTime();
            }
        }
        return list;
    }

    /**
     * One handler for every bound click; the record and cancel cases share chatRecordText as their
     * state.
     */
    @OnClick({R.id.return_layout, R.id.switch_voice_image, R.id.send_msg_text, R.id.switch_match_image, R.id.trigger_record_layout,
            R.id.record_cancel_image, R.id.trigger_match_layout, R.id.detail_layout})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.return_layout:
                finish();
                break;
            case R.id.detail_layout:
                MobclickAgent.onEvent(mContext, "0000018");
                Bundle bundle = new Bundle();
                bundle.putString("friendId", contactId);
                if (contactFriend != null) {
                    bundle.putString("friendName", contactFriend.getNickname());
                }
                Intent intent = new Intent(mContext, MomentFriendActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_MOMENT);
                break;
            case R.id.switch_voice_image:
                // Text to voice: hides the keyboard, clears the draft and shows the record panel
                // in place of the match panel.
                if (inputStatus == INPUT_TEXT) {
                    ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
                    inputStatus = INPUT_VOICE;
                    voiceImage.setImageResource(R.mipmap.chat_switch_text);
                    contentEdit.setText("");
                    contentEdit.setClickable(false);
                    findViewById(R.id.match_layout).setVisibility(View.GONE);
                    findViewById(R.id.record_voice_layout).setVisibility(View.VISIBLE);
                } else if (inputStatus == INPUT_VOICE) {
                    inputStatus = INPUT_TEXT;
                    voiceImage.setImageResource(R.mipmap.chat_switch_voice);
                    contentEdit.setClickable(true);
                    findViewById(R.id.match_layout).setVisibility(View.GONE);
                    findViewById(R.id.record_voice_layout).setVisibility(View.GONE);
                }
                break;
            // Shows the match panel and hides the record panel, but leaves inputStatus unchanged.
            case R.id.switch_match_image:
                ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
                voiceImage.setImageResource(R.mipmap.chat_switch_voice);
                contentEdit.setClickable(true);
                findViewById(R.id.record_voice_layout).setVisibility(View.GONE);
                findViewById(R.id.match_layout).setVisibility(View.VISIBLE);
                break;
            case R.id.send_msg_text:
                // Blank or whitespace-only input is ignored. A sent message is not added here;
                // statusObserver shows it.
                String content = contentEdit.getText().toString().trim();
                if (content.length() != 0) {
                    IMMessage message = MessageBuilder.createTextMessage(contactId, SessionTypeEnum.P2P, content);
                    NIMClient.getService(MsgService.class).sendMessage(message, true);
                    contentEdit.setText("");
                }
                break;
            case R.id.record_cancel_image:
                // Passing true ends the recording without onRecordSuccess, so nothing is sent; the
                // timer is stopped and the button reset.
                recorder.completeRecord(true);
                stopRecordVoice();
                findViewById(R.id.record_cancel_image).setVisibility(View.GONE);
                recordSwitchImage.setImageResource(R.mipmap.chat_record_voice);
                chatRecordText.setText("点击录音");
                break;
            case R.id.trigger_record_layout:
                // From idle: shows the cancel button, starts the animation and recording, and
                // relabels the button. The next tap takes the else branch, which completes with
                // false, so onRecordSuccess sends the clip.
                if ("点击录音".equals(chatRecordText.getText().toString())) {
                    findViewById(R.id.record_cancel_image).setVisibility(View.VISIBLE);
                    startRecordVoice();
                    chatRecordText.setText("点击发送");
                    recorder.startRecord();
                } else {
                    chatRecordText.setText("点击录音");
                    recorder.completeRecord(false);
                    stopRecordVoice();
                    recordSwitchImage.setImageResource(R.mipmap.chat_record_voice);
                    findViewById(R.id.record_cancel_image).setVisibility(View.GONE);
                }
                break;
            case R.id.trigger_match_layout:
                // Opens passenger matching for this contact.
                Bundle bundle2 = new Bundle();
                bundle2.putString("contactId", contactId);
                PassengerMatchActivity.startActivity(mContext, bundle2);
                break;
        }
    }

    /**
     * Cancels the task first, so its cancel() override posts the resting frame; nulling both
     * fields is what marks recording as stopped for startRecordVoice and onDestroy.
     */
    public void stopRecordVoice() {
        if (mVoiceTimerTask != null) {
            mVoiceTimerTask.cancel();
            mVoiceTimerTask = null;
        }
        if (mVoiceTimer != null) {
            mVoiceTimer.cancel();
            mVoiceTimer = null;
        }
    }

    /**
     * Creates the timer and task only when absent, so repeated calls do not stack animations. The
     * task fires after 10 ms and then every 1000 ms.
     */
    public void startRecordVoice() {
        if (mVoiceTimer == null) {
            mVoiceTimer = new Timer();
        }
        if (null == mVoiceTimerTask) {
            mVoiceTimerTask = new TimerTask() {
                @Override
                public void run() {
                    android.os.Message msg = mHandler.obtainMessage();
                    msg.what = VOICE_UPDATE;
                    // Maps frames 1 to 4 to the four animation images; after 4 the flag wraps back
                    // to 1.
                    if (poll_flag == 1) {
                        msg.arg1 = R.mipmap.chat_record_voice1;
                    } else if (poll_flag == 2) {
                        msg.arg1 = R.mipmap.chat_record_voice2;
                    } else if (poll_flag == 3) {
                        msg.arg1 = R.mipmap.chat_record_voice3;
                    } else if (poll_flag == 4) {
                        msg.arg1 = R.mipmap.chat_record_voice4;
                    }
                    mHandler.sendMessage(msg);
                    ++poll_flag;
                    if (poll_flag > 4) poll_flag = 1;
                }

                @Override
                public boolean cancel() {
                    android.os.Message msg = mHandler.obtainMessage();
                    msg.what = VOICE_UPDATE;
                    msg.arg1 = R.mipmap.chat_record_voice;
                    mHandler.sendMessage(msg);
                    return super.cancel();
                }

            };
            mVoiceTimer.schedule(mVoiceTimerTask, 10, 1000);
        }
    }

    /**
     * Taps on audio items play the clip, and taps on custom items that carry match data open
     * driver matching; other types do nothing.
     */
    private class OnItemClickListener implements ChatMainFragment.MyItemClickListener {
        @Override
        public void onItemClick(View value, int position) {
            // Each audio tap stops the previous player, then creates a new player for the
            // attachment's local path and replaces the previous reference.
            IMMessage message = mAdapter.getIMMessage(position);
            if (message.getMsgType() == MsgTypeEnum.audio) {
                AudioAttachment audioAttachment = (AudioAttachment)message.getAttachment();
                if (player != null) {
                    player.stop();
                }
                player = new AudioPlayer(mContext, audioAttachment.getPath(), audioListener);
                player.start(AudioManager.STREAM_MUSIC);
            } else if (message.getMsgType() == MsgTypeEnum.custom) {
                DefaultAttachment attachment;
                if (message.getAttachment() != null) {
                    attachment = (DefaultAttachment)message.getAttachment();
                } else {
                    attachment = new DefaultAttachment();
                }
                // The match data is read from the message's remote extension; without a stored
                // attachment, a fresh one parses it.
                attachment.parseExtension(message.getRemoteExtension());
                MatchAttachment matchAttachment = attachment.getMatchAttachment();

                // Nothing opens when the extension yields no match data.
                if (matchAttachment != null) {
                    LatLng startPoint = matchAttachment.getBeginPoint();
                    LatLng endPoint = matchAttachment.getEndPoint();
                    Bundle bundle = new Bundle();
                    bundle.putString("nickName", message.getFromNick());
                    bundle.putParcelable("startPoint", startPoint);
                    bundle.putParcelable("endPoint", endPoint);
                    bundle.putString("contactId", contactId);
                    DriverMatchActivity.startActivity(mContext, bundle);
                }
            }
        }
    }

    /**
     * Any RESULT_OK from a child passes the launch extras "rc" and "position" back to this
     * screen's caller and closes the chat.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("rc", getIntent().getExtras().getSerializable("rc"));
            intent.putExtra("position", getIntent().getExtras().getInt("position"));
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Undoes onCreate: unregisters both observers, drops any recording still running, stops the
     * timer and pending Handler messages, and stops the player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (incomingMessageObserver != null) {
            NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, false);
        }
        if (statusObserver != null) {
            NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, false);
        }
        // mVoiceTimer is non-null only between startRecordVoice and stopRecordVoice, so this
        // discards only a recording still in progress.
        if (mVoiceTimer != null) {
            recorder.completeRecord(true);
        }
        stopRecordVoice();
        mHandler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Appends one live message, with a divider when it is more than five minutes after lastTime.
     * Before the first history load it only buffers the message. For example, with lastTime
     * 12:00:00 a message at 12:06 gets a divider and one at 12:04 does not.
     */
    private void addMsg2List(IMMessage message) {
        if (mAdapter == null) {
            pendingMsgs.add(message);
            return;
        }
        List<IMMessage> list = new ArrayList<>();

        if (message.getTime() - lastTime > 5 * 60 * 1000) {
            IMMessage message2 = MessageBuilder.createEmptyMessage("1024", SessionTypeEnum.P2P, message.getTime());
            list.add(message2);
        }
        list.add(message);
        lastTime = message.getTime();
        mAdapter.addAllLast(list);
        // Scrolls to the last adapter item, which is the message just added.
        mRecyclerView.smoothScrollToPosition(mRecyclerView.getAdapter().getItemCount() - 1);
    }

    /**
     * Swaps the match button for the send button while the draft holds any non-whitespace text.
     */
    private class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().trim().length() > 0) {
                matchImage.setVisibility(View.GONE);
                sendText.setVisibility(View.VISIBLE);
            } else {
                sendText.setVisibility(View.GONE);
                matchImage.setVisibility(View.VISIBLE);
            }
        }
    }
}

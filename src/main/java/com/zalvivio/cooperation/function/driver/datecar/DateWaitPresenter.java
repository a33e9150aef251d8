/*
 * Runs the waiting screen's logic. The constructor registers this object with the view and as a
 * listener on the shared navigation engine, and builds the recorder. calculateDriveRoute asks the
 * engine for a route, and the result comes back in onCalculateRouteSuccess for the view to draw. A
 * finished recording reaches audioCallback, which sends it to recordTarget over the IM service.
 * registerMessageObserver installs two observers that pass matching chat to the view until
 * unRegisterObserver removes them. The engine is a shared instance, so this listener stays
 * registered until removeAMapNaviListener runs.
 */
package com.zalvivio.cooperation.function.driver.datecar;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.player.OnPlayListener;
import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.zalvivio.cooperation.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the waiting-for-ride screen: plans the driver's route through the pick-up and
 * drop-off points, records and plays voice messages, and passes the chat with one account to the
 * view. The view must be an Activity.
 */
public class DateWaitPresenter implements DateWaitContract.Presenter, AMapNaviListener {

    /** Longest recording, in milliseconds. */
    private static final int MAX_RECORD_DURATION = 60000;

    private DateWaitContract.View mView;
    private Context mContext;
    private AMapNavi mAMapNavi;

    /**
     * Built once in the constructor, recording AMR with a 60-second cap; the same recorder serves
     * every recording.
     */
    private AudioRecorder recorder;
    /** The account the recording in progress goes to. */
    private String recordTarget;
    /**
     * Null until the first playback; afterwards it is the player last started, kept so the next
     * playback can stop it.
     */
    private AudioPlayer player;

    /** The account whose chat reaches the view; null while no observer is registered. */
    private String targetId;
    /**
     * Both observers are null while nothing is registered; they are kept so unRegisterObserver can
     * hand the same instances back to the service.
     */
    private Observer<List<IMMessage>> incomingMessageObserver;
    private Observer<IMMessage> statusObserver;

    /**
     * Only a successful recording does anything: it becomes a one-to-one audio message to
     * recordTarget. Ready, start, fail, cancel and max-time events are ignored.
     */
    private IAudioRecordCallback audioCallback = new IAudioRecordCallback() {
        @Override
        public void onRecordReady() {
        }

        @Override
        public void onRecordStart(File audioFile, RecordType recordType) {
        }

        @Override
        public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
            // 发送语音消息
            IMMessage message = MessageBuilder.createAudioMessage(recordTarget, SessionTypeEnum.P2P,
                    audioFile, audioLength);
            // The send result is not observed here; the outgoing voice reaches the view only
            // through statusObserver once its status is success, and only while an observer is
            // registered for the same account.
            NIMClient.getService(MsgService.class).sendMessage(message, true);
        }

        @Override
        public void onRecordFail() {
        }

        @Override
        public void onRecordCancel() {
        }

        @Override
        public void onRecordReachedMaxTime(int maxTime) {
        }
    };

    /**
     * Playback events are ignored except errors, which are only logged.
     */
    private OnPlayListener playListener = new OnPlayListener() {
        @Override
        public void onPrepared() {
        }

        @Override
        public void onCompletion() {
        }

        @Override
        public void onInterrupt() {
        }

        @Override
        public void onError(String error) {
            LogUtil.e("DateWaitPresenter", error);
        }

        @Override
        public void onPlaying(long curPosition) {
        }
    };

    public DateWaitPresenter(DateWaitContract.View view) {
        this.mView = view;
        // The cast throws ClassCastException if the view is not an Activity; the activity then
        // serves as the context for the recorder and the players.
        mContext = (Activity) view;
        mView.setPresenter(this);
        mAMapNavi = AMapNavi.getInstance(mContext.getApplicationContext());
        // From here on, every route result of the shared engine, including ones requested
        // elsewhere, reaches this presenter until removeAMapNaviListener runs.
        mAMapNavi.addAMapNaviListener(this);
        recorder = new AudioRecorder(mContext, RecordType.AMR, MAX_RECORD_DURATION, audioCallback);
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
    }

    @Override
    public void removeAMapNaviListener() {
        mAMapNavi.removeAMapNaviListener(this);
    }

    @Override
    public void calculateDriveRoute(NaviLatLng starLatLng, NaviLatLng endLatLng,
                                    NaviLatLng wayMarkerStartPoint, NaviLatLng wayMarkerEndPoint) {
        // Start and end each go in as single-element lists, since the engine takes lists of
        // points.
        List<NaviLatLng> startList = new ArrayList<>();
        startList.add(starLatLng);
        List<NaviLatLng> endList = new ArrayList<>();
        endList.add(endLatLng);
        // 途经上车点和下车点，顺序即行驶顺序
        List<NaviLatLng> wayList = new ArrayList<>();
        wayList.add(wayMarkerStartPoint);
        wayList.add(wayMarkerEndPoint);
        // The result arrives later, in onCalculateRouteSuccess or onCalculateRouteFailure.
        mAMapNavi.calculateDriveRoute(startList, endList, wayList, 0);
    }

    /**
     * Records until stopRecordVoice; a recording that is not cancelled is sent as a voice message
     * to the account given here (the caller passes the passenger's IM account).
     */
    @Override
    public void startRecordVoice(String fileName) {
        // Stored before starting because audioCallback runs later and reads it to address the
        // message; a recording is sent to whatever account was last passed here.
        recordTarget = fileName;
        recorder.startRecord();
    }

    @Override
    public void stopRecordVoice(boolean isCancel) {
        // true discards the recording; false finishes it, so onRecordSuccess sends it.
        recorder.completeRecord(isCancel);
    }

    /**
     * Plays a voice message from its local file; a new tap stops the player before and starts
     * a new one.
     */
    @Override
    public void startPlayerVoice(String fileName) {
        if (player != null) {
            // Stopping the previous player first keeps two clips from playing over each other.
            player.stop();
        }
        player = new AudioPlayer(mContext, fileName, playListener);
        // Plays on the music stream, so the media volume applies.
        player.start(AudioManager.STREAM_MUSIC);
    }

    /**
     * From now on, text and voice from targetId, and what this account sends to it, reach the view
     * (the chat list and the one-message preview). A second call replaces the first.
     */
    @Override
    public void registerMessageObserver(String targetId) {
        // Unregistering first removes any earlier observers from the service, which would
        // otherwise keep firing; it also nulls targetId, which is set again on the next line.
        unRegisterObserver();
        this.targetId = targetId;
        incomingMessageObserver = new Observer<List<IMMessage>>() {
            @Override
            public void onEvent(List<IMMessage> messages) {
                // A batch can mix senders and types, and only text from targetId passes; it is
                // marked as received (true) in both the chat list and the preview.
                for (IMMessage message : messages) {
                    // Voice from the other side is shown once its file has arrived (status observer).
                    if (message.getMsgType() == MsgTypeEnum.text
                            && DateWaitPresenter.this.targetId.equals(message.getFromAccount())) {
                        mView.updateChatText(message.getContent(), true);
                        mView.updateChatOutline("", message.getContent(), true, true);
                    }
                }
            }
        };
        statusObserver = new Observer<IMMessage>() {
            @Override
            public void onEvent(IMMessage msg) {
                // Read at event time from the field, so the account of the latest registration is
                // used.
                String target = DateWaitPresenter.this.targetId;
                // Outgoing messages in targetId's session are handled here; incoming audio from
                // targetId is handled in the else branch.
                if (msg.getDirect() == MsgDirectionEnum.Out && target.equals(msg.getSessionId())) {
                    // Only a message whose status is success is shown; any other status event for
                    // it is ignored.
                    if (msg.getStatus() != MsgStatusEnum.success) {
                        return;
                    }
                    if (msg.getMsgType() == MsgTypeEnum.text) {
                        mView.updateChatText(msg.getContent(), false);
                        mView.updateChatOutline("", msg.getContent(), true, false);
                    } else if (msg.getMsgType() == MsgTypeEnum.audio) {
                        // The attachment carries the local file path and a duration in
                        // milliseconds; integer division truncates it, so 2500 ms shows as 2 and
                        // 800 ms as 0.
                        AudioAttachment audio = (AudioAttachment) msg.getAttachment();
                        // 毫秒转为秒
                        String seconds = (audio.getDuration() / 1000) + "";
                        // false marks this account's own messages; the incoming branch passes
                        // true. The preview's third argument is false for voice and true for text.
                        mView.updateChatVoice(audio.getPath(), seconds, false);
                        mView.updateChatOutline(audio.getPath(), seconds, false, false);
                    }
                } else if (msg.getDirect() == MsgDirectionEnum.In && msg.getMsgType() == MsgTypeEnum.audio
                        && msg.getAttachStatus() == AttachStatusEnum.transferred
                        && target.equals(msg.getFromAccount())) {
                    // Reached only when the attachment status is transferred; a voice message
                    // without a local path is still skipped.
                    AudioAttachment audio = (AudioAttachment) msg.getAttachment();
                    if (!TextUtils.isEmpty(audio.getPath())) {
                        // Same truncation as above: 2500 ms becomes "2".
                        String seconds = (audio.getDuration() / 1000) + "";
                        mView.updateChatVoice(audio.getPath(), seconds, true);
                        mView.updateChatOutline(audio.getPath(), seconds, false, true);
                    }
                }
            }
        };
        // Passing true adds each observer; unRegisterObserver makes the same calls with false to
        // remove them.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, true);
    }

    @Override
    public void unRegisterObserver() {
        // Each observer is checked for null, so calling this before any registration, or twice,
        // only clears targetId.
        if (incomingMessageObserver != null) {
            NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, false);
            incomingMessageObserver = null;
        }
        if (statusObserver != null) {
            NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, false);
            statusObserver = null;
        }
        targetId = null;
    }

    @Override
    public void onCalculateRouteSuccess() {
        // Reads the single calculated path from the engine; a null path leaves the view unchanged.
        AMapNaviPath path = mAMapNavi.getNaviPath();
        if (path != null) {
            mView.initPath(path);
        }
    }

    /**
     * Multiple-route results are ignored, although as an engine listener this presenter still
     * receives them.
     */
    @Override
    public void onCalculateMultipleRoutesSuccess(int[] routeIds) {
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
        // Failures are only logged with their error code; the view is not told.
        LogUtil.e("onCalculateRouteFailure", errorCode + "");
    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void onArriveDestination() {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
    }

    @Override
    public void onGetNavigationText(int type, String text) {
    }

    @Override
    public void showCross(AMapNaviCross cross) {
    }

    @Override
    public void hideCross() {
    }
}

/*
 * Runs the driver's trip screen. It plans and shows turn-by-turn guidance in the AMap navi view,
 * or draws a pre-chosen path on a plain map, and uploads the driven path to the server. It takes
 * the driver through matching, picking up and dropping off one passenger, with text and voice chat
 * to that passenger. Launch extras put the screen in one of three modes held in uiParam. A shared
 * driver status in BaseApplication (1 without passenger, 2 heading to the pickup, 3 passenger on
 * board) is read and written throughout to choose dialogs, end-point icons and layouts. Progress
 * arrives through a broadcast, the static mHandler and the navigation callbacks of NaviBaseView,
 * and the bound LocationService supplies positions and receives the uploaded path.
 */
package com.zalvivio.cooperation.function.driver.match;

import com.zalvivio.cooperation.constant.Constant;
import com.zalvivio.cooperation.http.HttpConstant;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.ZoomInIntersectionView;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.app.LocationService;
import com.zalvivio.cooperation.db.ReasonHelper;
import com.zalvivio.cooperation.function.HomeActivity;
import com.zalvivio.cooperation.function.base.BaseApplication;
import com.zalvivio.cooperation.function.base.NaviBaseView;
import com.zalvivio.cooperation.function.commondialog.CallTelDialog;
import com.zalvivio.cooperation.function.commondialog.CommonDialog;
import com.zalvivio.cooperation.function.commondialog.LoadingDialog;
import com.zalvivio.cooperation.function.commondialog.NormalTipDialog;
import com.zalvivio.cooperation.function.driver.chosepath.model.Paths;
import com.zalvivio.cooperation.function.driver.match.cancel.CancelTakeDialog;
import com.zalvivio.cooperation.function.passenger.match.model.FixedPoint;
import com.zalvivio.cooperation.function.passenger.match.model.Passenger;
import com.zalvivio.cooperation.function.view.LabelShortView;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.map.amap.CPMapView;
import com.zalvivio.cooperation.util.ImageUtil;
import com.zalvivio.cooperation.util.JsonUtil;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.zalvivio.cooperation.util.ToastUtil;
import com.zalvivio.cooperation.util.UnitUtil;
import com.zalvivio.havonor.highlight.HighLight;
import com.zalvivio.havonor.highlight.position.OnTopPosCallback;
import com.zalvivio.havonor.highlight.shape.CircleLightShape;
import com.google.gson.Gson;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverNaviActivity extends NaviBaseView implements View.OnClickListener {

    /**
     * Public and static so it can be reached without a reference to this activity. initHandler
     * recreates it on the calling thread, which is the main thread in onCreate and
     * onConfigurationChanged, so handleMessage runs there and may touch views.
     */
    public static Handler mHandler;
    /**
     * Static, so begin and end points outlive one activity instance and keep their last values
     * until initUiParam assigns them again.
     */
    private static LatLonPoint beginPoint;
    private static LatLonPoint endPoint;
    /**
     * Static; supplies the default driver cancellation reason used by the GPS dialog's negative
     * button.
     */
    private static ReasonHelper reasonHelper;
    RelativeLayout takeOffLayout;
    RelativeLayout cancelRouteLayout;
    View passengerInfoView;
    TextView desNameTV;
    TextView lastDistance;
    TextView lastUnit;
    TextView roadName;
    ImageView turnNavi;
    /**
     * Preferred start point when set; otherwise executeTakeOn and initTakeOnStatusView fall back
     * to beginPoint or the location service's position.
     */
    private NaviLatLng naviLatLng;
    /**
     * Limits the automatic reroute after a deviation with a matched passenger to one run per
     * activity instance.
     */
    private boolean forYawOnce = true;
    /**
     * Set by the first AUTO_NAVI message. Once true, later AUTO_NAVI messages do nothing, and
     * every mode-2 branch that checks it switches from the drawn plain-map route to navigation
     * behaviour.
     */
    private boolean existForYaw = false;
    /**
     * Comes from the gps extra, default true; each startNavi call here passes type 1 when true and
     * 2 when false.
     */
    private boolean isGps;
    TextView totalLastDistance;
    TextView totalLastTime;
    MapView mapView;
    AMapNaviView mAMapNaviView;
    private AMap aMap;
    /**
     * Route vertices as LatLng. They are filled from the launch path in mode 2, and each
     * successful upload replaces them with the server's list.
     */
    private List<LatLng> points = new ArrayList<>();
    private OutlinePassenger outlinePassenger;
    private Paths.Path path;
    private NaviInfo naviInfo;
    private AppearPassengerDialog appearPassengerDialog;
    private Dialog passengerCancelDialog;
    /**
     * Route strategy from the launch extra, default 0. Only the route to the passenger's drop-off
     * uses it; the other route calculations pass 0.
     */
    private static int currentStrategy;
    /**
     * Car marker on the plain map. It is kept so the next position update can remove it before
     * adding a new one.
     */
    private static Marker currentMarker;
    /**
     * When true, each car marker update also moves the camera to the car after one second.
     */
    private static boolean isTrackCar = true;
    /**
     * Values of Message.what handled by mHandler; 4 is listed there with no action, and any other
     * value also has no effect.
     */
    public static final int GPS_EXCEPTION = 2001;
    public static final int GPS_NORMAL = 2002;
    public static final int AUTO_NAVI = 2003;
    public static final int AUTO_ROUTE = 2004;
    public static final int VOICE_UPDATE = 2005;
    /**
     * Matched passenger, or null. While null, incoming chat messages are ignored and a deviation
     * asks the driver instead of rerouting.
     */
    private static Passenger passenger;
    /**
     * Screen mode from the uiParam extra: 1 navigates from beginPoint to endPoint, 2 draws the
     * launch path on the plain map, 3 starts with an already matched passenger whose waypoint
     * becomes endPoint.
     */
    public static int uiParam = 1;
    private ZoomInIntersectionView mZoomInIntersectionView;
    private LocationService locationService;
    private Bundle mBundle;
    /**
     * Step and route distances in metres from the latest NaviInfo, formatted by initNaviInfo.
     */
    private int mSegRemainDis;
    private int mRouteRemainDis;
    /**
     * Static reference to the latest instance; used for dialogs, view inflation and HTTP calls.
     */
    private static Context mContext;
    /**
     * Holds a one-message chat preview while the full chat panel is closed.
     */
    private RelativeLayout chatMsgView;
    private View chatView;
    private TextView statusText;
    private ImageView gpsImage;
    /**
     * The three GPS dialogs are cached so repeated GPS messages reshow one instance instead of
     * stacking new dialogs.
     */
    private Dialog gpsPassengerDialog;
    private Dialog gpsTogetherDialog;
    private Dialog gpsDefaultDialog;
    private LinearLayout msgContainer;

    private EditText chatContentEdit;
    private ImageView recordSwitchImage;
    private TextView chatRecordText;
    private AudioRecorder recorder;
    private ImageView msgShowImage;
    private ImageView chatSwitchImage;
    private ScrollView msgContainerScroll;
    private String mPhotoUrl;
    /**
     * Frame index 1 to 4 of the recording animation. It is not reset on stop, so a new recording
     * resumes from the frame where the last one stopped.
     */
    private int poll_flag = 1;
    private Timer mVoiceTimer;
    private TimerTask mVoiceTimerTask;

    /**
     * Kept in fields so onDestroy can unregister the same observer instances.
     */
    private Observer<List<IMMessage>> incomingMessageObserver;
    private Observer<IMMessage> statusObserver;

    /**
     * Only a successful recording has an effect: the file is sent to the current passenger as a
     * voice message. The ready, start, fail, cancel and max-time callbacks are empty.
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

            // The message is not drawn here; statusObserver adds it to the chat when the SDK
            // reports the outgoing audio message.
            IMMessage message = MessageBuilder.createAudioMessage(passenger.getIdNumber(), SessionTypeEnum.P2P, audioFile, audioLength);
            // 发送语音消息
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
    private AudioPlayer player;
    /**
     * Every playback callback is empty, so playback state is not tracked; the player field only
     * serves to stop the previous clip before a new one starts.
     */
    private OnPlayListener audioListener = new OnPlayListener() {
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
        public void onError(String s) {

        }

        @Override
        public void onPlaying(long l) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The receiver and service binding are registered before the views exist, but their
        // callbacks run on the main thread after onCreate returns, so by then initView and
        // initUiParam have run.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_navi);
        mContext = this;
        mBundle = savedInstanceState;
        reasonHelper = new ReasonHelper(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalvivio.cooperation.passenger.info");
        // On Android 13 and later the receiver must declare its export state. NOT_EXPORTED accepts
        // broadcasts from this app only. Older releases lack that flag; there the app's signature
        // permission keeps other apps' broadcasts out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(passengerInfoReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(passengerInfoReceiver, filter, Constant.BROADCAST_PERMISSION, null);
        }
        Intent intent = new Intent(mContext, LocationService.class);
        // bindService returns whether the bind request was accepted, and BIND_AUTO_CREATE starts
        // LocationService when needed. locationService stays null until onServiceConnected, so
        // code that can run earlier must check it for null.
        mBound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        initView();
        // initUiParam must run before the status checks below because it fills outlinePassenger in
        // mode 3.
        initUiParam();
        initHandler();
        if (uiParam == 3) {
            // In mode 3 the status extra picks the first step: "2" fetches the profile and routes
            // to the pickup, and "4" fetches the profile and, when it arrives, goes straight to
            // the on-board route.
            if ("2".equals(getIntent().getStringExtra("status"))) {
                initTakeOnStatus(outlinePassenger);
            } else if ("4".equals(getIntent().getStringExtra("status"))) {
                fetchUserInfo(outlinePassenger.getNumber());
            }
        }
        // Turns off the messaging SDK's own notifications while this screen shows messages itself.
        NIMClient.toggleNotification(false);
        //接收聊天消息
        incomingMessageObserver =
                new Observer<List<IMMessage>>() {
                    @Override
                    public void onEvent(List<IMMessage> messages) {

                        // Every message of each batch is examined.
                        for (IMMessage message : messages) {
                            // Only messages from the current passenger are drawn. In a batch of
                            // several, each is appended in order, and the preview ends on the last
                            // one because it is cleared before each add.
                            if (message.getFromAccount().equals(passenger == null ? "" : passenger.getIdNumber())) {
                                // Other message types are skipped here; incoming voice is drawn by
                                // statusObserver once its attachment has downloaded.
                                if (message.getMsgType() == MsgTypeEnum.text) {
                                    updateChatText(passenger.getPhotoUrl(), message.getContent(), false);
                                    updateChatOutline("", passenger.getPhotoUrl(), message.getContent(), true);
                                    ((ImageView) passengerInfoView.findViewById(R.id.chat_msg_image)).setImageResource(R.mipmap.chat_msg_unread);
                                }
                            }
                        }

                    }
                };
        // The second argument true registers; onDestroy calls the same method with false to
        // unregister.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);

        // Fires on status changes, so outgoing messages appear only after the SDK reports them.
        // Incoming audio waits for AttachStatusEnum.transferred so that a local file path exists
        // before a play button is built.
        statusObserver = new Observer<IMMessage>() {

            @Override
            public void onEvent(IMMessage msg) {
                if (msg.getMsgType() == MsgTypeEnum.text && msg.getDirect() == MsgDirectionEnum.Out) {
                    // A text that did not succeed is not drawn, and the typed text stays in the
                    // box for another try.
                    if (msg.getStatus() != MsgStatusEnum.success) {
                        return;
                    }
                    updateChatText(mPhotoUrl, msg.getContent(), true);
                    updateChatOutline("", mPhotoUrl, msg.getContent(), true);
                    // Clearing the box and hiding the send button wait until delivery succeeds
                    // instead of happening on tap.
                    chatContentEdit.setText("");
                    chatView.findViewById(R.id.send_msg_text).setVisibility(View.GONE);
                } else if (msg.getMsgType() == MsgTypeEnum.audio && msg.getDirect() == MsgDirectionEnum.Out) {
                    AudioAttachment audioAttachment = (AudioAttachment) msg.getAttachment();
                    // The attachment duration is in milliseconds; integer division gives whole
                    // seconds, e.g. 3400 becomes "3", shown as 3'.
                    updateChatVoice(audioAttachment.getPath(), mPhotoUrl, (audioAttachment.getDuration() / 1000) + "", true);
                    // isText false makes the preview a voice entry carrying that duration.
                    updateChatOutline(audioAttachment.getPath(), mPhotoUrl, (audioAttachment.getDuration() / 1000) + "", false);
                    ((ImageView) passengerInfoView.findViewById(R.id.chat_msg_image)).setImageResource(R.mipmap.chat_msg_unread);
                } else if (msg.getMsgType() == MsgTypeEnum.audio && msg.getDirect() == MsgDirectionEnum.In && msg.getAttachStatus() == AttachStatusEnum.transferred) {
                    if (msg.getFromAccount().equals(passenger == null ? "" : passenger.getIdNumber())) {
                        AudioAttachment audioAttachment = (AudioAttachment) msg.getAttachment();
                        if (!TextUtils.isEmpty(audioAttachment.getPath())) {
                            updateChatVoice(audioAttachment.getPath(), passenger.getPhotoUrl(), (audioAttachment.getDuration() / 1000) + "", false);
                            updateChatOutline(audioAttachment.getPath(), passenger.getPhotoUrl(), (audioAttachment.getDuration() / 1000) + "", false);
                            ((ImageView) passengerInfoView.findViewById(R.id.chat_msg_image)).setImageResource(R.mipmap.chat_msg_unread);
                        }
                    }

                }
            }
        };
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, true);
        // Driver's own avatar URL, used for outgoing chat bubbles.
        mPhotoUrl = SharedPreferencesUtil.getStringValue("photoUrl");
        // AMR recordings capped at 60000 ms, i.e. 60 s; audioCallback receives the result.
        recorder = new AudioRecorder(mContext, RecordType.AMR, 60000, audioCallback);
    }

    /**
     * Binds the views of activity_navi and wires their listeners. onConfigurationChanged calls it
     * again after re-inflating the layout, so every field is reassigned from the new views.
     */
    private void initView() {
        mAMapNaviView = (AMapNaviView) findViewById(R.id.navi_view);
        // The navi view receives the saved state like a MapView; the lifecycle methods below
        // forward resume, pause, save and destroy to it.
        mAMapNaviView.onCreate(mBundle);
        setNaviLayoutVisible();
        // The TTS manager listens to navigation events; onDestroy removes it again.
        mAMapNavi.addAMapNaviListener(mTtsManager);
        // Only onDown and onUp do work. A touch cancels any pending return to lock mode, and
        // lifting the finger schedules one 5000 ms later, so the view follows the car again 5 s
        // after the last touch. The other callbacks only log.
        mAMapNaviView.getMap().setAMapGestureListener(new AMapGestureListener() {
            @Override
            public void onDoubleTap(float v, float v1) {
                LogUtil.e("ee", "-1-");
            }

            @Override
            public void onSingleTap(float v, float v1) {
                LogUtil.e("ee", "-2-");
            }

            @Override
            public void onFling(float v, float v1) {
                LogUtil.e("ee", "-3-");
            }

            @Override
            public void onScroll(float v, float v1) {
                LogUtil.e("ee", "-4-");
            }

            @Override
            public void onLongPress(float v, float v1) {

                LogUtil.e("ee", "-5-");
            }

            @Override
            public void onDown(float v, float v1) {

                mCarHandler.removeCallbacks(runnable);
                LogUtil.e("ee", "-6-");
            }

            @Override
            public void onUp(float v, float v1) {

                mCarHandler.postDelayed(runnable, 5000);
                LogUtil.e("ee", "-7-");
            }

            @Override
            public void onMapStable() {

                LogUtil.e("ee", "-8-");
            }
        });
        // Plain map used for mode 2's drawn route and the car marker, cast to the app's CPMapView.
        mapView = (CPMapView) findViewById(R.id.mapView);
        mapView.onCreate(mBundle);
        aMap = mapView.getMap();
        UiSettings mUiSettings = aMap.getUiSettings();
        // Zoom buttons, tilt and rotation gestures are off for the plain map.
        mUiSettings.setZoomControlsEnabled(false);
        mUiSettings.setTiltGesturesEnabled(false);
        mUiSettings.setRotateGesturesEnabled(false);
        turnNavi = (ImageView) findViewById(R.id.turn_navi);
        lastDistance = (TextView) findViewById(R.id.road_last_distance);
        lastUnit = (TextView) findViewById(R.id.road_last_unit);
        roadName = (TextView) findViewById(R.id.road_name);
        totalLastDistance = (TextView) findViewById(R.id.total_last_distance);
        totalLastTime = (TextView) findViewById(R.id.total_last_time);
        desNameTV = (TextView) findViewById(R.id.destination_name);
        cancelRouteLayout = (RelativeLayout) findViewById(R.id.cancel_route_layout);
        cancelRouteLayout.setOnClickListener(this);
        takeOffLayout = (RelativeLayout) findViewById(R.id.take_off_layout);
        takeOffLayout.setOnClickListener(this);
        passengerInfoView = findViewById(R.id.navi_passenger_info_layout);
        passengerInfoView.findViewById(R.id.chat_msg_image).setOnClickListener(this);
        desNameTV = (TextView) findViewById(R.id.destination_name);
        gpsImage = (ImageView) findViewById(R.id.gps_image);
        // The cancel-take button exists only in the landscape layout, so its listener is attached
        // only when S_MODE says landscape.
        if (S_MODE == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById(R.id.cancel_take_layout).setOnClickListener(this);
        }
        chatMsgView = (RelativeLayout) findViewById(R.id.navi_chat_msg_layout);
        chatView = findViewById(R.id.navi_chat_layout);
        chatView.findViewById(R.id.switch_text_image).setOnClickListener(this);
        chatView.findViewById(R.id.return_info_layout).setOnClickListener(this);
        chatView.findViewById(R.id.record_cancel_image).setOnClickListener(this);
        chatContentEdit = (EditText) chatView.findViewById(R.id.chat_content_edit);
        // Shows the send button only while the box holds non-blank text; for "  " trim gives
        // length 0, so it stays hidden.
        chatContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.toString().trim().length() > 0) {
                    chatView.findViewById(R.id.send_msg_text).setVisibility(View.VISIBLE);
                } else {
                    chatView.findViewById(R.id.send_msg_text).setVisibility(View.GONE);
                }
            }
        });
        chatView.findViewById(R.id.send_msg_text).setOnClickListener(this);
        msgContainer = (LinearLayout) chatView.findViewById(R.id.msg_content_container);
        msgContainerScroll = (ScrollView) chatView.findViewById(R.id.msg_content_container_parent);
        chatRecordText = (TextView) chatView.findViewById(R.id.chat_record_text);
        recordSwitchImage = (ImageView) chatView.findViewById(R.id.chat_record_voice_image);
        msgShowImage = (ImageView) chatView.findViewById(R.id.msg_show_image);
        msgShowImage.setOnClickListener(this);
        chatSwitchImage = (ImageView) chatView.findViewById(R.id.switch_voice_image);
        chatSwitchImage.setOnClickListener(this);
        chatView.findViewById(R.id.trigger_record_layout).setOnClickListener(this);
        statusText = (TextView) findViewById(R.id.status_text);
    }

    /**
     * Hides the navi view's built-in panels, because this screen draws its own distance, road and
     * turn views from NaviInfo. Waypoints get a transparent bitmap, so the passenger's drop-off
     * waypoint is not marked. Also caches the zoomed intersection view used by showCross.
     */
    private void setNaviLayoutVisible() {
        AMapNaviViewOptions options = mAMapNaviView.getViewOptions();
        options.setLayoutVisible(false);
        options.setWayPointBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.transparent));
        mAMapNaviView.setViewOptions(options);
        mZoomInIntersectionView = (ZoomInIntersectionView) findViewById(R.id.myZoomInIntersectionView);
    }

    /**
     * Reads the launch extras into the static route state. Mode 1 takes both end points from the
     * intent, mode 3 keeps beginPoint and uses the outline passenger's waypoint as endPoint, and
     * mode 2 converts and draws the serialized path. Mode 2 is skipped after a deviation, so a
     * configuration change does not redraw the path.
     */
    private void initUiParam() {
        uiParam = this.getIntent().getIntExtra("uiParam", 1);
        isGps = this.getIntent().getBooleanExtra("gps", true);
        currentStrategy = this.getIntent().getIntExtra("strategy", 0);
        if (uiParam == 1) {
            endPoint = this.getIntent().getParcelableExtra("endPoint");
            beginPoint = this.getIntent().getParcelableExtra("beginPoint");
            desNameTV.setText("目的地");
        } else if (uiParam == 3) {
            beginPoint = this.getIntent().getParcelableExtra("beginPoint");
            outlinePassenger = this.getIntent().getParcelableExtra("outlinePassenger");
            // Mode 3 needs the outlinePassenger extra. Its waypoint becomes endPoint here, while
            // its end point later serves as the drop-off waypoint of the on-board route.
            endPoint = new LatLonPoint(outlinePassenger.getWayPoint().latitude, outlinePassenger.getWayPoint().longitude);
        } else if (uiParam == 2 && !existForYaw) {
            path = (Paths.Path) this.getIntent().getSerializableExtra("path");
            if (path.getPoints().size() > 0) {
                points.clear();
                // Path points hold longitude in x and latitude in y, e.g. x=116.40, y=39.90
                // becomes LatLng(39.90, 116.40).
                for (Paths.Path.Point point : path.getPoints()) {
                    Double latitude = point.getY();
                    Double longitude = point.getX();
                    LatLng pt = new LatLng(latitude, longitude);
                    points.add(pt);
                }
            }
            // The first and last vertices become beginPoint and endPoint, so the path needs at
            // least one point; with exactly one, both are the same point.
            beginPoint = new LatLonPoint(points.get(0).latitude, points.get(0).longitude);
            endPoint = new LatLonPoint(points.get(points.size() - 1).latitude, points.get(points.size() - 1).longitude);
            initDefaultAMap();
        }
    }

    /**
     * Draws mode 2's route on the plain map. It clears the map, adds start and end markers at the
     * first and last points, adds a 50-wide textured polyline, then places the car marker at the
     * first point.
     */
    private void initDefaultAMap() {
        Configuration mConfiguration = mContext.getResources().getConfiguration(); //获取设置的配置信息
        // In portrait with no passenger the navigation panels and overview button are hidden,
        // since the plain map is not giving guidance.
        if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT && BaseApplication.getInstance().getDriverStatus() == 1) {
            findViewById(R.id.navi_road_top_layout).setVisibility(View.GONE);
            findViewById(R.id.navi_road_bottom_layout).setVisibility(View.GONE);
            findViewById(R.id.myOverviewButtonView).setVisibility(View.INVISIBLE);
        }
        aMap.clear();
        MarkerOptions startMO = new MarkerOptions();
        startMO.position(points.get(0));
        startMO.icon(BitmapDescriptorFactory.fromResource(R.mipmap.start));
        aMap.addMarker(startMO);
        MarkerOptions endMO = new MarkerOptions();
        endMO.position(points.get(points.size() - 1));
        endMO.icon(BitmapDescriptorFactory.fromResource(R.mipmap.end));
        aMap.addMarker(endMO);

        // The polyline gets the points in reverse order; for points A, B, C the buffer holds C, B,
        // A.
        List<LatLng> buffer = new ArrayList<LatLng>();
        for (int j = points.size() - 1; j >= 0; j--) {
            buffer.add(points.get(j));
        }
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.addAll(buffer);
        polylineOptions.color(Color.GREEN);
        polylineOptions.width(50);
        polylineOptions.setCustomTexture(BitmapDescriptorFactory.fromResource(R.mipmap.road_texture));
        aMap.addPolyline(polylineOptions);
        showDriverCurrentLocation(points.get(0));
    }

    /**
     * Replaces the static handler; onConfigurationChanged calls it again so messages reach the
     * newly bound views.
     */
    private void initHandler() {
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == AUTO_NAVI) {
                    // AUTO_NAVI carries the current position as a LatLng in obj.
                    final LatLng current = (LatLng) msg.obj;
                    // With a matched passenger, the first deviation reroutes at once from the
                    // current position to endPoint through the passenger's end point and shows the
                    // navi view. Without a passenger the driver is asked first.
                    if (passenger != null && forYawOnce && !existForYaw) {
                        if (mTtsManager != null) {
                            mTtsManager.playText("您已偏离路径，将自动进入导航");
                        }
                        mStartList.clear();
                        mEndList.clear();
                        mWayPointList.clear();
                        mStartList.add(new NaviLatLng(current.latitude, current.longitude));
                        mEndList.add(new NaviLatLng(endPoint.getLatitude(), endPoint.getLongitude()));
                        mWayPointList.add(new NaviLatLng(outlinePassenger.getEndPoint().latitude, outlinePassenger.getEndPoint().longitude));
                        mAMapNavi.calculateDriveRoute(mStartList, mEndList, mWayPointList, 0);
                        mAMapNaviView.setVisibility(View.VISIBLE);
                        mapView.setVisibility(View.INVISIBLE);
                        forYawOnce = false;
                    } else if (passenger == null && !existForYaw) {
                        showIsNaviDialog(current);
                    }
                    // Set on every AUTO_NAVI message, so only the first one acts.
                    existForYaw = true;
                } else if (msg.what == AUTO_ROUTE) {
                    // Recalculates the active route with strategy 0 and announces it by voice.
                    mAMapNavi.reCalculateRoute(0);
                    if (mTtsManager != null) {
                        mTtsManager.playText("正在重新规划路径");
                    }
                } else if (msg.what == 4) {
                    // 不处理
                } else if (msg.what == GPS_EXCEPTION) {
                    // The reaction depends on status. With no passenger the trip ends and a notice
                    // follows; while heading to the pickup the driver may cancel; with the
                    // passenger on board a searching dialog waits for GPS_NORMAL.
                    if (1 == BaseApplication.getInstance().getDriverStatus()) {
                        executeEndTrip();
                        showGpsExceptionDefaultDialog();
                    } else if (2 == BaseApplication.getInstance().getDriverStatus()) {
                        showGpsExceptionPassengerDialog();
                    } else if (3 == BaseApplication.getInstance().getDriverStatus()) {
                        showGpsExceptionTogetherDialog();
                    }
                } else if (msg.what == GPS_NORMAL) {
                    // Recovery closes only the on-board searching dialog; the other two GPS
                    // dialogs stay until the driver responds.
                    if (gpsTogetherDialog != null && gpsTogetherDialog.isShowing()) {
                        gpsTogetherDialog.dismiss();
                    }
                } else if (msg.what == VOICE_UPDATE) {
                    // arg1 holds the drawable id chosen by the recording timer; setting it here
                    // keeps view access on the main thread.
                    recordSwitchImage.setImageResource(msg.arg1);
                }
            }
        };
    }

    /**
     * Built once and then reshown. Positive just closes it; negative cancels the pickup with the
     * default driver reason from ReasonHelper and then ends the trip.
     */
    private void showGpsExceptionPassengerDialog() {
        if (gpsPassengerDialog == null) {
            NormalTipDialog.Builder builder = new NormalTipDialog.Builder(mContext);
            builder.setMessage("当前GPS信号异常，是否继续前往接乘客？");
            builder.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String rejectId = reasonHelper.queryDefaultReason("driver");
                    driverCancelTake(rejectId);
                    executeEndTrip();
                    dialog.dismiss();
                }
            });
            gpsPassengerDialog = builder.create();
            gpsPassengerDialog.show();
        } else if (!gpsPassengerDialog.isShowing()) {
            gpsPassengerDialog.show();
        }

    }

    /**
     * A loading dialog that outside touches do not close; GPS_NORMAL dismisses it.
     */
    private void showGpsExceptionTogetherDialog() {
        if (gpsTogetherDialog == null) {
            LoadingDialog.Builder builder = new LoadingDialog.Builder(mContext);
            builder.setMessage("GPS搜索中");
            gpsTogetherDialog = builder.create();
            gpsTogetherDialog.setCanceledOnTouchOutside(false);
            gpsTogetherDialog.show();
        } else if (!gpsTogetherDialog.isShowing()) {
            gpsTogetherDialog.show();
        }
    }

    /**
     * Notice shown after executeEndTrip has already run; built once and reshown.
     */
    private void showGpsExceptionDefaultDialog() {
        if (gpsDefaultDialog == null) {
            CommonDialog.Builder builder = new CommonDialog.Builder(mContext);
            builder.setMessage("当前GPS信号异常，已自动结束当前行程！");
            builder.setClickTitle("确定");
            gpsDefaultDialog = builder.create();
            gpsDefaultDialog.show();
        } else if (!gpsDefaultDialog.isShowing()) {
            gpsDefaultDialog.show();
        }
    }

    /**
     * Returns to plain navigation without a passenger. It sets status 1, stops the current
     * guidance, routes from beginPoint to endPoint with no waypoints and strategy 0, and hides
     * both chat views. Guidance restarts in onCalculateRouteSuccess.
     */
    private void initNaviView(LatLonPoint beginPoint, LatLonPoint endPoint) {
        BaseApplication.getInstance().setDriverStatus(1);
        mAMapNavi.stopNavi();
        NaviLatLng start = new NaviLatLng(beginPoint.getLatitude(), beginPoint.getLongitude());
        NaviLatLng end = new NaviLatLng(endPoint.getLatitude(), endPoint.getLongitude());
        mStartList.clear();
        mEndList.clear();
        mStartList.add(start);
        mEndList.add(end);
        mAMapNavi.calculateDriveRoute(mStartList, mEndList, null, 0);
        chatMsgView.setVisibility(View.GONE);
        chatView.setVisibility(View.GONE);
    }

    /**
     * Replaces the car marker on the plain map, using the configured car image path when one is
     * set and the bundled car drawable otherwise. Anchor (0.5, 1) puts the icon's bottom centre on
     * the position.
     */
    public void showDriverCurrentLocation(final LatLng current) {
        if (currentMarker != null) {
            currentMarker.hideInfoWindow();
            currentMarker.remove();
        }
        MarkerOptions endMO = new MarkerOptions();
        endMO.anchor(0.5f, 1f);
        endMO.position(current);
        endMO.draggable(true);
        if (BaseApplication.getInstance().getCarIconPath() != null) {
            endMO.icon(BitmapDescriptorFactory.fromPath(BaseApplication.getInstance().getCarIconPath()));
        } else {
            endMO.icon(BitmapDescriptorFactory.fromResource(R.mipmap.car));
        }
        currentMarker = aMap.addMarker(endMO);
        currentMarker.setDraggable(true);
        currentMarker.showInfoWindow();
        // One second later, if tracking is on, the camera fits bounds built from this single point
        // with 50 padding, which centres the camera on it. Nothing is scheduled while mHandler is
        // still null.
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isTrackCar) {
                        LatLngBounds.Builder builder = LatLngBounds.builder();
                        builder.include(current);
                        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
                    }
                }
            }, 1000);
        }

    }

    /**
     * One handler for the chat, trip and info-card buttons, chosen by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hides the keyboard, swaps the text row for the record row and hides the preview
            // strip.
            case R.id.switch_voice_image:
                ((InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(chatView.getWindowToken(), 0); //强制隐藏键盘
                chatView.findViewById(R.id.send_msg_layout).setVisibility(View.GONE);
                chatView.findViewById(R.id.record_voice_layout).setVisibility(View.VISIBLE);
                chatMsgView.setVisibility(View.GONE);
                break;
            // Sends only non-blank text. Drawing it and clearing the box wait until the status
            // observer reports success.
            case R.id.send_msg_text:
                String content = chatContentEdit.getText().toString().trim();
                if (content.length() != 0) {
                    IMMessage message = MessageBuilder.createTextMessage(
                            passenger.getIdNumber(), // 聊天对象的 ID，如果是单聊，为用户 ID，如果是群聊，为群 ID
                            SessionTypeEnum.P2P, // 聊天类型，单聊或群聊
                            content // 文本内容
                    );
                    NIMClient.getService(MsgService.class).sendMessage(message, true);
                }
                break;
            case R.id.record_cancel_image:
                // completeRecord(true) discards the recording, so no voice message is sent; the
                // animation stops and the label returns to the idle text.
                recorder.completeRecord(true);
                stopRecordVoice();
                chatView.findViewById(R.id.record_cancel_image).setVisibility(View.GONE);
                recordSwitchImage.setImageResource(R.mipmap.chat_record_voice);
                chatRecordText.setText("点击录音");
                break;
            case R.id.trigger_record_layout:
                // The label text doubles as the recording state. The idle label starts recording
                // and switches to the send label; any other label completes with cancel false,
                // which leads to onRecordSuccess sending the file.
                if ("点击录音".equals(chatRecordText.getText().toString())) {
                    chatView.findViewById(R.id.record_cancel_image).setVisibility(View.VISIBLE);
                    startRecordVoice();
                    chatRecordText.setText("点击发送");
                    recorder.startRecord();
                } else {
                    chatRecordText.setText("点击录音");
                    recorder.completeRecord(false);
                    stopRecordVoice();
                    recordSwitchImage.setImageResource(R.mipmap.chat_record_voice);
                    chatView.findViewById(R.id.record_cancel_image).setVisibility(View.GONE);
                }
                break;
            // Opens the full chat panel from the info card and resets the unread icon. The message
            // list stays hidden until the next message or the list toggle.
            case R.id.chat_msg_image:
                msgContainerScroll.setVisibility(View.GONE);
                passengerInfoView.setVisibility(View.GONE);
                chatView.setVisibility(View.VISIBLE);
                chatMsgView.setVisibility(View.GONE);
                ((ImageView) passengerInfoView.findViewById(R.id.chat_msg_image)).setImageResource(R.mipmap.chat_msg);
                break;
            case R.id.cancel_route_layout:
                // Cancelling the pickup is offered only while heading to the passenger in
                // portrait. Otherwise, including landscape where a separate cancel-take button
                // exists, the driver is asked to end the whole trip.
                if (BaseApplication.getInstance().getDriverStatus() == 2 && S_MODE == Configuration.ORIENTATION_PORTRAIT) {
                    showCancelTakeDialog();
                } else {
                    showEndTripDialog();
                }
                break;
            // Back from chat to the info card; the message list reappears only if it already holds
            // messages.
            case R.id.return_info_layout:
                ((InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(chatView.getWindowToken(), 0); //强制隐藏键盘
                chatView.setVisibility(View.GONE);
                passengerInfoView.setVisibility(View.VISIBLE);
                if (msgContainer.getChildCount() > 0)
                    msgContainerScroll.setVisibility(View.VISIBLE);
                chatMsgView.setVisibility(View.VISIBLE);
                break;
            case R.id.msg_show_image:
                // The view tag records the list state: "up" shows the list and flips to "down";
                // any other tag, including none, hides it and sets "up".
                if ("up".equals(msgShowImage.getTag())) {
                    msgShowImage.setTag("down");
                    msgContainerScroll.setVisibility(View.VISIBLE);
                    msgShowImage.setImageResource(R.mipmap.chat_menu_hide);
                } else {
                    msgShowImage.setTag("up");
                    msgContainerScroll.setVisibility(View.GONE);
                    msgShowImage.setImageResource(R.mipmap.chat_menu_show);
                }
                break;
            case R.id.switch_text_image:
                chatView.findViewById(R.id.record_voice_layout).setVisibility(View.GONE);
                chatView.findViewById(R.id.send_msg_layout).setVisibility(View.VISIBLE);
                break;
            case R.id.cancel_take_layout:
                showCancelTakeDialog();
                break;
            case R.id.take_off_layout:
                showConfirmOffDialog();
                break;
        }
    }

    /**
     * Starts the on-board phase. In modes 1 and 3 it routes to endPoint through the passenger's
     * end point with the launch strategy. In mode 2 before any deviation it keeps the plain map,
     * compacts the layout and uploads the drawn path again with its nearby points.
     */
    private void executeTakeOn() {
        initTakeOnView();
        if (uiParam == 1 || uiParam == 3) {
            mAMapNavi.stopNavi();
            mStartList.clear();
            mEndList.clear();
            mWayPointList.clear();
            // A launch with status "4" starts from beginPoint. Otherwise the stored naviLatLng is
            // used, and failing that the location service position, which needs the service to be
            // bound.
            if ("4".equals(getIntent().getStringExtra("status"))) {
                mStartList.add(new NaviLatLng(beginPoint.getLatitude(), beginPoint.getLongitude()));
            } else if (naviLatLng != null) {
                mStartList.add(naviLatLng);
            } else {
                mStartList.add(locationService.getNaviLatLng());
            }
            mEndList.add(new NaviLatLng(endPoint.getLatitude(), endPoint.getLongitude()));
            mWayPointList.add(new NaviLatLng(outlinePassenger.getEndPoint().latitude, outlinePassenger.getEndPoint().longitude));
            mAMapNavi.calculateDriveRoute(mStartList, mEndList, mWayPointList, currentStrategy);
        } else if (uiParam == 2 && !existForYaw) {
            mAMapNavi.stopNavi();
            mAMapNaviView.setVisibility(View.GONE);
            mapView.setVisibility(View.VISIBLE);
            Configuration mConfiguration = mContext.getResources().getConfiguration(); //获取设置的配置信息
            if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                findViewById(R.id.navi_road_top_layout).setVisibility(View.GONE);
                findViewById(R.id.navi_road_bottom_layout).setVisibility(View.GONE);
                // In portrait the info card gets wrap-content size aligned to the parent's bottom,
                // replacing its layout params from the XML.
                RelativeLayout.LayoutParams rpMini = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rpMini.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                passengerInfoView.setLayoutParams(rpMini);
            } else {
                findViewById(R.id.navi_info_layout).setVisibility(View.GONE);
            }
            // The upload needs the bound service. points are rebuilt from the launch path first,
            // because earlier uploads replaced them with the server's list.
            if (locationService != null) {
                locationService.stopLocationTask();
                if (path.getPoints().size() > 0) {
                    points.clear();
                    for (Paths.Path.Point point : path.getPoints()) {
                        Double latitude = point.getY();
                        Double longitude = point.getX();
                        LatLng pt = new LatLng(latitude, longitude);
                        points.add(pt);
                    }
                }
                uploadPath(JsonUtil.toJson(points, path.getNearByPoints()));
            }
        }
    }

    /**
     * The dialog gathers the driver's reason, and its record id is sent as rejectId.
     */
    private void showCancelTakeDialog() {
        CancelTakeDialog.Builder builder = new CancelTakeDialog.Builder(mContext);
        builder.setRole("driver");
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String rejectId = builder.getRecordId();
                driverCancelTake(rejectId);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Shown only while heading to the pickup and only when none is open; the field is cleared on
     * confirm so a later cancellation can show again. Confirming resets status to 1 and resumes
     * the driver's own trip in the way the current mode needs.
     */
    public void showPCancelDialog(String reason) {
        if (BaseApplication.getInstance().getDriverStatus() == 2 && passengerCancelDialog == null) {
            PassengerCancelDialog.Builder builder = new PassengerCancelDialog.Builder(mContext);
            builder.setPassenger(passenger);
            builder.setReason(reason);
            builder.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    BaseApplication.getInstance().setDriverStatus(1);
                    // Modes 1 and 3 reroute from the current location to endPoint.
                    if (uiParam == 1 || uiParam == 3) {
                        initNaviView(locationService.getLatLonPoint(), endPoint);
                        passenger = null;
                    } else if (uiParam == 2) {
                        // Mode 2 without a deviation goes back to the drawn route and uploads it
                        // again; after a deviation it navigates to endPoint instead.
                        if (!existForYaw) {
                            mAMapNaviView.setVisibility(View.INVISIBLE);
                            mapView.setVisibility(View.VISIBLE);
                            if (locationService != null) {
                                locationService.stopLocationTask();
                                if (path.getPoints().size() > 0) {
                                    points.clear();
                                    for (Paths.Path.Point point : path.getPoints()) {
                                        Double latitude = point.getY();
                                        Double longitude = point.getX();
                                        LatLng pt = new LatLng(latitude, longitude);
                                        points.add(pt);
                                    }
                                }
                                uploadPath(JsonUtil.toJson(points, path.getNearByPoints()));
                            }
                        } else {
                            desNameTV.setText("目的地");
                            initNaviView(locationService.getLatLonPoint(), endPoint);
                        }
                        passenger = null;
                    }
                    if (statusText != null)
                        statusText.setText("匹配搭乘人");
                    passengerInfoView.setVisibility(View.GONE);
                    cancelRouteLayout.setVisibility(View.VISIBLE);
                    dialog.dismiss();
                    passengerCancelDialog = null;
                }
            });
            passengerCancelDialog = builder.create();
            passengerCancelDialog.show();
        }
    }

    /**
     * Posts the cancellation reason id. Only a reply whose msg equals the success string changes
     * state, in the same way as a passenger cancel. Any other msg shows a failure toast, and a
     * reply without msg or a transport failure adds no handling here.
     */
    private void driverCancelTake(String rejectId) {
        JSONObject json = new JSONObject();
        try {
            json.put("rejectId", rejectId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(mContext, HttpConstant.DREJECT_TAKE, json.toString(), new MyJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                if (response.has("msg")) {
                    String msg = response.optString("msg");
                    LogUtil.i("取消搭乘信息", msg);
                    if (msg.equals("操作成功")) {
                        passengerInfoView.setVisibility(View.GONE);
                        cancelRouteLayout.setVisibility(View.VISIBLE);
                        BaseApplication.getInstance().setDriverStatus(1);
                        if (uiParam == 1 || uiParam == 3) {
                            desNameTV.setText("目的地");
                            initNaviView(locationService.getLatLonPoint(), endPoint);
                            passenger = null;
                        } else if (uiParam == 2) {
                            if (!existForYaw) {
                                mAMapNaviView.setVisibility(View.INVISIBLE);
                                mapView.setVisibility(View.VISIBLE);
                                if (locationService != null) {
                                    locationService.stopLocationTask();
                                    if (path.getPoints().size() > 0) {
                                        points.clear();
                                        for (Paths.Path.Point point : path.getPoints()) {
                                            Double latitude = point.getY();
                                            Double longitude = point.getX();
                                            LatLng pt = new LatLng(latitude, longitude);
                                            points.add(pt);
                                        }
                                    }
                                    uploadPath(JsonUtil.toJson(points, path.getNearByPoints()));
                                }
                            } else {
                                desNameTV.setText("目的地");
                                initNaviView(locationService.getLatLonPoint(), endPoint);
                            }
                            passenger = null;
                        }
                    } else {
                        ToastUtil.show(mContext, "取消搭乘失败！");
                    }
                }
            }

            @Override
            public void onFailure(Throwable arg0, String arg1) {
                super.onFailure(arg0, arg1);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards resume to both maps, then shows the map for the mode. Modes 1 and 3 show the
        // navi view. Mode 2 before a deviation shows the plain map, except while heading to a
        // pickup, when the navi view stays.
        mAMapNaviView.onResume();
        mapView.onResume();
        if (uiParam == 1 || uiParam == 3) {
            mAMapNaviView.setVisibility(View.VISIBLE);
            mapView.setVisibility(View.INVISIBLE);
        } else if (uiParam == 2 && !existForYaw) {
            if (BaseApplication.getInstance().getDriverStatus() != 2) {
                mAMapNaviView.setVisibility(View.INVISIBLE);
                mapView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAMapNaviView.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mAMapNaviView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {

        // Tears down what onCreate and initView set up: map views, the recording timer, guidance,
        // the receiver, the service binding, the TTS listener and both chat observers.
        super.onDestroy();
        mAMapNaviView.onDestroy();
        mapView.onDestroy();
        stopRecordVoice();
        mAMapNavi.stopNavi();
        unregisterReceiver(passengerInfoReceiver);
        // Unbinds only if the bind request was accepted.
        if (mBound) {
            mContext.unbindService(mConnection);
        }
        // The static passenger and shared status are reset so a new instance starts without a
        // passenger.
        passenger = null;
        mAMapNavi.removeAMapNaviListener(mTtsManager);
        BaseApplication.getInstance().setDriverStatus(1);
        if (incomingMessageObserver != null)
            NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, false);
        if (statusObserver != null)
            NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, false);
    }

    /**
     * Loads the passenger profile by number. On success it stores the static passenger and shows
     * the appearance dialog and info card. For a launch with status "4" it continues to the
     * on-board route and consumes the extra.
     */
    private void fetchUserInfo(String number) {
        JSONObject json = new JSONObject();
        try {
            json.put("number", number);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(mContext, HttpConstant.USER_INFO, json.toString(), new MyJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                String msg = response.optString("msg");
                if ("操作成功".equals(msg)) {
                    // A success reply must contain data.user.
                    JSONObject userObject = response.optJSONObject("data").optJSONObject("user");
                    passenger = Passenger.json2Passenger(userObject);
                    showAppearPassengerDialog(passenger);
                    initPassengerInfo(passenger);
                    if ("4".equals(getIntent().getStringExtra("status"))) {
                        executeTakeOn();
                        // Putting an int under "status" makes later getStringExtra("status") calls
                        // return null instead of "2" or "4", so the launch status acts only once.
                        getIntent().putExtra("status", 0);
                    }
                }
            }

            @Override
            public void onFailure(Throwable arg0, JSONObject tipInfo) {
                super.onFailure(arg0, tipInfo);
            }
        });
    }

    /**
     * Used when the on-board status arrives for a passenger not matched earlier. It skips the
     * appearance dialog in mode 3 and always continues to executeTakeOn.
     */
    private void fetchUserInfo2(String number) {
        JSONObject json = new JSONObject();
        try {
            json.put("number", number);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(mContext, HttpConstant.USER_INFO, json.toString(), new MyJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                String msg = response.optString("msg");
                if ("操作成功".equals(msg)) {
                    JSONObject userObject = response.optJSONObject("data").optJSONObject("user");
                    passenger = Passenger.json2Passenger(userObject);
                    if (uiParam != 3) {
                        showAppearPassengerDialog(passenger);
                    }
                    initPassengerInfo(passenger);
                    executeTakeOn();
                }
            }

            @Override
            public void onFailure(Throwable arg0, JSONObject tipInfo) {
                super.onFailure(arg0, tipInfo);
            }
        });
    }

    /**
     * The field is cleared right after show, so each call builds and shows a new dialog. The
     * highlight guide on the info card appears while the driverTip6 preference is true; the flag
     * is then set false, so it shows once.
     */
    public void showAppearPassengerDialog(Passenger passenger) {
        if (appearPassengerDialog == null) {
            AppearPassengerDialog.Builder builder = new AppearPassengerDialog.Builder(mContext);
            builder.setPassenger(passenger);
            appearPassengerDialog = builder.create();
            appearPassengerDialog.show();
            appearPassengerDialog = null;
        }
        if (SharedPreferencesUtil.getBooleanValue("driverTip6")) {
            setGuideView();
            SharedPreferencesUtil.putBooleanValue("driverTip6", false);
        }
    }

    /**
     * Fills the info card for the matched passenger and turns camera tracking back on. When
     * getPublicPhone() is 1, the call control is disabled and greyed in landscape and hidden in
     * portrait.
     */
    private void initPassengerInfo(final Passenger passenger) {
        desNameTV.setText("上车点");
        isTrackCar = true;
        passengerInfoView.setVisibility(View.VISIBLE);
        takeOffLayout.setVisibility(View.GONE);
        ImageView headIV = (ImageView) passengerInfoView.findViewById(R.id.driver_header);
        String photoUrl = passenger.getPhotoUrl();
        ImageLoader.getInstance().displayImage(photoUrl, headIV, ImageUtil.getDefaultOptions());
        TextView passName = (TextView) passengerInfoView.findViewById(R.id.driver_name);
        // Gender 0 gets one honorific after the surname, and any other value gets the other.
        if (passenger.getGender() == 0) {
            passName.setText(passenger.getSurname() + "先生");
        } else {
            passName.setText(passenger.getSurname() + "女士");
        }
        if (S_MODE == Configuration.ORIENTATION_LANDSCAPE) {
            passengerInfoView.findViewById(R.id.cancel_confirm_layout).setVisibility(View.VISIBLE);
            RelativeLayout callLayout = (RelativeLayout) passengerInfoView.findViewById(R.id.call_layout);
            callLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCallTelDialog(passenger.getPhoneNumber());
                }
            });
            if (passenger.getPublicPhone() == 1) {
                callLayout.setClickable(false);
                callLayout.setBackgroundResource(R.drawable.shape_corner5_d4d4d4);
            } else {
                callLayout.setClickable(true);
                callLayout.setBackgroundResource(R.drawable.shape_corner5_68bcff);
            }
        } else {
            View callLayout = passengerInfoView.findViewById(R.id.match_call_image);
            callLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCallTelDialog(passenger.getPhoneNumber());
                }
            });
            if (passenger.getPublicPhone() == 1) {
                callLayout.setVisibility(View.GONE);
            } else {
                callLayout.setVisibility(View.VISIBLE);
            }
        }
        LabelShortView labelShortView = (LabelShortView) passengerInfoView.findViewById(R.id.label_layout);
        // Hobbies are comma separated. An empty string splits into one empty element, which shows
        // no labels, while "a,b" gives two labels.
        String[] hobbys = passenger.getHobbys().split(",");
        if (hobbys == null || "".equals(hobbys[0])) {
            labelShortView.setText(new String[0]);
        } else {
            labelShortView.setText(hobbys);
        }
        labelShortView.setVisibility(View.VISIBLE);
        TextView carbonMan = (TextView) passengerInfoView.findViewById(R.id.carbon_man);
        // Status 2 to 4 shows one rank label and 5 another; other values leave the text from the
        // layout.
        if (passenger.getStatus() > 1 && passenger.getStatus() < 5) {
            carbonMan.setText("(见习碳员)");
        } else if (passenger.getStatus() == 5) {
            carbonMan.setText("(碳员)");
        }
    }

    /**
     * Confirming opens the dialer with the number filled in; ACTION_DIAL needs no call permission
     * and does not place the call.
     */
    private void showCallTelDialog(final String tel) {
        CallTelDialog.Builder builder = new CallTelDialog.Builder(mContext);
        builder.setTel(tel);
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + tel);
                intent.setData(data);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Starts the pickup phase: the profile request runs in the background while the pickup route
     * is set up at once.
     */
    private void initTakeOnStatus(OutlinePassenger outlinePassenger) {
        fetchUserInfo(outlinePassenger.getNumber());
        initTakeOnStatusView(outlinePassenger);
    }

    /**
     * Same as initTakeOnStatus, but fetchUserInfo2 goes on to the on-board route once the profile
     * arrives.
     */
    private void initTakeOnStatus2(OutlinePassenger outlinePassenger) {
        fetchUserInfo2(outlinePassenger.getNumber());
        initTakeOnStatusView(outlinePassenger);
    }

    /**
     * Switches to guidance toward the passenger's start point with no waypoints and strategy 0. It
     * announces the match, shows the navigation panels for the orientation and sets status 2.
     */
    private void initTakeOnStatusView(OutlinePassenger outlinePassenger) {
        if (statusText != null)
            statusText.setText("去接搭乘人");
        mTtsManager.playText("匹配成功");
        mapView.setVisibility(View.INVISIBLE);
        mAMapNaviView.setVisibility(View.VISIBLE);
        Configuration mConfiguration = mContext.getResources().getConfiguration(); //获取设置的配置信息
        if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            findViewById(R.id.navi_road_top_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.navi_road_bottom_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.navi_info_layout).setVisibility(View.VISIBLE);
        }
        mAMapNavi.stopNavi();
        mStartList.clear();
        mEndList.clear();
        // For a launch with status "2" the route starts at beginPoint and the extra is consumed;
        // later calls use naviLatLng or the service position.
        if ("2".equals(getIntent().getStringExtra("status"))) {
            mStartList.add(new NaviLatLng(beginPoint.getLatitude(), beginPoint.getLongitude()));
            getIntent().putExtra("status", 0);
        } else if (naviLatLng != null) {
            mStartList.add(naviLatLng);
        } else {
            mStartList.add(locationService.getNaviLatLng());
        }
        mEndList.add(new NaviLatLng(outlinePassenger.getStartPoint().latitude, outlinePassenger.getStartPoint().longitude));
        mAMapNavi.calculateDriveRoute(mStartList, mEndList, null, 0);
        BaseApplication.getInstance().setDriverStatus(2);
    }

    /**
     * Highlights the info card with a circular spotlight and the tip layout, placed by
     * OnTopPosCallback.
     */
    private void setGuideView() {
        HighLight mHighLight = new HighLight(mContext)
                .addHighLight(passengerInfoView, R.layout.part_driver_tip6, new OnTopPosCallback(), new CircleLightShape());
        mHighLight.show();
    }

    /**
     * Each successful route calculation sets the end icon for the current status and uploads the
     * new route without nearby points. It then starts guidance, type 1 when isGps is true and 2
     * otherwise.
     */
    @Override
    public void onCalculateRouteSuccess() {
        setEndPointBitmap();
        loadingRoute(false);
        if (isGps) {
            mAMapNavi.startNavi(1);
        } else {
            mAMapNavi.startNavi(2);
        }
    }

    /**
     * Heading to a pickup uses the pegman image as the end point, status 1 or 3 uses the normal
     * end image, and any other status leaves the current image.
     */
    private void setEndPointBitmap() {
        if (BaseApplication.getInstance().getDriverStatus() == 2) {
            AMapNaviViewOptions options = mAMapNaviView.getViewOptions();
            options.setEndPointBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.pegman));
            mAMapNaviView.setViewOptions(options);
        } else if (BaseApplication.getInstance().getDriverStatus() == 3 || BaseApplication.getInstance().getDriverStatus() == 1) {
            AMapNaviViewOptions options = mAMapNaviView.getViewOptions();
            options.setEndPointBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.end));
            mAMapNaviView.setViewOptions(options);
        }
    }

    /**
     * Puts the UI into the on-board state: drop-off label, drop-off button instead of route
     * cancel, hidden hobby labels and chat preview, and status 3. It does no routing;
     * executeTakeOn does that.
     */
    private void initTakeOnView() {
        desNameTV.setText("下车点");
        if (statusText != null)
            statusText.setText("去往目的地");
        cancelRouteLayout.setVisibility(View.GONE);
        if (S_MODE == Configuration.ORIENTATION_LANDSCAPE) {
            passengerInfoView.findViewById(R.id.cancel_confirm_layout).setVisibility(View.GONE);
        }
        LogUtil.e("executeTakeOn ", "乘客已上车...");
        takeOffLayout.setVisibility(View.VISIBLE);
        passengerInfoView.findViewById(R.id.label_layout).setVisibility(View.GONE);
        BaseApplication.getInstance().setDriverStatus(3);
        if (chatMsgView.getVisibility() == View.VISIBLE) {
            chatMsgView.setVisibility(View.GONE);
        }
    }

    /*下车*/
    private void takeOffCar(String couponId) {
        // Drop-off starts with a reverse geocode of the current position within a 200 m radius.
        // The HTTP request is sent only from the search callback, carrying the chosen coupon id.
        RegeocodeQuery query = new RegeocodeQuery(locationService.getLatLonPoint(), 200, GeocodeSearch.AMAP);
        GeocodeSearch geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(new MyOnGeocodeSearchListener(couponId));
        geocoderSearch.getFromLocationAsyn(query);
    }

    /**
     * Carries the coupon id from the confirmation dialog into the asynchronous geocode result.
     */
    private class MyOnGeocodeSearchListener implements GeocodeSearch.OnGeocodeSearchListener {
        private String couponId;

        public MyOnGeocodeSearchListener(String couponId) {
            this.couponId = couponId;
        }

        @Override
        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
            String locationName = "";
            // The first POI's title is used only when the search succeeded (1000) and found a POI.
            // Otherwise an empty name is sent.
            if (i == 1000 && !regeocodeResult.getRegeocodeAddress().getPois().isEmpty()) {
                locationName = regeocodeResult.getRegeocodeAddress().getPois().get(0).getTitle();
            }
            JSONObject param = new JSONObject();
            try {
                param.put("locationName", locationName);
                param.put("coupon", couponId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HttpClient.post(mContext, HttpConstant.TAKE_OFF_CAR, param.toString(), new MyJsonHttpResponseHandler(mContext) {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    // State changes only for the success msg: card and chat are cleared, status
                    // returns to 1 and the settlement screen opens with the record's mileages.
                    if (response.has("msg")) {
                        String msg = response.optString("msg");
                        if (!"".equals(msg)) {
                            if (msg.equals("操作成功")) {
                                passengerInfoView.setVisibility(View.GONE);
                                desNameTV.setText("目的地");
                                cancelRouteLayout.setVisibility(View.VISIBLE);
                                msgContainer.removeAllViews();
                                if (chatMsgView.getVisibility() == View.VISIBLE) {
                                    chatMsgView.setVisibility(View.GONE);
                                    chatMsgView.removeAllViews();
                                }
                                if (statusText != null)
                                    statusText.setText("匹配搭乘人");
                                BaseApplication.getInstance().setDriverStatus(1);
                                // A success reply must contain data.record; optDouble yields NaN
                                // for a missing mileage.
                                JSONObject record = response.optJSONObject("data").optJSONObject("record");
                                double acquireCarbonMileage = record.optDouble("acquireCarbonMileage");
                                double actualCarbonMileage = record.optDouble("actualCarbonMileage");
                                String recordId = record.optString("id");
                                executeTakeOff(actualCarbonMileage, acquireCarbonMileage, recordId);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Throwable arg0, JSONObject tipInfo) {
                    super.onFailure(arg0, tipInfo);
                }
            });
        }

        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        }
    }

    /**
     * The bundle stores acquireCarbonMileage under the carbonMileage key and actualCarbonMileage
     * under its own key, together with the static passenger and the record id.
     */
    private void executeTakeOff(double actualCarbonMileage, double acquireCarbonMileage, String recordId) {
        LogUtil.e("executeTakeOff ", "乘客已下车...");
        Bundle data = new Bundle();
        data.putParcelable("passenger", passenger);
        data.putString("recordId", recordId);
        data.putDouble("carbonMileage", acquireCarbonMileage);
        data.putDouble("actualCarbonMileage", actualCarbonMileage);
        CarbonConsumeActivity.startActivity(mContext, data);
    }

    @Override
    public void onReCalculateRouteForYaw() {
        super.onReCalculateRouteForYaw();
        LogUtil.e("onReCalculateRouteForYaw", "偏移路径重新规划 ");
    }

    /**
     * Uploads the navi view's current route. The location task is stopped first and gets new
     * points after the upload succeeds. Nothing happens before the service is bound or when no
     * route exists; the argument tells JsonUtil whether to include nearby points.
     */
    private void loadingRoute(boolean isNeedNearByPoints) {
        LogUtil.e("reloadRoute ", "重新发布路线成功...");
        AMapNaviPath path = mAMapNavi.getNaviPath();
        if (locationService != null && path != null) {
            locationService.stopLocationTask();
            String pathStr = JsonUtil.toJson(path, isNeedNearByPoints);
            uploadPath(pathStr);
        }
    }

    /**
     * Runs when LocationService connects and starts continuous location. Mode 1 uploads the
     * current route with nearby points and starts guidance, and mode 2 uploads the drawn path;
     * mode 3 only starts location here.
     */
    private void bindSuccess() {
        locationService.startLongLocation();
        if (uiParam == 1) {
            loadingRoute(true);
            if (isGps) {
                mAMapNavi.startNavi(1);
            } else {
                mAMapNavi.startNavi(2);
            }
        } else if (uiParam == 2) {
            uploadPath(JsonUtil.toJson(points, path.getNearByPoints()));
        }
    }

    /**
     * Posts the path JSON. On success the server's nearby points become FixedPoint objects, its
     * route replaces points, and both go to the location service's preparation step. Any other msg
     * is shown as a toast.
     */
    private void uploadPath(String pathStr) {
        LogUtil.i("path json navi", pathStr);
        HttpClient.post(mContext, HttpConstant.DRIVER_PATH, pathStr, new MyJsonHttpResponseHandler(mContext) {

            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                String msg = response.optString("msg");
                if ("操作成功".equals(msg)) {
                    JSONObject dataJson = response.optJSONObject("data");
                    // A success reply must contain data with a nearByPoints array.
                    JSONArray nbpArray = dataJson.optJSONArray("nearByPoints");
                    List<FixedPoint> fixedPoints = new ArrayList<FixedPoint>();
                    for (int i = 0; i < nbpArray.length(); i++) {
                        Gson gson = new Gson();
                        FixedPoint fp = gson.fromJson(nbpArray.optJSONObject(i).toString(), FixedPoint.class);
                        fixedPoints.add(fp);
                    }
                    points = JsonUtil.toList(dataJson);
                    locationService.driverLocationPrepareTask(points, fixedPoints);
                    LogUtil.e("uploadPath ", "发布路线成功...");
                } else {
                    ToastUtil.show(mContext, msg);
                }
            }

            @Override
            public void onFailure(Throwable arg0, JSONObject tipInfo) {
                super.onFailure(arg0, tipInfo);
                LogUtil.e("onFailure ", "发布失败,请重新发布！");
            }

        });

    }

    /**
     * 信息通知
     */
    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        super.onNaviInfoUpdate(naviInfo);
        // Kept so initNaviInfo can redraw the panel after a configuration change.
        this.naviInfo = naviInfo;
        initNaviInfo();
    }

    /**
     * Redraws the custom navigation panel from the latest NaviInfo and the satellite count.
     */
    private void initNaviInfo() {
        // Fewer than 3 satellites shows the weak-signal icon, e.g. 2 is weak and 3 is good.
        if (nSatellites < 3) {
            gpsImage.setImageResource(R.mipmap.navi_gps_bad);
        } else {
            gpsImage.setImageResource(R.mipmap.navi_gps_good);
        }
        if (naviInfo != null) {
            int iconType = naviInfo.getIconType();
            roadName.setText(naviInfo.getNextRoadName());
            mSegRemainDis = naviInfo.getCurStepRetainDistance();
            mRouteRemainDis = naviInfo.getPathRetainDistance();
            // Below 1000 the step distance shows in metres, e.g. 850 gives "850" with the metre
            // unit; from 1000 it is converted with UnitUtil.getKM and labelled in kilometres.
            if (mSegRemainDis < 1000) {
                lastDistance.setText(mSegRemainDis + "");
                lastUnit.setText("米");
            } else {
                lastDistance.setText(UnitUtil.getKM(mSegRemainDis) + "");
                lastUnit.setText("公里");
            }
            if (mRouteRemainDis < 1000) {
                totalLastDistance.setText(mRouteRemainDis + "米");
            } else {
                totalLastDistance.setText(UnitUtil.getKM(mRouteRemainDis) + "公里");
            }
            // Remaining time is divided by 60 with integer division, e.g. 725 gives 12 minutes.
            totalLastTime.setText((naviInfo.getPathRetainTime() / 60) + "分钟");
            // Types not listed, such as 0 or 1, keep the previous arrow.
            switch (iconType) {
                case 2:
                    turnNavi.setImageResource(R.mipmap.navi_left);
                    break;
                case 3:
                    turnNavi.setImageResource(R.mipmap.navi_right);
                    break;
                case 4:
                    turnNavi.setImageResource(R.mipmap.navi_left_front);
                    break;
                case 5:
                    turnNavi.setImageResource(R.mipmap.navi_right_front);
                    break;
                case 6:
                    turnNavi.setImageResource(R.mipmap.navi_left_back);
                    break;
                case 7:
                    turnNavi.setImageResource(R.mipmap.navi_right_back);
                    break;
                case 8:
                    turnNavi.setImageResource(R.mipmap.navi_left_turn_around); //左转掉头
                    break;
                case 9:
                    turnNavi.setImageResource(R.mipmap.navi_straight);
                    break;
                case 10:
                    turnNavi.setImageResource(R.mipmap.navi_arrived_waypoint); //到达途经点
                    break;
                case 11:
                    turnNavi.setImageResource(R.mipmap.navi_enter_roundabout); //进入环岛
                    break;
                case 12:
                    turnNavi.setImageResource(R.mipmap.navi_out_roundabout); //离开环岛
                    break;
                case 13:
                    turnNavi.setImageResource(R.mipmap.navi_arrived_service_area); //到达服务区
                    break;
                case 14:
                    turnNavi.setImageResource(R.mipmap.navi_arrived_tollgate); //到达收费站
                    break;
                case 15:
                    turnNavi.setImageResource(R.mipmap.navi_arrived_destination); //到达目的地
                    break;
                case 16:
                    turnNavi.setImageResource(R.mipmap.navi_arrived_tunnel); //到达隧道
                    break;
                case 17:
                    turnNavi.setImageResource(R.mipmap.navi_crosswalk); //人行横道
                    break;
                case 18:
                    turnNavi.setImageResource(R.mipmap.navi_overpass); //高架
                    break;
                case 19:
                    turnNavi.setImageResource(R.mipmap.navi_underpass); //地下通道
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Confirming ends the trip through executeEndTrip; cancelling only closes the dialog.
     */
    private void showEndTripDialog() {
        NormalTipDialog.Builder builder = new NormalTipDialog.Builder(mContext);
        builder.setMessage(R.string.string_end_trip);
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                executeEndTrip();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Stops the periodic location task, commits the last driver location, stops continuous
     * location, opens HomeActivity and finishes. Without a bound service only the move to
     * HomeActivity and the finish happen.
     */
    private void executeEndTrip() {
        if (locationService != null) {
            locationService.stopLocationTask();
            locationService.commitDriverLocationLast();
            locationService.stopLongLocation();
        }
        HomeActivity.startActivity(mContext, new Bundle());
        LogUtil.e("executeEndTrip", "中断合乘");
        this.finish();
    }

    /**
     * Asked after a deviation with no passenger. Confirming routes from the current position to
     * endPoint and shows the navi view; declining stops the location task and closes the screen.
     */
    private void showIsNaviDialog(final LatLng current) {
        NormalTipDialog.Builder builder = new NormalTipDialog.Builder(mContext);
        builder.setMessage(R.string.string_for_yaw);
        builder.setCancelName("取消");
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mStartList.clear();
                mEndList.clear();
                mStartList.add(new NaviLatLng(current.latitude, current.longitude));
                mEndList.add(new NaviLatLng(endPoint.getLatitude(), endPoint.getLongitude()));
                mAMapNavi.calculateDriveRoute(mStartList, mEndList, null, 0);
                mAMapNaviView.setVisibility(View.VISIBLE);
                mapView.setVisibility(View.INVISIBLE);
            }
        });
        builder.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                locationService.stopLocationTask();
                finish();
            }
        });
        builder.create().show();
    }

    /**
     * The dialog returns the chosen coupon id, which starts takeOffCar.
     */
    private void showConfirmOffDialog() {
        ConfirmOffDialog.Builder builder = new ConfirmOffDialog.Builder(mContext);
        builder.setPositiveButton(new ConfirmOffDialog.OffOnClickListener() {
            @Override
            public void onClick(String couponId) {
                takeOffCar(couponId);
            }
        });
        builder.create().show();
    }

    /**
     * Rotation is handled here. The activity re-inflates activity_navi, rebinds views, re-reads
     * the mode and rebuilds the handler, then restores the screen for the current status. The old
     * plain map is destroyed first, and the new one is resumed right after initView creates it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mapView.onDestroy();
        this.setContentView(R.layout.activity_navi);
        // S_MODE is updated before initView because initView uses it to decide whether to wire the
        // landscape cancel button.
        S_MODE = newConfig.orientation;
        LogUtil.e("onConfigurationChanged", "屏幕切换");
        initView();
        mapView.onResume();
        initUiParam();
        initHandler();
        setEndPointBitmap();
        initNaviInfo();
        // Status 1 in mode 2 shows the plain map, hiding the navigation info in landscape. Status
        // 2 refills the info card, and status 3 refills it, reapplies the on-board layout and, in
        // mode 2, the compact plain-map layout.
        if (BaseApplication.getInstance().getDriverStatus() == 1 && uiParam == 2 && !existForYaw) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                findViewById(R.id.navi_info_layout).setVisibility(View.GONE);
                findViewById(R.id.myOverviewButtonView).setVisibility(View.GONE);
            }
            mAMapNaviView.setVisibility(View.GONE);
            mapView.setVisibility(View.VISIBLE);
        } else if (BaseApplication.getInstance().getDriverStatus() == 2) {
            initPassengerInfo(passenger);
        } else if (BaseApplication.getInstance().getDriverStatus() == 3) {
            passengerInfoView.setVisibility(View.VISIBLE);
            initPassengerInfo(passenger);
            initTakeOnView();
            if (uiParam == 2 && !existForYaw) {
                findViewById(R.id.myOverviewButtonView).setVisibility(View.GONE);
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    findViewById(R.id.navi_info_layout).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.navi_road_top_layout).setVisibility(View.GONE);
                    findViewById(R.id.navi_road_bottom_layout).setVisibility(View.GONE);
                    RelativeLayout.LayoutParams rpMini = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    rpMini.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    passengerInfoView.setLayoutParams(rpMini);
                }
                mAMapNaviView.setVisibility(View.GONE);
                mapView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * This is true from an accepted bindService request until the activity is destroyed.
     */
    private boolean mBound = false;
    /**
     * The service is reached through its binder's getService; locationService is set before
     * bindSuccess, which depends on it.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            LocationService.LocBinder binder = (LocationService.LocBinder) service;
            locationService = binder.getService();
            // mBound is already set by the bind request in onCreate.
            bindSuccess();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // The binding stays registered until onDestroy unbinds it.
        }
    };

    /**
     * outgoing true draws a message the driver sent, using the outgoing layout; false draws the
     * passenger's.
     */
    private void updateChatText(String photo, String content, boolean outgoing) {
        // The list becomes visible on each new message, even after the user hid it with the
        // toggle.
        if (msgContainerScroll.getVisibility() == View.GONE)
            msgContainerScroll.setVisibility(View.VISIBLE);
        View view;
        TextView contentText;
        if (outgoing) {
            view = LayoutInflater.from(mContext).inflate(R.layout.part_navi_port_msg_out, null);
            contentText = ((TextView) view.findViewById(R.id.msg_content));
            contentText.setBackgroundResource(R.mipmap.chat_msg_content_ta);
            view.findViewById(R.id.voice_content).setVisibility(View.GONE);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.part_navi_port_msg_in, null);
            contentText = ((TextView) view.findViewById(R.id.msg_content));
            contentText.setBackgroundResource(R.mipmap.chat_msg_content_me);
            view.findViewById(R.id.voice_content).setVisibility(View.GONE);
        }
        ImageView headerImage = (ImageView) view.findViewById(R.id.header_image);
        ImageLoader.getInstance().displayImage(photo, headerImage, ImageUtil.getDefaultOptions());
        contentText.setText(content);
        // Bubbles accumulate through pickup and ride and are removed only after a successful
        // drop-off.
        msgContainer.addView(view);
    }

    /**
     * duration holds the length in whole seconds and is shown with a trailing "'", for example "3'".
     * Each tap stops the previous player, then creates a new player on the music stream.
     */
    private void updateChatVoice(final String audioPath, String photo, String duration, boolean outgoing) {
        if (msgContainerScroll.getVisibility() == View.GONE)
            msgContainerScroll.setVisibility(View.VISIBLE);
        View view;
        if (outgoing) {
            view = LayoutInflater.from(mContext).inflate(R.layout.part_navi_port_msg_out, null);
            view.findViewById(R.id.msg_content).setVisibility(View.GONE);
            view.findViewById(R.id.voice_content).setVisibility(View.VISIBLE);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.part_navi_port_msg_in, null);
            view.findViewById(R.id.msg_content).setVisibility(View.GONE);
            view.findViewById(R.id.voice_content).setVisibility(View.VISIBLE);
        }
        ImageView headerImage = (ImageView) view.findViewById(R.id.header_image);
        ImageLoader.getInstance().displayImage(photo, headerImage, ImageUtil.getDefaultOptions());
        final TextView durationText = (TextView) view.findViewById(R.id.voice_duration);
        // The whole bubble acts as the play button, and its duration text turns dark after it is
        // played.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.stop();
                }
                player = new AudioPlayer(mContext, audioPath, audioListener);
                player.start(AudioManager.STREAM_MUSIC);
                durationText.setTextColor(Color.parseColor("#333333"));
            }
        });
        durationText.setText(duration + "'");
        msgContainer.addView(view);
    }

    /**
     * A one-message preview that shows only while the full chat panel is hidden. It is cleared
     * before each add, so only the latest message remains. isText true means text and false means
     * voice.
     */
    private void updateChatOutline(final String audioPath, String photo, String content, boolean isText) {
        // The preview shows only while the full panel is closed, so a message never appears in
        // both places at once.
        if (chatView.getVisibility() == View.GONE) {
            chatMsgView.setVisibility(View.VISIBLE);
        } else {
            chatMsgView.setVisibility(View.GONE);
        }
        chatMsgView.removeAllViews();
        View view = LayoutInflater.from(mContext).inflate(R.layout.part_navi_port_msg, null);
        TextView contentText = ((TextView) view.findViewById(R.id.msg_content));
        if (isText) {
            contentText.setText(content);
            view.findViewById(R.id.voice_content).setVisibility(View.GONE);
        } else {
            final TextView durationText = (TextView) view.findViewById(R.id.voice_duration);
            contentText.setVisibility(View.GONE);
            view.findViewById(R.id.voice_content).setVisibility(View.VISIBLE);
            // For voice, tapping the top area plays the clip, stopping any clip already playing.
            view.findViewById(R.id.top_info_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (player != null) {
                        player.stop();
                    }
                    player = new AudioPlayer(mContext, audioPath, audioListener);
                    player.start(AudioManager.STREAM_MUSIC);
                    durationText.setTextColor(Color.parseColor("#333333"));
                }
            });
            durationText.setText(content + "'");
        }
        ImageView headerImage = (ImageView) view.findViewById(R.id.header_image);
        ImageLoader.getInstance().displayImage(photo, headerImage, ImageUtil.getDefaultOptions());
        chatMsgView.addView(view);
    }

    /**
     * The task is cancelled before the timer because only the overridden TimerTask.cancel posts
     * the idle microphone icon; Timer.cancel does not call it. Does nothing when no animation
     * runs.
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
     * Starts the microphone animation: after 10 ms and then every 600 ms the timer thread posts
     * the next frame, cycling 1, 2, 3, 4, 1, so a full cycle takes 2.4 s. Existing timer and task
     * are reused, so a second call does not start a second animation.
     */
    public void startRecordVoice() {

        if (mVoiceTimer == null) {
            mVoiceTimer = new Timer();
        }
        if (mVoiceTimerTask == null) {
            mVoiceTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // The timer thread cannot touch views, so the frame id travels in a
                    // VOICE_UPDATE message to the main thread.
                    Message msg = mHandler.obtainMessage();
                    msg.what = VOICE_UPDATE;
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
                    poll_flag++;
                    if (poll_flag > 4) {
                        poll_flag = 1;
                    }
                }

                @Override
                public boolean cancel() {
                    // Posts the idle icon before the task is cancelled, so the button stops
                    // animating on every stop.
                    Message msg = mHandler.obtainMessage();
                    msg.what = VOICE_UPDATE;
                    msg.arg1 = R.mipmap.chat_record_voice;
                    mHandler.sendMessage(msg);
                    return super.cancel();
                }
            };
            mVoiceTimer.schedule(mVoiceTimerTask, 10, 600);
        }
    }

    /**
     * Returns false for every key without calling super, so none of Activity's own onKeyDown
     * handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Shows the enlarged intersection image from navigation; hideCross sets it INVISIBLE, so the
     * layout keeps its space.
     */
    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {
        findViewById(R.id.zoom_in_layout).setVisibility(View.VISIBLE);
        mZoomInIntersectionView.setImageBitmap(aMapNaviCross.getBitmap());
    }

    @Override
    public void hideCross() {
        findViewById(R.id.zoom_in_layout).setVisibility(View.INVISIBLE);
    }

    /**
     * Receives this app's passenger status broadcast. Every broadcast updates the satellite count,
     * and in mode 2 before a deviation it also moves the car marker. Status "2" starts a match,
     * "4" the on-board phase, "-1" shows a passenger cancel with its reason, and "0" does the same
     * only while heading to the pickup.
     */
    private BroadcastReceiver passengerInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.zalvivio.cooperation.passenger.info")) {
                Bundle data = intent.getExtras();
                String status = data.getString("status");
                // Read on every broadcast; initNaviInfo uses it at the next navigation update.
                nSatellites = data.getInt("nSatellites");
                if (uiParam == 2 && !existForYaw) {
                    LatLng current = data.getParcelable("current");
                    showDriverCurrentLocation(current);
                }
                if ("2".equals(status)) {
                    outlinePassenger = data.getParcelable("outlinePassenger");
                    initTakeOnStatus(outlinePassenger);
                } else if ("4".equals(status)) {
                    // Without an earlier match the outline passenger comes from this broadcast,
                    // and the profile is fetched before the on-board route; with a match, the
                    // on-board route starts at once.
                    if (outlinePassenger == null) {
                        outlinePassenger = data.getParcelable("outlinePassenger");
                        initTakeOnStatus2(outlinePassenger);
                    } else {
                        executeTakeOn();
                    }
                } else if ("-1".equals(status)) {
                    String reason = data.getString("reason");
                    showPCancelDialog(reason);
                } else if ("0".equals(status)) {
                    if (BaseApplication.getInstance().getDriverStatus() == 2) {
                        // The two-argument getString returns the default reason when the extra is
                        // missing.
                        String reason = data.getString("reason", "临时有事取消");
                        showPCancelDialog(reason);
                    }
                }
            }
        }
    };
    /**
     * Starts at 0, so the weak-signal icon shows until a broadcast arrives.
     */
    private int nSatellites = 0;
    /**
     * Compared with Configuration.ORIENTATION_* values; the initial 1 equals ORIENTATION_PORTRAIT,
     * and only onConfigurationChanged updates it.
     */
    private int S_MODE = 1;

    /**
     * Created with the activity on the main thread; holds the delayed lock-mode restore scheduled
     * by map gestures.
     */
    private Handler mCarHandler = new Handler();
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (mAMapNaviView != null) {
                // recoverLockMode makes the navi view follow the car again after the user moved
                // the map.
                mAMapNaviView.recoverLockMode();
            }
        }
    };
}

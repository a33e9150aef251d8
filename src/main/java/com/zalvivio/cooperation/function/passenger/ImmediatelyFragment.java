/*
 * Drives the passenger's home map through three phases: idle, waiting for a matched driver, and
 * riding to the destination. In the idle phase the passenger locates, picks a destination and sees
 * nearby fixed pickup points. onCreateView reads a UIStatus extra from the host activity to pick
 * the starting phase. Later phases are entered from activity results, from a
 * "com.zalvivio.cooperation.driver.info" broadcast and from HTTP replies: initOutlineDriver enters
 * waiting, executeTakeOn enters riding, and initPassengerUI resets everything to idle. The fields
 * driver, currentLatLng, startPoint, endPoint and isBind carry state between these steps, and
 * onDestroy undoes the receiver, observer, timer and service registrations.
 */
package com.zalvivio.cooperation.function.passenger;

import com.zalvivio.cooperation.constant.Constant;
import com.zalvivio.cooperation.http.HttpConstant;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseApplication;
import com.zalvivio.cooperation.function.base.BaseFragment;
import com.zalvivio.cooperation.function.commondialog.CallTelDialog;
import com.zalvivio.cooperation.function.driver.GuideTipActivity;
import com.zalvivio.cooperation.function.driver.chosedest.SelectDestinationActivity;
import com.zalvivio.cooperation.function.driver.match.AppearPassengerDialog;
import com.zalvivio.cooperation.function.driver.match.cancel.CancelTakeDialog;
import com.zalvivio.cooperation.function.driver.match.model.Driver;
import com.zalvivio.cooperation.function.passenger.match.ConfirmOnDialog;
import com.zalvivio.cooperation.function.passenger.match.DriverCancelDialog;
import com.zalvivio.cooperation.function.passenger.match.MatchWaitActivity;
import com.zalvivio.cooperation.function.passenger.match.OutOfServiceDialog;
import com.zalvivio.cooperation.function.passenger.match.PCarbonConsumeDialog;
import com.zalvivio.cooperation.function.passenger.match.model.FixedPoint;
import com.zalvivio.cooperation.function.passenger.model.OperateAreaResult;
import com.zalvivio.cooperation.function.passenger.model.OutlineDriver;
import com.zalvivio.cooperation.function.share.CPSharePlatform;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar.AddCarActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.identity.IdentificationActivity;
import com.zalvivio.cooperation.function.view.LabelShortView;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyAsyncHttpResponseHandler;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnNextListener;
import com.zalvivio.cooperation.map.amap.CPAMapLocationClient;
import com.zalvivio.cooperation.map.amap.CPLatLng;
import com.zalvivio.cooperation.map.amap.CPMapView;
import com.zalvivio.cooperation.map.amap.RegeoCodeHelper;
import com.zalvivio.cooperation.util.ImageUtil;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.MapUtil;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.zalvivio.cooperation.util.ToastUtil;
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
import com.umeng.analytics.MobclickAgent;
import com.wangjie.shadowviewhelper.ShadowProperty;
import com.wangjie.shadowviewhelper.ShadowViewHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 乘客首页地图显示界面
 */

public class ImmediatelyFragment extends BaseFragment implements ImmediatelyContract.View {
    /**
     * Root of the inflated layout; views that ButterKnife does not bind are looked up on it with
     * findViewById.
     */
    private View mView;
    /**
     * Host activity captured in onCreate. Every dialog, HTTP call, intent-extra read and the map
     * view lookup go through it, so it must be set before onCreateView runs.
     */
    private FragmentActivity mContext;
    private Unbinder unbinder;
    /**
     * The passenger's own photo URL, read from shared preferences in onCreateView; it is the
     * avatar on outgoing chat bubbles and summaries.
     */
    private  String mPhotoUrl;
    /**
     * Request code used when AddCarActivity is started from the match-result branch of
     * onActivityResult; it is kept distinct from the other request codes.
     */
    public static final int REQUEST_ADD_CAR = 1003;
    /**
     * The what-code of mHandler messages posted by the recording timer; arg1 of such a message
     * carries the drawable resource to show.
     */
    public static final int VOICE_UPDATE = 1004;
    /**
     * Built in onCreate from the host activity; getOperateArea uses it to load the service
     * rectangles.
     */
    private PassengerApiFactory apiFactory;

    /**
     * Enabled or greyed out by clickAvailable, depending on how far the camera centre has moved
     * from the located position.
     */
    @BindView(R.id.choseCar)
    ImageView chooseCarView;
    /**
     * Container of the take button. It is shown in the idle phase and hidden while matching or
     * waiting, and it is also the anchor of the first-run guide highlight.
     */
    @BindView(R.id.take_layout)
    View clickTakeView;
    // 终止地
    @BindView(R.id.dest_trigger_layout)
    RelativeLayout destLayout;

    // 上车地
    @BindView(R.id.start_info_layout)
    View startInfoLayout;
    @BindView(R.id.start_info_name)
    TextView startInfoText;

    // 送达地
    @BindView(R.id.end_text)
    TextView endText;
    @BindView(R.id.end_info_layout)
    View endInfoLayout;
    @BindView(R.id.end_info_name)
    TextView endInfoText;
    @BindView(R.id.back_date_layout)
    View backDateView;

    // 司机信息
    @BindView(R.id.driver_header)
    ImageView driverHeaderImage;
    @BindView(R.id.driver_name)
    TextView driverNameText;
    @BindView(R.id.license_big_layout)
    View licenseBigLayout;
    @BindView(R.id.driving_License_big)
    TextView licenseBigText;
    @BindView(R.id.safety_image)
    ImageView safetyImage;
    @BindView(R.id.driver_info)
    View driverInfoView;
    @BindView(R.id.status_text)
    TextView statusText;
    // 聊天信息
    @BindView(R.id.chat_layout)
    View chatView;
    @BindView(R.id.chat_msg_layout)
    RelativeLayout chatMsgView;
    @BindView(R.id.msg_content_container)
    LinearLayout msgContainer;
    @BindView(R.id.msg_show_image)
    ImageView msgShowImage;
    @BindView(R.id.msg_content_container_parent)
    ScrollView msgContainerScroll;
    @BindView(R.id.chat_content_edit)
    EditText chatContentEdit;

    @BindView(R.id.switch_voice_image)
    ImageView chatSwitchImage;
    @BindView(R.id.chat_record_voice_image)
    ImageView recordSwitchImage;
    @BindView(R.id.chat_record_text)
    TextView chatRecordText;

    /**
     * Created in onCreateView with this fragment as its view. It binds the location service, runs
     * the long and short location tasks and queries status, and it reports back through
     * bindSuccess.
     */
    private ImmediatelyPresenter mainPresenter;

    /**
     * Device width in pixels, taken in onCreate. initOutlineDriver uses it as both width and
     * height of the camera bounds box.
     */
    private int screenWidth;

    private AMap aMap;
    /**
     * Starting phase passed in the host intent. "2" and "4" start in the waiting phase, "-1" shows
     * a driver-cancel dialog, and anything else starts idle. fetchUserInfo clears it to "", so
     * later onHiddenChanged calls take the idle path.
     */
    private String UIStatus;
    /**
     * Pickup and drop-off points copied from the OutlineDriver in initOutlineDriver. The pickup is
     * reverse-geocoded for the start label when UIStatus is "2", and the drop-off is
     * reverse-geocoded in executeTakeOn.
     */
    private LatLng takeOffPoint, takeOnPoint;
    // 查找当前位置对应的固定点
    private List<FixedPoint> fixedPoints = new ArrayList<>();
    // 设置车的位置信息
    private Marker currentMarker, driverMarker;
    /**
     * Name of the place found by the last single location fix; it becomes the pickup label when
     * UIStatus is not "2".
     */
    private String currentPoiName;
    /**
     * Passenger position. It comes from the location fix, from the intent or successSwitch bundle,
     * or from the camera centre when uploadPoint runs. It stays null until one of these sets it,
     * which onActivityResult checks before using it.
     */
    private LatLng currentLatLng;

    /**
     * Matched driver, filled from the fetchUserInfo reply or, for UIStatus "-1", from the intent.
     * The chat sends, the confirm dialog and the cancel dialogs read it, so they depend on the
     * reply having arrived.
     */
    private Driver driver;
    /**
     * Pickup coordinates. They position the passenger marker and the camera bounds and are passed
     * to MatchWaitActivity.
     */
    private LatLonPoint startPoint;
    /**
     * Destination returned by SelectDestinationActivity. While it is null, uploadPoint opens the
     * picker instead of matching and marker taps show no info window.
     */
    private LatLonPoint endPoint;

    /**
     * Single-shot location client. requestOnceLocation starts it and stops it again after the
     * first fix.
     */
    private CPAMapLocationClient cpaMapLocationClient;

    /**
     * Driver-arrival dialog; showAppearPassengerDialog builds a new one each time it is called.
     */
    private AppearPassengerDialog appearPassengerDialog;
    /**
     * Kept in a field so that repeated cancel broadcasts reuse one dialog instead of stacking
     * several; the dialog's button sets it back to null.
     */
    private Dialog driverCancelDialog;// 乘客弹出司机取消提示界面

    // 播放音频
    private AudioPlayer player;

    // 初始化的时候是否绑定成功
    private boolean isBind;

    //消息观察者
    private Observer<List<IMMessage>> incomingMessageObserver;
    /**
     * Both IM observers are kept in fields because unregistering needs the same instances.
     * initOutlineDriver, initPassengerUI and onDestroy all unregister them this way.
     */
    private Observer<IMMessage> statusObserver;

    // 提示音功能
    private Vibrator vibrator;
    /**
     * The vibrator and ringtone are fetched lazily in vibratorAndRingtone and reused for later
     * match alerts.
     */
    private Ringtone ringtone;
    /**
     * Durations in milliseconds for Vibrator.vibrate with repeat index -1, so the pattern plays
     * once: 100 off, 400 on, 100 off, 400 on.
     */
    private long[] pattern = {100, 400, 100, 400};   // 停止 开启 停止 开启

    // 语音输入
    private AudioRecorder recorder;
    /**
     * Timer and task for the microphone icon animation while recording. startRecordVoice creates
     * them lazily, and stopRecordVoice cancels both and nulls them, because a cancelled Timer
     * cannot schedule again.
     */
    private Timer mVoiceTimer;
    private TimerTask mVoiceTimerTask;
    /**
     * Animation frame index. It cycles 1, 2, 3, 4, 1, … and is not reset between recordings.
     */
    private int poll_flag = 1;
    /**
     * Created in onCreateView on the main thread. The Timer task runs on a background thread and
     * must post here, because only the main thread may change views.
     */
    private Handler mHandler;
    /**
     * Set when a location fix arrives after a destination was already chosen, so that a later
     * destination result does not load the fixed points a second time.
     */
    private boolean isLoadFixed;


    // fragment方法
    public static ImmediatelyFragment newInstance() {
        // The arguments bundle stays empty; all starting state is read from the host activity's
        // intent extras instead.
        ImmediatelyFragment fragment = new ImmediatelyFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    //创建,但是并没有被绘制
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Captures the activity, the screen width and the API factory before any view exists,
        // because onCreateView and the map code depend on all three.
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        Resources resources = mContext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        screenWidth = dm.widthPixels;
        apiFactory = PassengerApiFactory.create(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_passenger_immediately, container, false);
        // Binds the @BindView fields against mView. The matching unbind happens in onDestroy.
        unbinder = ButterKnife.bind(this, mView);
        mainPresenter = new ImmediatelyPresenter(this);
        // 添加布局的阴影效果
        initViewShadow();
        //初始化单次定位客户端
        cpaMapLocationClient = new CPAMapLocationClient(mContext);
        //地图加载
        Bundle bundle = mContext.getIntent().getExtras();
        // Assumes the host intent carries an extras bundle; UIStatus may be absent, which selects
        // the idle path below.
        UIStatus = bundle.getString("UIStatus");
        // The map view belongs to the host activity's layout, not to this fragment's layout, so
        // every aMap.clear here also wipes whatever else was drawn on that shared map.
        CPMapView mapView = (CPMapView) mContext.findViewById(R.id.mapView);
        aMap = mapView.getMap();
        // For "2" and "4" the intent supplies the matched driver summary and current point, so the
        // screen skips idle and enters waiting at once. "4" then moves straight on to the riding
        // phase.
        if ("2".equals(UIStatus) || "4".equals(UIStatus)) { //司机可接
            OutlineDriver outlineDriver = bundle.getParcelable("outlineDriver");
            currentLatLng = bundle.getParcelable("currentPoint");
            startPoint = new LatLonPoint(currentLatLng.latitude, currentLatLng.longitude);
            initOutlineDriver(outlineDriver);
            if ("4".equals(UIStatus)) {
                executeTakeOn();
            }
        } else if ("-1".equals(UIStatus)) {
            // For "-1" only the cancel dialog is shown. The driver comes from the intent so the
            // dialog can display them, and no waiting phase is entered.
            driver = bundle.getParcelable("driver");
            String reason = mContext.getIntent().getExtras().getString("reason");
            showExceptionDriverCancelDialog(reason);
        } else { //单次定位
            // Idle start: locate once and install the camera, marker and info-window listeners
            // used to pick a pickup point.
            requestOnceLocation();
            //初始化InfoWindow内容以及点击事件
            initAMapInfoWindow();
        }
        // 点击发送消息button检测
        chatContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is visible only when the trimmed text is non-empty; for example,
                // typing only spaces keeps it hidden.
                if (s.toString().trim().length() > 0) {
                    chatView.findViewById(R.id.send_msg_text).setVisibility(View.VISIBLE);
                } else {
                    chatView.findViewById(R.id.send_msg_text).setVisibility(View.GONE);
                }
            }
        });
        mPhotoUrl = SharedPreferencesUtil.getStringValue("photoUrl");
        // Records AMR audio capped at 60000 ms. audioCallback turns a successful recording into a
        // voice message for the driver.
        recorder = new AudioRecorder(mContext, RecordType.AMR, 60000, audioCallback);

        // 录音时更新语音图标
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only VOICE_UPDATE is handled: arg1 is a drawable resource applied to the record
                // icon, whether it is an animation frame or the resting icon posted on cancel.
                switch (msg.what) {
                    case VOICE_UPDATE:
                        recordSwitchImage.setImageResource(msg.arg1);
                        break;
                }
            }
        };

        // First-run guide. It waits for the first global layout so the highlight can measure where
        // clickTakeView sits. The listener removes itself so it runs once, and the preference is
        // cleared so the guide never shows again.
        if (SharedPreferencesUtil.getBooleanValue("passengerTip")) {
            clickTakeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    // Below API 16 only the deprecated removeGlobalOnLayoutListener exists.
                    if (Build.VERSION.SDK_INT < 16) {
                        clickTakeView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        clickTakeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    setGuideView();
                    SharedPreferencesUtil.putBooleanValue("passengerTip", false);
                }
            });
        }
        return mView;
    }

    //接入流程
    private boolean isDate = false;
    /**
     * Public entry that enters the waiting phase from a bundle shaped like the "2" intent extras.
     * isDate makes executeTakeOn reverse-geocode the drop-off point and hide back_date_layout, and
     * it keeps onHiddenChanged from restarting the idle location.
     */
    public void successSwitch(Bundle data) {
        isDate = true;
        backDateView.setVisibility(View.VISIBLE);
        hideMenuView();
        OutlineDriver outlineDriver = data.getParcelable("outlineDriver");
        currentLatLng = data.getParcelable("currentPoint");
        startPoint = new LatLonPoint(currentLatLng.latitude, currentLatLng.longitude);
        initOutlineDriver(outlineDriver);
    }
    // 注册司机信息广播
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy. Constant.BROADCAST_PERMISSION restricts
        // delivery to senders that hold that permission.
        super.onActivityCreated(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalvivio.cooperation.driver.info");
        mContext.registerReceiver(driverInfoReceiver, filter, Constant.BROADCAST_PERMISSION, null);
    }

    /**
     * Each driver-info broadcast first moves the driver marker, then acts on the status. "-1"
     * shows the cancel dialog. "5" loads the trip record and resets to idle. "0" shows the cancel
     * dialog only while the passenger status is 2, the value initOutlineDriver sets. Other
     * statuses only move the marker.
     */
    private BroadcastReceiver driverInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.zalvivio.cooperation.driver.info")) {
                Bundle data = intent.getExtras();
                String status  = data.getString("status");
                LatLng gpsPoint = data.getParcelable("gpsPoint");
                // The GPS point is drawn before the status is checked, so even a cancel or finish
                // broadcast repositions the car first; initPassengerUI then clears the map on
                // reset.
                showDriverLocation(gpsPoint);

                if ("-1".equals(status)) {
                    // Falls back to a fixed reason text when the broadcast carries none.
                    String reason = data.getString("reason", "临时有事取消");
                    showDriverCancelDialog(reason);
                } else if ("5".equals(status)) {
                    String recordId = data.getString("recordId");
                    fetchRecordItem(recordId);
                    initPassengerUI();
                } else if ("0".equals(status)) {
                    // Status 2 is set by initOutlineDriver and replaced by 3 in executeTakeOn and
                    // by 1 in initPassengerUI, so this branch fires only while waiting for pickup.
                    if (BaseApplication.getInstance().getPassengerStatus() == 2) {
                        String reason = data.getString("reason", "临时有事取消");
                        showDriverCancelDialog(reason);
                    }
                }
            }
        }
    };

    /**
     * Only a successful recording has an effect: the file and its duration become a P2P audio
     * message addressed to the driver's id number. The message then returns through
     * statusObserver, which draws the outgoing voice bubble.
     */
    private IAudioRecordCallback audioCallback = new IAudioRecordCallback() {
        @Override
        public void onRecordReady() {
        }

        @Override
        public void onRecordStart(File file, RecordType recordType) {
        }

        @Override
        public void onRecordSuccess(File file, long l, RecordType recordType) {
            // Needs driver to be set, which happens once fetchUserInfo has replied.
            IMMessage voiceMessage = MessageBuilder.createAudioMessage(driver.getIdNumber(), SessionTypeEnum.P2P, file, l);
            NIMClient.getService(MsgService.class).sendMessage(voiceMessage, true);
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
     * Playback events are ignored; the play handlers only stop the previous clip and start a new
     * one.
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

    /**
     * Runs each time the fragment becomes visible again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The idle location restarts only when no starting phase is pending and no
            // successSwitch flow is active; otherwise the map would be re-centred and cleared
            // under an active trip.
            if (TextUtils.isEmpty(UIStatus) && !isDate) { //单次定位
                requestOnceLocation();
                //初始化InfoWindow内容以及点击事件
                initAMapInfoWindow();
            }
            // Always re-checks the server status so a trip that ended while the fragment was
            // hidden resets the screen.
            queryPassengerStatus();
        }
    }

    public void queryPassengerStatus() {
        // Posts an empty body. Only code "0000" is acted on, and only the role literal below
        // triggers the reset to idle; other replies leave the UI unchanged.
        HttpClient.post(mContext, HttpConstant.QUERY_STATUS, new String(),
                new MyJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                String code = response.optString("code");
                if ("0000".equals(code)) {
                    String role = response.optJSONObject("data").optString("role");
                    if ("unkonw".equals(role)) {  // 是否进入订单
                        initPassengerUI();
                    }
                }
            }

            @Override
            public void onFailure(Throwable arg0, String arg1) {
                super.onFailure(arg0, arg1);
            }
        });
    }

    private void initViewShadow() {
        ShadowProperty shadowProperty = new ShadowProperty()
                .setShadowColor(0x77D2D2D2).setShadowRadius((int) getResources().getDimension(R.dimen.dp_3));
        ShadowViewHelper.bindShadowHelper(shadowProperty, driverInfoView);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) driverInfoView.getLayoutParams();
        // Each margin is pulled out by the shadow offset, so the shadow drawn around the card
        // extends past the parent edges instead of shrinking the card.
        lp.bottomMargin = -shadowProperty.getShadowOffset();
        lp.leftMargin = -shadowProperty.getShadowOffset();
        lp.rightMargin = -shadowProperty.getShadowOffset();
        driverInfoView.setLayoutParams(lp);
    }

    /**
     * Called when the camera stops moving. It measures the straight-line distance in metres from
     * the located position to the camera centre. Above 50 m the take button turns grey and stops
     * taking clicks; for example, panning 80 m away disables it and panning back to 30 m enables
     * it. 50 m matches the radius of the circle drawn by initCircleRange.
     */
    private void clickAvailable() {
        // currentLatLng must already be set; uploadPoint later overwrites it with this same camera
        // centre, so after a match attempt distances are measured from the chosen pickup.
        LatLng lastPoint = aMap.getCameraPosition().target;
        float distance = AMapUtils.calculateLineDistance(currentLatLng, lastPoint);
        if (distance > 50) {
            chooseCarView.setImageResource(R.mipmap.click_take_gray);
            chooseCarView.setClickable(false);
        } else {
            chooseCarView.setClickable(true);
            chooseCarView.setImageResource(R.mipmap.click_take);
        }
    }

    @OnClick({R.id.confirm_layout, R.id.send_msg_text, R.id.record_cancel_image, R.id.trigger_record_layout, R.id.location_layout,
    R.id.cancel_layout, R.id.chat_msg_image, R.id.dest_trigger_layout, R.id.choseCar, R.id.p_introduce,
    R.id.safety_image, R.id.return_info_layout, R.id.msg_show_image,R.id.switch_text_image, R.id.switch_voice_image,
    R.id.back_date_layout})
    public void onClick(View v) {
        // One handler serves every bound view; each case below only changes visibility, starts an
        // activity or dialog, or sends a message.
        switch (v.getId()) {
            // 确认上车
            case R.id.confirm_layout:
                showConfirmOnDialog();
                break;
            // Hides the keyboard first so the record panel is not covered, then swaps the text
            // input row for the record row.
            case R.id.switch_voice_image:
                ((InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(chatView.getWindowToken(), 0);
                chatView.findViewById(R.id.send_msg_layout).setVisibility(View.GONE);
                chatView.findViewById(R.id.record_voice_layout).setVisibility(View.VISIBLE);
                break;
            case R.id.send_msg_text:
                String content = chatContentEdit.getText().toString().trim();
                // The bubble is not added here. It appears when statusObserver reports the
                // outgoing message as sent, which also clears the input.
                if (content.length() != 0) {
                    IMMessage message = MessageBuilder.createTextMessage(driver.getIdNumber(), SessionTypeEnum.P2P, content);
                    NIMClient.getService(MsgService.class).sendMessage(message, true);
                }
                break;
            // Cancel discards the recording, stops the icon animation and returns the label to its
            // start text.
            case R.id.record_cancel_image:
                recorder.completeRecord(true);
                stopRecordVoice();
                chatView.findViewById(R.id.record_cancel_image).setVisibility(View.GONE);
                recordSwitchImage.setImageResource(R.mipmap.chat_record_voice);
                chatRecordText.setText("点击录音");
                break;
            // The label text itself is the recording state. "点击录音" means idle, so a tap starts
            // recording; any other text means recording, so a tap completes and sends. Changing
            // either string breaks this toggle.
            case R.id.trigger_record_layout:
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
            // 地图定位
            case R.id.location_layout:
                requestOnceLocation();
                break;
            // 取消搭乘
            case R.id.cancel_layout:
                showCancelTakeDialog();
                break;
            // Opens the full chat panel in place of the driver card and marks the messages as read
            // by restoring the plain chat icon.
            case R.id.chat_msg_image:
                msgContainerScroll.setVisibility(View.GONE);
                driverInfoView.setVisibility(View.GONE);
                chatView.setVisibility(View.VISIBLE);
                chatMsgView.setVisibility(View.GONE);
                ((ImageView)driverInfoView.findViewById(R.id.chat_msg_image)).setImageResource(R.mipmap.chat_msg);
                break;
            //选择目的地
            case R.id.dest_trigger_layout:
                Intent intent = new Intent(mContext, SelectDestinationActivity.class);
                Bundle data = new Bundle();
                data.putString("role", "passenger");
                intent.putExtras(data);
                startActivityForResult(intent, SELECTED_LOCATION);
                break;
            case R.id.choseCar:
                // Picks the match step or, when no destination is set yet, opens the destination
                // picker.
                uploadPoint();
                break;
            // 使用指南
            case R.id.p_introduce:
                Intent intentGuide = new Intent(mContext, GuideTipActivity.class);
                intentGuide.putExtra("role", "passenger");
                startActivity(intentGuide);
                break;
            case R.id.safety_image:
                CPSharePlatform.getInstance(mContext).getShareInfo(4, "");
                break;
            // Closes the chat panel. The message list comes back only if it holds messages, so an
            // empty chat leaves no blank scroll area.
            case R.id.return_info_layout:
                ((InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(chatView.getWindowToken(), 0);
                chatView.setVisibility(View.GONE);
                driverInfoView.setVisibility(View.VISIBLE);
                if (msgContainer.getChildCount() > 0) {
                    msgContainerScroll.setVisibility(View.VISIBLE);
                }
                chatMsgView.setVisibility(View.VISIBLE);
                break;
            // The tag records the expanded state. Any tag other than "up", including no tag, is
            // treated as expanded, so that tap collapses the list and sets "up".
            case R.id.msg_show_image:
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
            case R.id.back_date_layout:
                // Looks for PassengerHomeFragment in the parent's fragment manager and tells it to
                // switch back, then stops the presenter's location task started for this flow.
                FragmentManager manager = getParentFragment().getFragmentManager();
                List<Fragment> fragments = manager.getFragments();
                for (Fragment single : fragments) {
                    if (single instanceof PassengerHomeFragment) {
                        PassengerHomeFragment passengerHomeFragment = (PassengerHomeFragment) single;
                        passengerHomeFragment.successSwitchBack();
                        break;
                    }
                }
                if (mainPresenter != null) {
                    mainPresenter.stopLocationTask();
                }
                break;
        }
    }

    /**
     * Shows a circular highlight around the take button with the tip layout placed above it.
     */
    private void setGuideView() {
        HighLight mHighLight = new HighLight(mContext)
                .addHighLight(clickTakeView, R.layout.part_passenger_tip1, new OnTopPosCallback(),
                        new CircleLightShape());
        mHighLight.show();
    }


    /******************初始化地图显示信息******************
     * 当前位置,获取固定点位*
     */
    public void requestOnceLocation() {
        //请求单次定位
        cpaMapLocationClient.start(new CPAMapLocationClient.OnRequestLocation() {
            // On the first fix the method stores the position and place name, and stores the city
            // code when it changed. It centres the map at zoom 16, stops the client and redraws
            // the 50 m circle. If a destination is already chosen, it also loads the fixed pickup
            // points: first from the app-wide cache by grid index, otherwise from the server.
            @Override
            public void onLocationChanged(CPLatLng latLng) {
                currentPoiName = latLng.getPoiName();
                currentLatLng = latLng.getCurrent();
                if(!latLng.getCityCode().equals(SharedPreferencesUtil.getStringValue("cityCode"))){
                    SharedPreferencesUtil.putStringValue("cityCode",latLng.getCityCode());
                }
                //更新相机
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 16f));
                // Stopping here makes each requestOnceLocation call deliver exactly one fix.
                cpaMapLocationClient.stop();
                // 设置圆圈
                initCircleRange();
                // The destination counts as chosen when endText no longer shows the where_to
                // placeholder string.
                if(!endText.getText().toString().equals(mContext.getString(R.string.where_to))) {
                    // 在目的地已经选择的情况下才刷新固定点位
                    isLoadFixed = true;
                    // Cached points are keyed by grid index and type 0; an empty cache hit falls
                    // through to fetchFixed for the same index.
                    final String index = MapUtil.latLng2Index(currentLatLng);
                    fixedPoints = BaseApplication.getInstance().queryFixedPointByIndex(index, 0);
                    if (fixedPoints.size() > 0) {
                        initFixedPoint();
                    } else {
                        fetchFixed(index);
                    }
                }
            }
        });
    }

    /**
     * Draws a marker for each fixed point within 300 m of the located position; for example, a
     * point 250 m away is drawn and one 350 m away is not. Y is the latitude and X the longitude.
     * The snippet holds the point id, which the info window later uses to ask how many cars are
     * available.
     */
    private void initFixedPoint() {
        MarkerOptions endMO = new MarkerOptions();
        endMO.anchor(0.5f, 1f);
        endMO.draggable(true);
        // One MarkerOptions is reused; addMarker is called after every field is updated, so each
        // marker gets the current point's values.
        for (int i = 0; i < fixedPoints.size(); i++) {
            FixedPoint fixedPoint = fixedPoints.get(i);
            LatLng current = new LatLng(fixedPoint.getY(), fixedPoint.getX());
            float distance = AMapUtils.calculateLineDistance(currentLatLng, current);
            if (distance < 300) {
                endMO.position(current);
                endMO.snippet(fixedPoint.getId());
                endMO.title(fixedPoint.getName());
                endMO.icon(BitmapDescriptorFactory.fromResource(R.mipmap.p_home_on));
                aMap.addMarker(endMO);
            }
        }
    }

    /**
     * aMap.clear removes every marker and overlay, including fixed points and the driver marker,
     * so this must run before the fixed points are drawn. In "driver" use mode, the default being
     * "passenger", nothing is cleared or drawn.
     */
    private void initCircleRange() {
        if (!"driver".equals(SharedPreferencesUtil.getStringValue("useMode", "passenger"))) {
            aMap.clear();
            aMap.addCircle(new CircleOptions().center(currentLatLng).
                    radius(50).
                    fillColor(Color.parseColor("#90bee6ff")).
                    strokeColor(Color.parseColor("#85cbf5")).strokeWidth(1));
        }
    }

    /**
     * Posts the grid index with type 0. Success is judged only by the msg text. Each point is
     * parsed with Gson into fixedPoints. A non-empty list is cached under the index and drawn. An
     * empty list is neither cached nor drawn, so the next request asks the server again. Any other
     * msg is shown as a toast.
     */
    private void fetchFixed(final String index) {
        JSONObject json = new JSONObject();
        try {
            json.put("index", index);
            json.put("type", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(mContext, HttpConstant.GET_FIXED, json.toString(),
                new MyAsyncHttpResponseHandler(mContext, "加载中...") {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String msg = jsonObject.optString("msg");
                    if ("操作成功".equals(msg)) {
                        JSONArray points = jsonObject.optJSONObject("data").optJSONArray("points");
                        // Clears whatever list fixedPoints currently refers to, which may be the
                        // list returned by the cache lookup.
                        fixedPoints.clear();
                        for (int i = 0; i < points.length(); i++) {
                            JSONObject pointJson = points.optJSONObject(i);
                            Gson gson = new Gson();
                            FixedPoint fp = gson.fromJson(pointJson.toString(), FixedPoint.class);
                            fixedPoints.add(fp);
                        }
                        //添加到全局数据库中
                        if (fixedPoints.size() > 0) {
                            BaseApplication.getInstance().addFixedPoint(index, 0, fixedPoints);
                            initFixedPoint();
                        }
                    } else {
                        ToastUtil.show(mContext, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable arg0, String tipInfo) {
                super.onFailure(arg0, tipInfo);
            }
        });
    }

    /*********************显示终点信息**********************
     * 显示用户点击目标之后的marker终点以及气泡        *
     * 刷新接口获取附近顺风车位，根据起点 点位设置Label标签*
     ********************************************************/
    public void initAMapInfoWindow() {
        // Installs the map listeners for the idle phase: camera moves re-check the take button,
        // and fixed-point markers show the available-car window.
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                clickAvailable();
            }
        });
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Info windows open only after a destination exists, because fetchAvailableCar
                // sends its coordinates. Returning true marks the tap as handled in every case.
                if (endPoint != null) {
                    marker.showInfoWindow();
                }
                return true;
            }
        });
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // A fresh window view is inflated for each marker. The count is filled in
                // asynchronously, once the request below answers.
                View infoContent = mContext.getLayoutInflater().inflate(R.layout.part_car_time_info, null);
                String snippet = marker.getSnippet();
                TextView lestCar = (TextView) infoContent.findViewById(R.id.lest_car);
                fetchAvailableCar(snippet, lestCar);
                return infoContent;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
    }

    /**
     * Sends the fixed point id from the marker snippet, with the destination longitude as endX and
     * latitude as endY. On a success msg the returned count is written into the given text view,
     * for example "3". The marker-click guard ensures endPoint is non-null.
     */
    private void fetchAvailableCar(String startId, final TextView lestCar) {
        JSONObject json = new JSONObject();
        try {
            json.put("startId", startId);
            json.put("endX", endPoint.getLongitude());
            json.put("endY", endPoint.getLatitude());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(mContext, HttpConstant.AVAILABLE_CAR, json.toString(),
                new MyJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                String msg = response.optString("msg");
                if ("操作成功".equals(msg)) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null && !"".equals(data)) {
                        int count = data.optInt("count");
                        lestCar.setText("" + count);
                    }
                }
            }

            @Override
            public void onFailure(Throwable arg0, JSONObject tipInfo) {
                super.onFailure(arg0, tipInfo);
            }
        });
    }

    //隐藏底部View
    private void hideMenuView() {
        // Hides the home title and mode switch by finding the first PassengerHomeFragment in the
        // parent's fragment manager; if none is found, nothing changes. This requires a parent
        // fragment.
        FragmentManager manager = getParentFragment().getFragmentManager();
        List<Fragment> fragments = manager.getFragments();
        for (Fragment single : fragments) {
            if (single instanceof PassengerHomeFragment) {
                PassengerHomeFragment passengerHomeFragment = (PassengerHomeFragment) single;
                passengerHomeFragment.hideTitleAndSwitchMenu();
                break;
            }
        }
    }
    //显示底部View
    private void showMenuView() {
        // Mirror of hideMenuView; initPassengerUI calls it when returning to idle.
        FragmentManager manager = getParentFragment().getFragmentManager();
        List<Fragment> fragments = manager.getFragments();
        for (Fragment single : fragments) {
            if (single instanceof PassengerHomeFragment) {
                PassengerHomeFragment passengerHomeFragment = (PassengerHomeFragment) single;
                passengerHomeFragment.showTitleAndSwitchMenu();
                break;
            }
        }
    }

    /**
     * Request codes for the match screen and the destination picker; onActivityResult dispatches
     * on them.
     */
    private static final int MATCHED_DRIVER = 1000;
    private static final int SELECTED_LOCATION = 1002;
    private static final int PLAY_VIDEO = 1001;

    /**
     * Only RESULT_OK results are handled; a cancelled match or picker leaves the screen unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == MATCHED_DRIVER) {
                // A missing "param" reads as -1. That value takes the else branch, which only
                // shows the take button again.
                int param = data.getIntExtra("param", -1);
                // param 1 means a driver was found: the alert plays and the screen enters the
                // waiting phase with the returned driver summary.
                if (param == 1) {
                    hideMenuView();
                    vibratorAndRingtone();
                    OutlineDriver outlineDriver = data.getParcelableExtra("outlineDriver");
                    initOutlineDriver(outlineDriver);
                } else {
                    // For param 4 the "msg" extra is a result code: two codes lead to the identity
                    // and car screens with the stored auth values, and any other value is logged
                    // and shown as a toast.
                    if (param == 4) {
                        String code = data.getStringExtra("msg");
                        if ("1478".equals(code)) {  // 未提交身份证信息
                            MobclickAgent.onEvent(mContext, "0000012");
                            int authStatus = SharedPreferencesUtil.getIntValue("authStatus");
                            int carStatus = SharedPreferencesUtil.getIntValue("driverAuthStatus");
                            int coupleStatus = SharedPreferencesUtil.getIntValue("coupleStatus", 3);
                            Bundle bundle = new Bundle();
                            bundle.putInt("authStatus", authStatus);
                            bundle.putInt("carStatus", carStatus);
                            bundle.putInt("coupleStatus", coupleStatus);
                            IdentificationActivity.startActivity(mContext, bundle);
                        } else if ("1472".equals(code)) {  // 未提交车辆信息或者车辆信息未通过
                            MobclickAgent.onEvent(mContext, "0000014");
                            Intent intent = new Intent(mContext, AddCarActivity.class);
                            intent.putExtra("isReturn", true);
                            startActivityForResult(intent, REQUEST_ADD_CAR);
                        } else {
                            LogUtil.e("match msg", data.getStringExtra("msg"));
                            ToastUtil.show(mContext, data.getStringExtra("msg"));
                        }
                    }
                    // Every outcome other than param 1 restores the take button that uploadPoint
                    // hid.
                    clickTakeView.setVisibility(View.VISIBLE);
                }
            } else if (requestCode == SELECTED_LOCATION) {
                // Stores the chosen destination. If the passenger is already located, the method
                // checks the operating area for both ends and labels the destination. Fixed points
                // are loaded here only if no location fix has loaded them yet.
                endPoint = data.getExtras().getParcelable("endPoint");
                // Without a fix the operating-area check is skipped entirely; it is not repeated
                // when a fix arrives later.
                if (currentLatLng != null) {
                    getOperateArea(new LatLng(endPoint.getLatitude(), endPoint.getLongitude()), currentLatLng);
                }
                String title = data.getExtras().getString("title");
                endText.setText(title);
                if (!endText.getText().toString().equals(mContext.getString(R.string.where_to))) {
                    // 在目的地已经选择的情况下才刷新固定点位
                    if (!isLoadFixed) {
                        // The fixed-point lookup needs a located position; without one the
                        // passenger is told the location is missing.
                        if (currentLatLng == null) {
                            ToastUtil.show(mContext, "未定位到当前位置");
                        } else {
                            final String index = MapUtil.latLng2Index(currentLatLng);
                            fixedPoints = BaseApplication.getInstance().queryFixedPointByIndex(index, 0);
                            if (fixedPoints.size() > 0) {
                                initFixedPoint();
                            } else {
                                fetchFixed(index);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Alerts the passenger that a driver was matched: one run of the vibration pattern plus the
     * default notification sound. Both system objects are fetched once and reused on later calls.
     */
    private void vibratorAndRingtone() {
        if (vibrator == null) {
            vibrator = (Vibrator) mContext.getSystemService(Activity.VIBRATOR_SERVICE);
        }
        if (vibrator != null) {
            vibrator.vibrate(pattern, -1);
        }

        if (ringtone == null) {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            ringtone = RingtoneManager.getRingtone(mContext, notification);
        }
        if (ringtone != null) {
            ringtone.play();
        }
    }
    /*****************显示司机信息弹框********************
     * 司机进入接点位置时乘客所需要知道的司机信息*
     **************************************************/
    public void showAppearPassengerDialog(Driver driver) {
        // The field is set back to null right after show, so the guard always passes and each call
        // creates and shows a new dialog.
        if (appearPassengerDialog == null) {
            AppearPassengerDialog.Builder builder = new AppearPassengerDialog.Builder(mContext);
            builder.setDriver(driver);
            appearPassengerDialog = builder.create();
            appearPassengerDialog.show();
            appearPassengerDialog = null;
        }
    }

    /*****************初始化司机信息********************
     * 顺风车接点位置开始页面初始化                 *
     * 普通首页切换到司机确认页面到司机开始行程阶段 *
     * 次方法实现初始化界面显示信息                 *
     **************************************************/
    private void initOutlineDriver(OutlineDriver outlineDriver) {
        // Enters the waiting phase, which needs startPoint set beforehand by every caller. The
        // method clears the map, hides the idle controls, draws the passenger marker and sets
        // passenger status 2. It then labels the pickup, fetches the driver profile, frames the
        // camera, starts or refreshes the location service, and finally swaps in fresh IM
        // observers for the chat.
        statusText.setText("等待驾车人");
        mView.findViewById(R.id.cancel_layout).setVisibility(View.VISIBLE);
        // Clearing first removes the circle and fixed points; the passenger marker drawn just
        // after is the first object on the cleared map.
        aMap.clear();
        destLayout.setVisibility(View.GONE);
        hideMenuView();
        clickTakeView.setVisibility(View.GONE);
        driverInfoView.setVisibility(View.VISIBLE);
        driverInfoView.findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.p_introduce).setVisibility(View.GONE);
        showPassCurrentLocation(new LatLng(startPoint.getLatitude(), startPoint.getLongitude()));
        // 设置点位信息
        BaseApplication.getInstance().setPassengerStatus(2);
        // Stored for later: the pickup may be reverse-geocoded below, and the drop-off point is
        // named in executeTakeOn.
        takeOnPoint = outlineDriver.getStartPoint();
        takeOffPoint = outlineDriver.getEndPoint();
        mView.findViewById(R.id.top_layout).setVisibility(View.VISIBLE);
        startInfoLayout.setVisibility(View.VISIBLE);
        endInfoLayout.setVisibility(View.GONE);
        // With UIStatus "2" the pickup name is resolved from takeOnPoint; otherwise the name of
        // the last location fix is used.
        if ("2".equals(UIStatus)) {
            RegeoCodeHelper.startRegeoCode(mContext, new LatLonPoint(takeOnPoint.latitude, takeOnPoint.longitude), startInfoText);
        } else {
            startInfoText.setText(currentPoiName);
        }
        fetchUserInfo(outlineDriver);
        // Frames the passenger and the driver. The driver's live GPS position is used when the
        // summary has one; otherwise the pickup point stands in. The bounds are fitted into a
        // square box of screenWidth pixels with 50 px padding; for example, a 1080 px wide screen
        // gives a 1080 × 1080 box.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(new LatLng(startPoint.getLatitude(), startPoint.getLongitude()));
        if (outlineDriver.getGpsLocation() == null) {
            builder.include(takeOnPoint);
        } else {
            builder.include(new LatLng(outlineDriver.getGpsLocation().getLatitude(), outlineDriver.getGpsLocation().getLongitude()));
        }
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(),
                screenWidth, screenWidth, 50));
        // 查询司机位置并且绑定服务
        if (isBind) {
            // isBind is already true after an earlier successful bind, so only a status query is
            // needed. Otherwise binding starts, and bindSuccess later starts the long location
            // task and the query.
            mainPresenter.queryPassengerStatus();
        } else {
            isBind = mainPresenter.bindLocationService();
        }
        //语音消息功能实现
        //关闭消息提醒
        NIMClient.toggleNotification(false);
        // Previous observers are unregistered before new ones are created, so entering the waiting
        // phase twice does not deliver each message twice.
        if (incomingMessageObserver != null) {
            NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, false);
        }
        if (statusObserver != null) {
            NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, false);
        }
        // Handles incoming text only. A message counts when its sender equals the driver's id
        // number; with no driver yet the sender is compared with "" instead. Incoming audio is
        // handled by statusObserver once its attachment has downloaded.
        incomingMessageObserver = new Observer<List<IMMessage>>() {
            @Override
            public void onEvent(List<IMMessage> messages) {
                for (IMMessage message : messages) {
                    if (message.getFromAccount().equals(driver == null ? "" : driver.getIdNumber()) && message.getMsgType() == MsgTypeEnum.text) {
                        updateChatText(driver.getPhotoUrl(), message.getContent(), false);
                        updateChatOutline("", driver.getPhotoUrl(), message.getContent(), true);
                        ((ImageView)driverInfoView.findViewById(R.id.chat_msg_image)).setImageResource(R.mipmap.chat_msg_unread);
                    }
                }
            }
        };
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);
        // Handles three cases. Outgoing text is drawn only once its status is success, and then
        // the input is cleared. Outgoing audio is drawn as a voice bubble. Incoming audio from the
        // driver is drawn once its attachment is transferred and has a local path.
        statusObserver = new Observer<IMMessage>() {
            @Override
            public void onEvent(IMMessage msg) {
                if (msg.getMsgType() == MsgTypeEnum.text && msg.getDirect() == MsgDirectionEnum.Out) {
                    if (msg.getStatus() != MsgStatusEnum.success) {
                        return;
                    }
                    updateChatText(mPhotoUrl, msg.getContent(), true);
                    updateChatOutline("", mPhotoUrl, msg.getContent(), true);
                    chatContentEdit.setText("");
                    chatView.findViewById(R.id.send_msg_text).setVisibility(View.GONE);
                } else if (msg.getMsgType() == MsgTypeEnum.audio && msg.getDirect() == MsgDirectionEnum.Out) {
                    AudioAttachment audioAttachment = (AudioAttachment) msg.getAttachment();
                    // Duration is in milliseconds and integer-divided to whole seconds; for
                    // example, 4500 ms is shown as "4".
                    updateChatVoice(audioAttachment.getPath(), mPhotoUrl, "" + audioAttachment.getDuration() / 1000, true);
                    updateChatOutline(audioAttachment.getPath(), mPhotoUrl, "" + audioAttachment.getDuration() / 1000, false);
                    ((ImageView)driverInfoView.findViewById(R.id.chat_msg_image)).setImageResource(R.mipmap.chat_msg_unread);
                } else if (msg.getMsgType() == MsgTypeEnum.audio && msg.getDirect() == MsgDirectionEnum.In && msg.getAttachStatus() == AttachStatusEnum.transferred
                        && msg.getFromAccount().equals(driver == null ? "" : driver.getIdNumber())) {
                    AudioAttachment audioAttachment = (AudioAttachment) msg.getAttachment();
                    if (!TextUtils.isEmpty(audioAttachment.getPath())) {
                        updateChatVoice(audioAttachment.getPath(), driver.getPhotoUrl(), "" + audioAttachment.getDuration() / 1000, false);
                        updateChatOutline(audioAttachment.getPath(), driver.getPhotoUrl(), "" + audioAttachment.getDuration() / 1000, false);
                        ((ImageView)driverInfoView.findViewById(R.id.chat_msg_image)).setImageResource(R.mipmap.chat_msg_unread);
                    }
                }
            }
        };
        // Registered last, after the receive observer; initPassengerUI and onDestroy unregister
        // both.
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, true);
    }
    /**
     * Keeps at most one passenger marker: any existing one, held in currentMarker, is removed
     * before the new one is added.
     */
    public void showPassCurrentLocation(LatLng current) {
        if (currentMarker != null) {   //删除旧标记
            currentMarker.hideInfoWindow();
            currentMarker.remove();
        }
        MarkerOptions endMO = new MarkerOptions();
        endMO.anchor(0.5f, 1f);
        endMO.position(current);
        endMO.draggable(true);
        endMO.icon(BitmapDescriptorFactory.fromResource(R.mipmap.p_menu_loc));
        currentMarker = aMap.addMarker(endMO);
        currentMarker.setDraggable(true);
        currentMarker.showInfoWindow();
    }

    /**
     * Keeps at most one driver marker by removing the previous one on every update. The icon is
     * loaded from the file path held by BaseApplication when one is set; otherwise the bundled car
     * image is used.
     */
    public void showDriverLocation(LatLng current) {
        if (driverMarker != null) {   //删除旧标记
            driverMarker.hideInfoWindow();
            driverMarker.remove();
        }
        MarkerOptions endMO = new MarkerOptions();
        endMO.anchor(0.5f, 1f);
        endMO.position(current);
        if (BaseApplication.getInstance().getCarIconPath() != null) {
            endMO.icon(BitmapDescriptorFactory.fromPath(BaseApplication.getInstance().getCarIconPath()));
        } else {
            endMO.icon(BitmapDescriptorFactory.fromResource(R.mipmap.car));
        }
        driverMarker = aMap.addMarker(endMO);
        driverMarker.showInfoWindow();
    }

    /*******************开始接单****************************
     *  乘客点击接单开始获取目的地以及当前点位的值进行刷新*
     *******************************************************/
    private void uploadPoint() {
        // With no destination, the tap opens the picker. Otherwise the pickup is the camera
        // centre, not the GPS fix. The method stores it as currentLatLng and startPoint, hides the
        // take button and starts MatchWaitActivity with both points; the result comes back under
        // MATCHED_DRIVER.
        if (endPoint == null) {
            Intent intent = new Intent(mContext, SelectDestinationActivity.class);
            Bundle data = new Bundle();
            data.putString("role", "passenger");
            intent.putExtras(data);
            startActivityForResult(intent, SELECTED_LOCATION);
        } else {
            currentLatLng = aMap.getCameraPosition().target;
            if (currentLatLng != null) {
                startPoint = new LatLonPoint(currentLatLng.latitude, currentLatLng.longitude);
                clickTakeView.setVisibility(View.GONE);
                MobclickAgent.onEvent(mContext, "0000023");
                Intent intent = new Intent(mContext, MatchWaitActivity.class);
                intent.putExtra("startPoint", startPoint);
                intent.putExtra("endPoint", endPoint);
                startActivityForResult(intent, MATCHED_DRIVER);
            } else {
                ToastUtil.show(mContext, "无法定位到当前位置...");
            }
        }
    }

    //获取司机相信信息
    private void fetchUserInfo(OutlineDriver outlineDriver) {
        // Loads the driver profile by the summary's number.
        JSONObject json = new JSONObject();
        try {
            json.put("number", outlineDriver.getNumber());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(mContext, HttpConstant.USER_INFO, json.toString(),
                new MyJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                String msg = response.optString("msg");
                if ("操作成功".equals(msg)) {
                    JSONObject userObject = response.optJSONObject("data").optJSONObject("user");
                    driver = Driver.json2Driver(userObject);
                    // The arrival dialog is skipped when the screen was started directly in the
                    // waiting phase. UIStatus is cleared only after this check, so every later
                    // profile load shows the dialog.
                    if (!"2".equals(UIStatus) && !"4".equals(UIStatus)) {
                        showAppearPassengerDialog(driver);
                    }
                    UIStatus = "";
                    initDriverInfo(driver);
                }
            }

            @Override
            public void onFailure(Throwable arg0, JSONObject tipInfo) {
                super.onFailure(arg0, tipInfo);
            }
        });
    }

    //司机页面信息显示
    private void initDriverInfo(final Driver driver) {
        // 显示司机名字
        if (driver.getGender() == 0) {
            // Gender 0 gets the 先生 suffix; every other value gets 女士.
            driverNameText.setText(driver.getSurname() + "先生");
        } else {
            driverNameText.setText(driver.getSurname() + "女士");
        }
        // 显示司机图像
        String photoUrl = driver.getPhotoUrl();
        ImageLoader.getInstance().displayImage(photoUrl, driverHeaderImage, ImageUtil.getDefaultOptions());
        // 设置司机喜好
        LabelShortView labelShortView = (LabelShortView) driverInfoView.findViewById(R.id.label_layout);
        // A comma list such as "quiet,music" yields two labels; an empty hobby string splits to a
        // single empty element and shows no labels.
        String[] hobbies = driver.getHobbys().split(",");
        if (hobbies != null && !"".equals(hobbies[0])) {
            labelShortView.setText(hobbies);
        } else {
            labelShortView.setText(new String[0]);
        }
        labelShortView.setVisibility(View.VISIBLE);
        TextView carbonMan = (TextView) driverInfoView.findViewById(R.id.carbon_man);
        // Status 2 to 4 and status 5 get different titles; any other status leaves the text as it
        // was.
        if (driver.getStatus() > 1 && driver.getStatus() < 5) {
            carbonMan.setText("(见习碳员)");
        } else if (driver.getStatus() == 5) {
            carbonMan.setText("(碳员)");
        }
        // 司机驾驶证
        licenseBigLayout.setVisibility(View.GONE);
        driverInfoView.findViewById(R.id.call_chat_layout).setVisibility(View.VISIBLE);
        TextView dl = (TextView) driverInfoView.findViewById(R.id.driving_License);
        dl.setText(driver.getDrivingLicense());
        licenseBigText.setText(driver.getDrivingLicense());
        dl.setVisibility(View.VISIBLE);
        // 车辆信息
        TextView carBrand = (TextView) driverInfoView.findViewById(R.id.car_brand);
        carBrand.setText(driver.getCarBrand() + driver.getCarModel());
        TextView carColor = (TextView) driverInfoView.findViewById(R.id.car_color);
        carColor.setText(driver.getCarColor() + "•");
        // 司机电话
        final View callLayout = driverInfoView.findViewById(R.id.match_call_image);
        // Reads the phone number through the final driver parameter when the call icon is tapped.
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCallTelDialog(driver.getPhoneNumber());
            }
        });
        // The call button is hidden when either the driver's public-phone value or the stored
        // preferPublic preference equals 1.
        int preferPublic = SharedPreferencesUtil.getIntValue("preferPublic");
        if (driver.getPublicPhone() == 1 || preferPublic == 1) {
            callLayout.setVisibility(View.GONE);
        } else {
            callLayout.setVisibility(View.VISIBLE);
        }
    }

    /*************************乘客取消订单****************************/
    private void showCancelTakeDialog() {
        // The record id is read from the builder when the confirm button is pressed, so it
        // reflects the choice made inside the dialog.
        final CancelTakeDialog.Builder builder = new CancelTakeDialog.Builder(mContext);
        builder.setRole("passenger");
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String rejectId = builder.getRecordId();
                passengerCancelTake(rejectId);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    private void showCallTelDialog(final String tel) {
        CallTelDialog.Builder builder = new CallTelDialog.Builder(mContext);
        builder.setTel(tel);
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + tel);
                intent.setData(data);
                startActivity(intent);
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
    //乘客取消订单
    private void passengerCancelTake(String rejectId) {
        // Cancels the ride on the server. A success msg resets the screen to idle, any other msg
        // shows a failure toast, and a reply without msg is ignored.
        JSONObject json = new JSONObject();
        try {
            json.put("rejectId", rejectId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(mContext, HttpConstant.PREJECT_TAKE, json.toString(),
                new MyJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                if (response.has("msg")) {
                    String msg = response.optString("msg");
                    LogUtil.i("取消搭乘信息", msg);
                    if (msg.equals("操作成功")) {
                        initPassengerUI();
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

    /**
     * Reuses one dialog across repeated cancel broadcasts and re-shows it if it was hidden. Its
     * button resets the screen to idle and clears the field, so the next cancel builds a fresh
     * dialog.
     */
    public void showDriverCancelDialog(String reason) {
        if (driverCancelDialog == null) {
            DriverCancelDialog.Builder builder = new DriverCancelDialog.Builder(mContext);
            builder.setDriver(driver);
            builder.setReason(reason);
            builder.setExceptionFlag(true);
            builder.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    initPassengerUI();
                    dialog.dismiss();
                    driverCancelDialog = null;
                }
            });
            driverCancelDialog = builder.create();
            driverCancelDialog.show();
        } else if (!driverCancelDialog.isShowing()){
            driverCancelDialog.show();
        }
    }

    /**
     * Used only at start-up for UIStatus "-1". The screen never entered waiting, so the button
     * just dismisses. Nothing happens while another cancel dialog is still held.
     */
    public void showExceptionDriverCancelDialog(String reason) {
        if (driverCancelDialog == null) {
            DriverCancelDialog.Builder builder = new DriverCancelDialog.Builder(mContext);
            builder.setDriver(driver);
            builder.setReason(reason);
            builder.setExceptionFlag(true);
            builder.setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    driverCancelDialog = null;
                }
            });
            driverCancelDialog = builder.create();
            driverCancelDialog.show();
        }
    }

    /***
     *
     * 初始化乘客界面
     */
    private void initPassengerUI() {
        // Resets to idle, touching both the views and the shared state. Ongoing location is
        // stopped and the service unbound if bound, which lets the next waiting phase bind again.
        // A new single fix re-centres the map and redraws the circle. The chat history is emptied
        // and the IM observers unregistered.
        isDate = false;
        // Removes the driver, passenger and fixed-point markers before the fix redraws the circle.
        aMap.clear();
        BaseApplication.getInstance().setPassengerStatus(1);
        showMenuView();
        clickTakeView.setVisibility(View.VISIBLE);
        mView.findViewById(R.id.top_layout).setVisibility(View.GONE);
        statusText.setText("等待驾车人");
        startInfoLayout.setVisibility(View.GONE);
        endInfoLayout.setVisibility(View.GONE);
        driverInfoView.setVisibility(View.GONE);
        mView.findViewById(R.id.p_introduce).setVisibility(View.VISIBLE);
        safetyImage.setVisibility(View.GONE);
        mainPresenter.stopLocationTask();
        if (isBind) {
            mainPresenter.unbindLocationService();
            isBind = false;
        }
        destLayout.setVisibility(View.VISIBLE);
        requestOnceLocation();

        chatMsgView.setVisibility(View.GONE);
        chatView.setVisibility(View.GONE);
        msgContainer.removeAllViews();

        if (incomingMessageObserver != null) {
            NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, false);
        }
        if (statusObserver != null) {
            NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, false);
        }
    }

    @Override
    public void bindSuccess() {
        mainPresenter.startLongLocation();
        mainPresenter.queryPassengerStatus();
    }

    /**
     * 乘客确认上车
     */
    private void showConfirmOnDialog() {
        // Needs the driver profile for the licence text. The id returned by the dialog is passed
        // on as the coupon id for boarding.
        ConfirmOnDialog.Builder builder = new ConfirmOnDialog.Builder(mContext);
        builder.setLicense(driver.getDrivingLicense());
        builder.setPositiveButton(new ConfirmOnDialog.OffOnClickListener() {
            @Override
            public void onClick(String id) {
                takeOnCar(id);
            }
        });
        builder.create().show();
    }

    private void takeOnCar(String couponId) {
        // Reverse-geocodes the presenter's latest position within 200 m, so boarding is reported
        // with a place name. The request and the result listener both read the position from the
        // presenter.
        RegeocodeQuery query = new RegeocodeQuery(mainPresenter.getLatLonPoint(), 200,
                GeocodeSearch.AMAP);
        GeocodeSearch geocoderSearch = new GeocodeSearch(mContext);
        geocoderSearch.setOnGeocodeSearchListener(new MyOnGeocodeSearchListener(couponId));
        geocoderSearch.getFromLocationAsyn(query);
    }

    /**
     * Carries the coupon id across the asynchronous geocode search so that the boarding request
     * can include it.
     */
    private class MyOnGeocodeSearchListener implements  GeocodeSearch.OnGeocodeSearchListener {

        private String couponId;

        public MyOnGeocodeSearchListener(String couponId) {
            this.couponId = couponId;
        }

        @Override
        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
            String locationName = "";
            // A place name is taken only when the result code is 1000 and at least one POI came
            // back; otherwise an empty name is sent.
            if (i == 1000 && !regeocodeResult.getRegeocodeAddress().getPois().isEmpty()) {
                locationName = regeocodeResult.getRegeocodeAddress().getPois().get(0).getTitle();
            }
            // x is the longitude and y the latitude, both read again from the presenter at the
            // moment the reply arrives.
            JSONObject param = new JSONObject();
            try {
                param.put("x", mainPresenter.getLatLonPoint().getLongitude());
                param.put("y", mainPresenter.getLatLonPoint().getLatitude());
                param.put("locationName", locationName);
                param.put("coupon", couponId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reports boarding; only a success msg moves the screen to the riding phase.
            HttpClient.post(mContext, HttpConstant.TAKE_ON_CAR, param.toString(),
                    new MyJsonHttpResponseHandler(mContext) {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    if (response.has("msg")) {
                        String msg = response.optString("msg");
                        if (!"".equals(msg) && msg.equals("操作成功")) {
                            executeTakeOn();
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
     * Enters the riding phase. The method switches the status text and labels, sets passenger
     * status 3, stops the long location task, removes the passenger marker and swaps the small
     * licence view for the large one. The drop-off name comes from one of three sources, chosen
     * below.
     */
    private void executeTakeOn() {
        statusText.setText("前往目的地");
        mView.findViewById(R.id.cancel_layout).setVisibility(View.GONE);
        startInfoLayout.setVisibility(View.GONE);
        endInfoLayout.setVisibility(View.VISIBLE);
        // A direct "4" start or the successSwitch flow has no destination text, so takeOffPoint,
        // set by initOutlineDriver, is reverse-geocoded instead.
        if ("4".equals(UIStatus) || isDate) {
            isDate = false;
            RegeoCodeHelper.startRegeoCode(mContext, new LatLonPoint(takeOffPoint.latitude, takeOffPoint.longitude), endInfoText);
            backDateView.setVisibility(View.GONE);
        } else {
            String endPointName = endText.getText().toString();
            // While endText still shows this placeholder, the intent extra "endPointName" names
            // the drop-off instead. The literal must match the where_to string resource for this
            // check to work.
            if (endPointName.equals("想去哪里呢？")) {
                endInfoText.setText(mContext.getIntent().getExtras().getString("endPointName"));
            } else {
                endInfoText.setText(endPointName);
            }
        }
        safetyImage.setVisibility(View.VISIBLE);
        BaseApplication.getInstance().setPassengerStatus(3);
        driverInfoView.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
        driverInfoView.findViewById(R.id.label_layout).setVisibility(View.GONE);
        hiddenCurrentLocation();
        mainPresenter.stopLongLocation();
        driverInfoView.findViewById(R.id.driving_License).setVisibility(View.GONE);
        licenseBigLayout.setVisibility(View.VISIBLE);
        driverInfoView.findViewById(R.id.call_chat_layout).setVisibility(View.GONE);
        // 对聊天框的布局进行处理
        if (chatMsgView.getVisibility() == View.VISIBLE) {
            chatMsgView.setVisibility(View.GONE);
        }
    }

    /*********************弹出碳足迹框****************************/

    private void fetchRecordItem(String recordId) {
        // Runs when the driver broadcast reports status "5". It loads the finished trip by id and,
        // on a success msg with a data object, shows the carbon dialog with the record's figures.
        JSONObject json = new JSONObject();
        try {
            json.put("id", recordId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(mContext, HttpConstant.RECORD_ITEM, json.toString(),
                new MyJsonHttpResponseHandler(mContext) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                if (response.has("msg")) {
                    String msg = response.optString("msg");
                    if (!"".equals(msg) && msg.equals("操作成功")) {
                        JSONObject dataJson = response.optJSONObject("data");
                        if (dataJson != null) {
                            JSONObject recordJson = dataJson.optJSONObject("record");
                            String recordId = recordJson.optString("id");
                            int spendCarbonMileage = recordJson.optInt("spendCarbonMileage");
                            double reduceEmission = recordJson.optDouble("reduceEmission");
                            double saveGas = recordJson.optDouble("saveGas");
                            int actualCarbonMileage = recordJson.optInt("actualCarbonMileage");
                            showCarbonMileageDialog(recordId, actualCarbonMileage, spendCarbonMileage, reduceEmission, saveGas);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable arg0, String arg1) {
                super.onFailure(arg0, arg1);
                LogUtil.i("fetch records", "获取记录失败");
            }
        });
    }

    //碳足迹弹框的实现
    private void showCarbonMileageDialog(String recordId, int actualCarbonMileage, final int spendCarbonMileage, double reduceEmission, double saveGas) {
        // Shows the trip's carbon figures, then reports the spent mileage as the value of an
        // analytics event tagged type "spend".
        PCarbonConsumeDialog.Builder builder = new PCarbonConsumeDialog.Builder(mContext);
        builder.setDriver(driver);
        builder.setRecordId(recordId);
        builder.setActualCarbonMileage(actualCarbonMileage);
        builder.setCarbonMileage(spendCarbonMileage);
        builder.setReduceEmission(reduceEmission);
        builder.setSaveGas(saveGas);
        builder.create().show();
        Map<String, String> map_value = new HashMap<>();
        map_value.put("type","spend");
        MobclickAgent.onEventValue(mContext,"1000001",map_value,spendCarbonMileage);
    }
    //隐藏当前位置标记
    public void hiddenCurrentLocation() {
        // Removes the passenger marker when riding starts; the field still refers to it, and the
        // next showPassCurrentLocation call removes it again harmlessly.
        if (currentMarker != null) {   //删除旧标记
            currentMarker.hideInfoWindow();
            currentMarker.remove();
        }
    }
    /*******************聊天信息更新*************************
     *  包含概要栏更新与聊天界面更新 *
     **************************************************************/
    private void updateChatText(String photo, String content, boolean outgoing) {
        // Appends one text bubble to the full chat list, using the out layout for the passenger
        // and the in layout for the driver. The list keeps growing until initPassengerUI removes
        // all views.
        if (msgContainerScroll.getVisibility() == View.GONE) {
            msgContainerScroll.setVisibility(View.VISIBLE);
        }
        View view;
        TextView contentText;
        if (outgoing) {
            view = LayoutInflater.from(mContext).inflate(R.layout.part_navi_port_msg_out, null);
            contentText = (TextView) view.findViewById(R.id.msg_content);
            contentText.setBackgroundResource(R.mipmap.chat_msg_content_ta);
            view.findViewById(R.id.voice_content).setVisibility(View.GONE);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.part_navi_port_msg_in, null);
            contentText = (TextView) view.findViewById(R.id.msg_content);
            contentText.setBackgroundResource(R.mipmap.chat_msg_content_me);
            view.findViewById(R.id.voice_content).setVisibility(View.GONE);
        }
        ImageView headerImage = (ImageView) view.findViewById(R.id.header_image);
        ImageLoader.getInstance().displayImage(photo, headerImage, ImageUtil.getDefaultOptions());
        contentText.setText(content);
        msgContainer.addView(view);
    }

    /**
     * Appends a voice bubble showing whole seconds with an apostrophe, for example "4'". Tapping
     * it stops any clip already playing, so only one plays at a time, and darkens the duration
     * text to mark the clip as played.
     */
    private void updateChatVoice(final String audioPath, String photo, String duration, boolean outgoing) {
        if (msgContainerScroll.getVisibility() == View.GONE) {
            msgContainerScroll.setVisibility(View.VISIBLE);
        }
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
        view.findViewById(R.id.play_audio_layout).setOnClickListener(new View.OnClickListener() {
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
     * Shows only the newest message in the summary bar above the driver card. The bar is visible
     * only while the full chat panel is closed. removeAllViews keeps exactly one entry, and a
     * voice entry can be played from the bar.
     */
    private void updateChatOutline(final String audioPath, String photo, String content, boolean isText) {
        if (chatView.getVisibility() == View.GONE) {
            chatMsgView.setVisibility(View.VISIBLE);
        } else {
            chatMsgView.setVisibility(View.GONE);
        }
        chatMsgView.removeAllViews();
        View view = LayoutInflater.from(mContext).inflate(R.layout.part_navi_port_msg, null);
        TextView contentText = (TextView) view.findViewById(R.id.msg_content);
        if (isText) {
            contentText.setText(content);
            view.findViewById(R.id.voice_content).setVisibility(View.GONE);
        } else {
            final TextView durationText = (TextView) view.findViewById(R.id.voice_duration);
            contentText.setVisibility(View.GONE);
            view.findViewById(R.id.voice_content).setVisibility(View.VISIBLE);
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

    public void stopRecordVoice() {
        // The task is cancelled first because its overridden cancel posts the resting icon. Both
        // fields are then nulled so startRecordVoice builds a new Timer, since a cancelled Timer
        // cannot schedule again.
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
     * Starts the icon animation 10 ms after the call and advances one frame per second through the
     * four recording images. Each frame is posted to mHandler, because the task runs on the
     * Timer's own thread.
     */
    public void startRecordVoice() {
        if (mVoiceTimer == null) {
            mVoiceTimer = new Timer();
        }
        if (mVoiceTimerTask == null) {
            mVoiceTimerTask = new TimerTask() {
                @Override
                public void run() {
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
                    // Wraps after frame 4; for example 3 → 4 → 1.
                    poll_flag = poll_flag + 1;
                    if (poll_flag > 4) {
                        poll_flag = 1;
                    }
                }

                @Override
                public boolean cancel() {
                    Message msg = mHandler.obtainMessage();
                    msg.what = VOICE_UPDATE;
                    msg.arg1 = R.mipmap.chat_record_voice;
                    mHandler.sendMessage(msg);
                    return super.cancel();
                }
            };
            mVoiceTimer.schedule(mVoiceTimerTask, 10, 1000);
        }
    }

    // 判断起点和终点是否都在运营区域内
    private void getOperateArea(final LatLng point, final LatLng startPoint) {
        // Loads the operating areas and shows the out-of-service dialog unless one single
        // rectangle contains both the destination and the start. For example, a destination in
        // area A and a start in a separate area B still raises the dialog. The startPoint
        // parameter hides the field of the same name.
        SubscriberOnNextListener<OperateAreaResult> getCarListOnNext = new SubscriberOnNextListener<OperateAreaResult>() {
            @Override
            public void onNext(OperateAreaResult result) {
                List<OperateAreaResult.OperateAreaItem> areaItems = result.getOperateArea();
                boolean isInside = false;
                for (OperateAreaResult.OperateAreaItem item : areaItems) {
                    if (isInside(item, point)) {
                        if (isInside(item, startPoint)) {
                            isInside = true;
                            break;
                        }
                    }
                }
                if (!isInside) {
                    OutOfServiceDialog.Builder builder = new OutOfServiceDialog.Builder(mContext);
                    builder.create().show();
                }
            }
        };
        apiFactory.getOperateArea(new ProgressSubscriber<OperateAreaResult>(mContext, getCarListOnNext));
    }

    /**
     * Ray-casting test on the rectangle given by the item's top, bottom, left and right. Each edge
     * whose longitude range contains the point is intersected at the point's longitude, and
     * crossings north of the point are counted; an odd count means inside. For example, with top
     * 31, bottom 30, left 120 and right 121, the point (30.5, 120.5) crosses only the top edge, 31
     * > 30.5, so the count is 1 and it is inside. At latitude 31.5 nothing crosses, so it is
     * outside.
     */
    private boolean isInside(OperateAreaResult.OperateAreaItem item, LatLng point) {
        List<LatLng> APoints = new ArrayList<>();
        APoints.add(new LatLng(item.getTop(), item.getLeft()));
        APoints.add(new LatLng(item.getBottom(), item.getLeft()));
        APoints.add(new LatLng(item.getBottom(), item.getRight()));
        APoints.add(new LatLng(item.getTop(), item.getRight()));
        int nCross = 0;
        for (int i = 0; i < APoints.size(); i++) {
            LatLng p1 = APoints.get(i);
            LatLng p2 = APoints.get(( i + 1 ) % APoints.size());
            // The left and right sides have equal longitudes at both ends. They are skipped
            // because the interpolation below would divide by zero.
            if(p1.longitude == p2.longitude) {
                continue;
            }
            if(point.longitude < Math.min(p1.longitude, p2.longitude)) {
                continue;
            }
            // The longitude range is half-open: a point exactly on the right side counts as
            // outside, while one exactly on the left side is tested.
            if(point.longitude >= Math.max(p1.longitude, p2.longitude)) {
                continue;
            }
            // Linear interpolation of the edge's latitude at the point's longitude.
            double x = (point.longitude - p1.longitude) * (p2.latitude - p1.latitude)
                    / (p2.longitude - p1.longitude) + p1.latitude;
            if(x > point.latitude)
                nCross++; //只统计单边交点
         }
         return (nCross % 2 == 1);
    }

    /**
     * Marks the start of this page view for the analytics library; onPause marks its end.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ImmediatelyFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ImmediatelyFragment");
    }

    @Override
    public void onDestroy() {
        // Undoes each registration made during the fragment's life: the IM observers, the
        // recording timer, pending handler messages, the location service binding, the ButterKnife
        // views and the driver-info receiver.
        super.onDestroy();
        if (incomingMessageObserver != null) {
            NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, false);
        }
        if (statusObserver != null) {
            NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, false);
        }
        stopRecordVoice();
        // Runs after stopRecordVoice because cancelling the task posts one last icon message,
        // which must be dropped before the views are unbound.
        mHandler.removeCallbacksAndMessages(null);
        if (isBind) {
            mainPresenter.unbindLocationService();
            isBind = false;
        }
        unbinder.unbind();
        // Pairs with the registration in onActivityCreated.
        mContext.unregisterReceiver(driverInfoReceiver);
    }
}

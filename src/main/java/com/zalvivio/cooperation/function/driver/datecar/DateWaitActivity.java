/*
 * Shows a driver a booked ride while they wait. It draws the computed route and four stop markers,
 * loads the passenger's profile, runs a text and voice chat with that passenger, and lets the
 * driver cancel or set off. onCreate reads the DatePassenger extra and fixes the four route
 * points, then asks the presenter for a route only after the map has loaded; the result arrives in
 * initPath, which closes the loading dialog. The passenger loaded by fetchUserInfo is shared
 * state, since its id number is used to register for messages, send text and record voice. Setting
 * off picks a car, checks GPS and calls dateGo, which opens navigation and finishes this screen.
 */
package com.zalvivio.cooperation.function.driver.datecar;

import com.zalvivio.cooperation.http.HttpConstant;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.base.BaseApplication;
import com.zalvivio.cooperation.function.commondialog.CallTelDialog;
import com.zalvivio.cooperation.function.commondialog.CommonDialog;
import com.zalvivio.cooperation.function.commondialog.LoadingDialog;
import com.zalvivio.cooperation.function.commondialog.NormalTipDialog;
import com.zalvivio.cooperation.function.driver.DriverApiFactory;
import com.zalvivio.cooperation.function.driver.chosecar.CarList;
import com.zalvivio.cooperation.function.driver.chosecar.ChoseCarDialog;
import com.zalvivio.cooperation.function.driver.datecar.model.DatePassenger;
import com.zalvivio.cooperation.function.driver.match.DriverNaviActivity;
import com.zalvivio.cooperation.function.driver.match.cancel.CancelTakeDialog;
import com.zalvivio.cooperation.function.passenger.match.model.Passenger;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar.AddCarActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.identity.IdentificationActivity;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.http.retrofit.api.ApiException;
import com.zalvivio.cooperation.http.retrofit.subscribers.ProgressSubscriber;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnErrorListener;
import com.zalvivio.cooperation.http.retrofit.subscribers.SubscriberOnNextListener;
import com.zalvivio.cooperation.map.amap.CPMapView;
import com.zalvivio.cooperation.util.ConfigUtil;
import com.zalvivio.cooperation.util.ImageUtil;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.zalvivio.cooperation.util.ToastUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 约车等待记录
 *
 */
public class DateWaitActivity extends BaseActivity implements DateWaitContract.View {

    /**
     * Map view whose lifecycle is driven by this activity, through onCreate, onResume, onPause,
     * onSaveInstanceState and onDestroy below.
     */
    @BindView(R.id.mapView)
    CPMapView mapView;

    /**
     * Its tag, "up" or anything else, records whether the message list is hidden or shown; see the
     * msg_show_image case.
     */
    @BindView(R.id.msg_show_image)
    ImageView msgShowImage;

    /**
     * Gets one inflated bubble per message from updateChatText and updateChatVoice. Its child
     * count decides whether the list reappears when the chat panel closes.
     */
    @BindView(R.id.msg_content_container)
    LinearLayout msgContainer;

    /**
     * Scroll wrapper around msgContainer; its visibility, not the container's, is what shows or
     * hides the message list.
     */
    @BindView(R.id.msg_content_container_parent)
    ScrollView msgContainerScroll;

    /**
     * Holds at most one preview bubble, because updateChatOutline clears it before adding each new
     * one.
     */
    @BindView(R.id.chat_msg_layout)
    RelativeLayout chatMsgView;

    /**
     * Full chat panel; while it is visible, the preview bubble in chatMsgView stays hidden.
     */
    @BindView(R.id.chat_layout)
    View chatView;

    @BindView(R.id.passenger_info_layout)
    View passengerInfoView;

    @BindView(R.id.chat_content_edit)
    EditText chatContentEdit;

    @BindView(R.id.switch_voice_image)
    ImageView chatSwitchImage;

    /**
     * Record icon, animated by mHandler while recording and reset to the idle icon when recording
     * stops.
     */
    @BindView(R.id.chat_record_voice_image)
    ImageView recordSwitchImage;

    /**
     * Its text acts as the record state: the record label means idle, and any other text means a
     * recording is in progress.
     */
    @BindView(R.id.chat_record_text)
    TextView chatRecordText;

    /**
     * Parcelable extra "passenger"; onCreate reads it without a null check, so callers must always
     * supply it.
     */
    private DatePassenger datePassenger;
    private DateWaitContract.Presenter mPresenter;

    /**
     * The four route points in driving order: driver's start, pickup, drop-off, driver's end. They
     * are set once in onCreate and reused for the route, the markers and the navigation extras.
     */
    protected NaviLatLng beginPoint = null;
    protected NaviLatLng onPoint = null;
    protected NaviLatLng offPoint = null;
    protected NaviLatLng endPoint = null;

    private AMap aMap;
    private Dialog progress;
    private Context mContext;

    /**
     * Stays null until fetchUserInfo succeeds; the chat and record actions dereference it.
     */
    private Passenger passenger;
    private DriverApiFactory apiFactory;

    /**
     * Route coordinates collected by initPath. It is a field and is never cleared, so each call
     * appends to the points already there.
     */
    private List<LatLng> pointList = new ArrayList<>();
    /**
     * Own avatar URL, shown on outgoing bubbles.
     */
    private String mHeadPath;

    private Timer mVoiceTimer;
    private TimerTask mVoiceTimerTask;
    /**
     * Which of the four recording animation frames is sent next; it cycles 1 to 4 and is not reset
     * when recording stops.
     */
    private int poll_flag = 1;
    /**
     * Created in onCreate on the main thread; the timer task posts to it because a TimerTask runs
     * on the Timer's own thread.
     */
    public Handler mHandler;

    /**
     * Request code for AddCarActivity, matched in onActivityResult.
     */
    public static final int REQUEST_ADD_CAR = 2010;
    /**
     * Message what for icon updates; arg1 carries the drawable resource id to show.
     */
    public static final int VOICE_UPDATE = 2011;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_wait);
        mContext = this;
        ButterKnife.bind(this);
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        // The map must be fetched after mapView.onCreate, since the UI settings below apply to it.
        aMap = mapView.getMap();
        UiSettings mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false); // 隐藏放大缩小按钮
        mUiSettings.setTiltGesturesEnabled(false); // 禁止倾斜地图手势操作
        mUiSettings.setRotateGesturesEnabled(false); // 禁止旋转地图
        Resources resources = mContext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Screen width in pixels, read from the display metrics.
        screenWidth = dm.widthPixels;


        // Presenter built with this view. setPresenter can replace it later.
        mPresenter = new DateWaitPresenter(this);
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == VOICE_UPDATE) {
                    // Applies the frame chosen by the timer task on the main thread, where views
                    // may be changed.
                    recordSwitchImage.setImageResource(msg.arg1);
                }
            }
        };

        // Throws if the intent has no extras; startActivity below copies the caller's Bundle into
        // the extras.
        datePassenger = getIntent().getExtras().getParcelable("passenger");
        // Point Y is used as latitude and X as longitude. For example, a point with x 116.4 and y
        // 39.9 becomes NaviLatLng(39.9, 116.4).
        beginPoint = new NaviLatLng(datePassenger.getWayStartPoint().getY(), datePassenger.getWayStartPoint()
                .getX());
        onPoint = new NaviLatLng(datePassenger.getStartPoint().getY(), datePassenger.getStartPoint().getX());
        offPoint = new NaviLatLng(datePassenger.getEndPoint().getY(), datePassenger.getEndPoint().getX());
        endPoint = new NaviLatLng(datePassenger.getWayEndPoint().getY(), datePassenger.getWayEndPoint().getX());

        // Route calculation waits for the map to load so the polyline and camera move in initPath
        // have a ready map.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                //设置起点和终点，并开始进算导航线路
                mPresenter.calculateDriveRoute(beginPoint, onPoint, offPoint, endPoint);
            }
        });

        apiFactory = DriverApiFactory.create(mContext);

        // Loading dialog that cannot be dismissed by an outside touch; it closes in initPath or
        // onDestroy.
        LoadingDialog.Builder builder = new LoadingDialog.Builder(mContext);
        progress = builder.create();
        progress.setCanceledOnTouchOutside(false);
        progress.show();

        mHeadPath = SharedPreferencesUtil.getStringValue("photoUrl");
        // Loads the profile in parallel with the route; neither waits on the other.
        fetchUserInfo(datePassenger.getNumber());
    }

    /**
     * Posts {"number": number} to the user-info endpoint. Only a reply whose msg equals the
     * success text fills passenger, shows the info card and registers for chat messages. Any other
     * reply leaves passenger null.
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
                    // The user object sits under data.user; if data is missing, optJSONObject
                    // returns null and the next call throws.
                    JSONObject userObject = response.optJSONObject("data").optJSONObject("user");
                    passenger = Passenger.json2Passenger(userObject);
                    if (passenger != null) {
                        initPassengerInfo(passenger);
                        // Messages are observed by the passenger's id number, the same key used to
                        // send text and start recordings.
                        mPresenter.registerMessageObserver(passenger.getIdNumber());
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
     * Fills the info card: the avatar, the surname with a title, and a call button.
     */
    private void initPassengerInfo(Passenger passenger) {
        passengerInfoView.setVisibility(View.VISIBLE);
        ImageView headIV = (ImageView) passengerInfoView.findViewById(R.id.head_image);
        String photoUrl = passenger.getPhotoUrl();

        ImageLoader.getInstance().displayImage(photoUrl, headIV, ImageUtil.getDefaultOptions());

        TextView passName = (TextView) passengerInfoView.findViewById(R.id.driver_name);
        // Gender 0 gets the male title and any other value gets the female title.
        if (passenger.getGender() == 0) {
            passName.setText(passenger.getSurname() + "先生");
        } else {
            passName.setText(passenger.getSurname() + "女士");
        }

        View callLayout = passengerInfoView.findViewById(R.id.match_call_image);
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the number from this method's parameter when the button is tapped.
                showCallTelDialog(passenger.getPhoneNumber());
            }
        });

        // publicPhone 1 hides the call button; any other value shows it.
        if (passenger.getPublicPhone() == 1) {
            callLayout.setVisibility(View.GONE);
        } else {
            callLayout.setVisibility(View.VISIBLE);
        }
    }

    /*
    * 呼叫
    * */
    private void showCallTelDialog(final String tel) {
        // The positive button opens the dialer with "tel:" plus the number through ACTION_DIAL,
        // which prefills the number but does not place the call. Both buttons dismiss the dialog.
        CallTelDialog.Builder builder = new CallTelDialog.Builder(mContext);
        builder.setTel(tel);
        builder.setPositiveButton(new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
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

    @Override
    public void setPresenter(DateWaitContract.Presenter presenter) {
        // Replaces the presenter built in onCreate; later calls all go to the new one.
        mPresenter = presenter;
    }

    @OnClick({R.id.return_layout, R.id.cancel_text, R.id.match_call_image, R.id.chat_msg_image,
            R.id.return_info_layout, R.id.go_layout, R.id.msg_show_image, R.id.switch_text_image,
            R.id.switch_voice_image, R.id.send_msg_text, R.id.trigger_record_layout, R.id.record_cancel_image})
    public void OnClick(View view) {
        InputMethodManager manager;
        switch (view.getId()) {
            case R.id.return_layout:
                // Returns isCancel false so the caller knows the ride still stands. The cancel
                // path returns true.
                Intent data = new Intent();
                data.putExtra("isCancel", false);
                setResult(RESULT_OK, data);
                finish();
                break;

            case R.id.cancel_text:
                showCancelTakeDialog();
                break;

            case R.id.chat_msg_image:
                //显示聊天界面
                msgContainerScroll.setVisibility(View.GONE);
                passengerInfoView.setVisibility(View.GONE);

                chatView.setVisibility(View.VISIBLE);
                chatMsgView.setVisibility(View.GONE);
                // Opening the chat resets the unread icon that the update methods set for incoming
                // messages.
                ImageView msg_read = (ImageView) passengerInfoView.findViewById(R.id.chat_msg_image);
                msg_read.setImageResource(R.mipmap.chat_msg);
                break;

            case R.id.go_layout:
                // Fetches the driver's cars and branches on the count. With one car it is chosen
                // at once; with several, a picker chooses; with none, the add-car prompt opens and
                // the flow resumes in onActivityResult.
                SubscriberOnErrorListener getCarListOnNext = new SubscriberOnErrorListener<CarList>() {
                    @Override
                    public void onNext(CarList carList) {
                        if (carList.getCars().size() == 1) {
                            // startNavigation runs right after the chooseCar request is sent and
                            // does not wait for its reply.
                            chooseCar(carList.getCars().get(0).getId());
                            startNavigation();
                        } else if (carList.getCars().size() > 1) {
                            ChoseCarDialog.Builder builder = new ChoseCarDialog.Builder(mContext);
                            builder.setCarList(carList.getCars());
                            builder.setCallBack(new ChoseCarDialog.CallBack() {
                                @Override
                                public void onSelected(String id) {
                                    //选择完车辆后开始导航
                                    chooseCar(id);
                                    startNavigation();
                                }
                            });
                            builder.create().show();
                        } else {
                            showAddCar();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only an ApiException with code "1478" is handled here. It opens the
                        // identification screen with the stored auth, car and couple statuses.
                        // Other errors get no handling in this listener.
                        if (e instanceof ApiException && "1478".equals(((ApiException) e).getCode())) {
                            MobclickAgent.onEvent(mContext, "0000012");
                            int authStatus = SharedPreferencesUtil.getIntValue("authStatus");

                            int carStatus = SharedPreferencesUtil.getIntValue("driverAuthStatus");
                            //已情侣认证状态
                            int coupleStatus = SharedPreferencesUtil.getIntValue("coupleStatus", 3);
                            Bundle bundle = new Bundle();
                            bundle.putInt("authStatus", authStatus);
                            bundle.putInt("carStatus", carStatus);
                            bundle.putInt("coupleStatus", coupleStatus);
                            IdentificationActivity.startActivity(mContext, bundle);
                        }
                    }
                };
                apiFactory.getCarList(new ProgressSubscriber<>(getCarListOnNext, mContext));
                break;

            case R.id.msg_show_image:
                // The tag can start out as neither value. In that case the first tap takes the
                // else branch, hides the list and sets the tag to "up", so the next tap shows it.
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

            case R.id.return_info_layout: //退出对话
                // The soft keyboard is hidden before the panel goes, so it does not stay open over
                // the map.
                manager = ((InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE));
                manager.hideSoftInputFromWindow(chatView.getWindowToken(), 0);

                chatView.setVisibility(View.GONE);
                passengerInfoView.setVisibility(View.VISIBLE);
                // The message list is shown again only if it holds at least one bubble, which
                // keeps an empty scroll area hidden.
                if (msgContainer.getChildCount() > 0) {
                    msgContainerScroll.setVisibility(View.VISIBLE);
                }
                chatMsgView.setVisibility(View.VISIBLE);
                break;

            case R.id.switch_voice_image:
                //隐藏键盘
                manager = ((InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE));
                manager.hideSoftInputFromWindow(chatView.getWindowToken(), 0);
                // Swaps the text input row for the record row and hides the preview bubble.
                chatView.findViewById(R.id.send_msg_layout).setVisibility(View.GONE);
                chatView.findViewById(R.id.record_voice_layout).setVisibility(View.VISIBLE);
                chatMsgView.setVisibility(View.GONE);
                break;

            case R.id.switch_text_image:
                chatView.findViewById(R.id.record_voice_layout).setVisibility(View.GONE);
                chatView.findViewById(R.id.send_msg_layout).setVisibility(View.VISIBLE);
                break;

            //发送文本消息
            case R.id.send_msg_text:
                // The text is trimmed, so a message of spaces counts as empty.
                String content = chatContentEdit.getText().toString().trim();
                // Empty or whitespace-only input is not sent. The edit box is cleared later by
                // updateChatText when it is called with incoming false, not here.
                if (content.length() != 0) {
                    // Sent to the passenger's id number as a one-to-one session; this throws if
                    // passenger has not loaded yet.
                    IMMessage message = MessageBuilder.createTextMessage(
                            passenger.getIdNumber(), SessionTypeEnum.P2P, content);
                    NIMClient.getService(MsgService.class).sendMessage(message, true);
                }
                break;

            case R.id.trigger_record_layout: //点击录音
                // A recording is started when the label shows the record text and sent otherwise.
                // For example, the first tap shows the cancel button, starts the animation,
                // switches the label and starts recording; the second tap restores everything and
                // sends.
                if ("点击录音".equals(chatRecordText.getText().toString())) {
                    chatView.findViewById(R.id.record_cancel_image).setVisibility(View.VISIBLE);
                    startRecordVoiceUI();
                    chatRecordText.setText("点击发送");
                    mPresenter.startRecordVoice(passenger.getIdNumber());
                } else {
                    chatRecordText.setText("点击录音");
                    // false sends the recording here. The cancel case passes true to discard it.
                    mPresenter.stopRecordVoice(false);
                    stopRecordVoiceUI();
                    recordSwitchImage.setImageResource(R.mipmap.chat_record_voice);
                    chatView.findViewById(R.id.record_cancel_image).setVisibility(View.GONE);
                }
                break;

            case R.id.record_cancel_image: //取消发送
                // Discards the recording and resets the same UI as the send path: the label, the
                // idle icon and the hidden cancel button.
                mPresenter.stopRecordVoice(true);
                stopRecordVoiceUI();
                chatView.findViewById(R.id.record_cancel_image).setVisibility(View.GONE);
                recordSwitchImage.setImageResource(R.mipmap.chat_record_voice);
                chatRecordText.setText("点击录音");
                break;
        }
    }

    /**
     * Navigation starts only with GPS on; otherwise a hint dialog shows and the driver must tap go
     * again.
     */
    private void startNavigation() {
        if (ConfigUtil.isOPenGps(mContext)) {
            dateGo();
        } else {
            showMissingGpsDialog();
        }
    }

    /**
     * 未开启GPS，弹窗提示
     */
    private void showMissingGpsDialog() {
        // Single-button hint that only dismisses, so nothing is retried when GPS is later turned
        // on.
        CommonDialog.Builder builder = new CommonDialog.Builder(mContext);
        builder.setMessage(R.string.string_help_gps);
        builder.setClickTitle("确定");
        builder.setClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void showCancelTakeDialog() {
        // The builder is final so the click handler can read the reason id the driver chose, at
        // the moment of the tap.
        final CancelTakeDialog.Builder builder = new CancelTakeDialog.Builder(mContext);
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
     * Posts {"rejectId": id} to the driver-reject endpoint. On the success text it returns
     * isCancel true and finishes; on any other msg it shows a toast and stays open.
     */
    private void driverCancelTake(String rejectId) {
        JSONObject json = new JSONObject();
        try {
            json.put("rejectId", rejectId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.post(mContext, HttpConstant.DREJECT_TAKE, json.toString(),
                new MyJsonHttpResponseHandler(mContext) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        // A reply without msg is ignored quietly; the dialog has already been
                        // dismissed by then.
                        if (!response.has("msg")) {
                            return;
                        }
                        String msg = response.optString("msg");
                        LogUtil.i("取消搭乘信息", msg);
                        if (msg.equals("操作成功")) {
                            Intent data = new Intent();
                            data.putExtra("isCancel", true);
                            setResult(RESULT_OK, data);
                            finish();
                        } else {
                            ToastUtil.show(mContext, "取消搭乘失败！");
                        }
                    }

                    @Override
                    public void onFailure(Throwable arg0, String arg1) {
                        super.onFailure(arg0, arg1);
                    }
                });
    }

    /**
     * Tells the server which car to use; the reply body is ignored, and only the progress
     * subscriber reacts to it.
     */
    private void chooseCar(String carId) {
        SubscriberOnNextListener chooseCarOnNext = new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String content) {
            }
        };
        apiFactory.chooseCar(new ProgressSubscriber<>(chooseCarOnNext, mContext), carId);
    }

    private void showAddCar() {
        // The positive button opens AddCarActivity for a result with isReturn true. The flow
        // continues in onActivityResult under REQUEST_ADD_CAR.
        NormalTipDialog.Builder builder = new NormalTipDialog.Builder(mContext);
        builder.setMessage(com.zalvivio.cooperation.R.string.string_add_car);
        builder.setCancelName("暂不添加");
        builder.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MobclickAgent.onEvent(mContext, "0000014");

                Intent intent = new Intent(mContext, AddCarActivity.class);
                intent.putExtra("isReturn", true);
                startActivityForResult(intent, REQUEST_ADD_CAR);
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

    /*
    * incoming为true表示为他人发送
    * */
    @Override
    public void updateChatText(String content, boolean incoming) {
        // Any new bubble makes the list visible again, even if the driver had collapsed it.
        // Incoming bubbles use the in layout, the passenger's photo and the unread icon. Outgoing
        // bubbles use the out layout and own photo, and also clear the edit box.
        if (msgContainerScroll.getVisibility() == View.GONE) {
            msgContainerScroll.setVisibility(View.VISIBLE);
        }
        View view;
        TextView contentText;
        if (incoming) {
            view = LayoutInflater.from(mContext).inflate(R.layout.part_navi_port_msg_in, null);
            contentText = (TextView) view.findViewById(R.id.msg_content);
            contentText.setBackgroundResource(R.mipmap.chat_msg_content_me);
            view.findViewById(R.id.voice_content).setVisibility(View.GONE);
            ImageView headerImage = (ImageView) view.findViewById(R.id.header_image);
            ImageLoader.getInstance().displayImage(passenger.getPhotoUrl(), headerImage,
                    ImageUtil.getDefaultOptions());

            //显示有新信息
            ImageView msg_read = (ImageView) findViewById(R.id.chat_msg_image);
            // Looked up in the activity's own view tree, unlike the chat case, which searches
            // passengerInfoView.
            msg_read.setImageResource(R.mipmap.chat_msg_unread);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.part_navi_port_msg_out, null);
            contentText = (TextView) view.findViewById(R.id.msg_content);
            contentText.setBackgroundResource(R.mipmap.chat_msg_content_ta);
            view.findViewById(R.id.voice_content).setVisibility(View.GONE);
            ImageView headerImage = (ImageView) view.findViewById(R.id.header_image);
            ImageLoader.getInstance().displayImage(mHeadPath, headerImage, ImageUtil.getDefaultOptions());
            // The outgoing branch clears the input only once the sent message comes back through
            // this callback.
            chatContentEdit.setText("");
            chatView.findViewById(R.id.send_msg_text).setVisibility(View.VISIBLE);
        }

        contentText.setText(content);
        msgContainer.addView(view);
    }

    /**
     * Builds a voice bubble the same way as updateChatText, with the text hidden and the voice row
     * shown. Tapping anywhere on the bubble plays audioPath.
     */
    @Override
    public void updateChatVoice(final String audioPath, String duration, boolean incoming) {
        if (msgContainerScroll.getVisibility() == View.GONE) {
            msgContainerScroll.setVisibility(View.VISIBLE);
        }
        View view;
        if (incoming) {
            view = LayoutInflater.from(mContext).inflate(R.layout.part_navi_port_msg_in, null);
            view.findViewById(R.id.msg_content).setVisibility(View.GONE);
            view.findViewById(R.id.voice_content).setVisibility(View.VISIBLE);
            ImageView headerImage = (ImageView) view.findViewById(R.id.header_image);
            ImageLoader.getInstance().displayImage(passenger.getPhotoUrl(), headerImage,
                    ImageUtil.getDefaultOptions());

            //显示有新信息
            ImageView msg_read = (ImageView) findViewById(R.id.chat_msg_image);
            msg_read.setImageResource(R.mipmap.chat_msg_unread);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.part_navi_port_msg_out, null);
            view.findViewById(R.id.msg_content).setVisibility(View.GONE);
            view.findViewById(R.id.voice_content).setVisibility(View.VISIBLE);
            ImageView headerImage = (ImageView) view.findViewById(R.id.header_image);
            ImageLoader.getInstance().displayImage(mHeadPath, headerImage, ImageUtil.getDefaultOptions());
        }

        final TextView durationText = (TextView) view.findViewById(R.id.voice_duration);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //播放语音
                mPresenter.startPlayerVoice(audioPath);
                //更新语音时长颜色
                durationText.setTextColor(Color.parseColor("#333333"));
            }
        });

        // Duration gets a trailing apostrophe, so "5" shows as 5'.
        durationText.setText(duration + "'");
        msgContainer.addView(view);
    }

    /**
     * Shows the latest message as one preview bubble above the map. For voice, content holds the
     * duration rather than text. The preview is visible only while the chat panel is closed.
     */
    @Override
    public void updateChatOutline(final String audioPath, String content, boolean isText, boolean incoming) {
        if (chatView.getVisibility() == View.GONE) {
            chatMsgView.setVisibility(View.VISIBLE);
        } else {
            chatMsgView.setVisibility(View.GONE);
        }
        // Clearing first keeps only the newest message in the preview.
        chatMsgView.removeAllViews();
        View view;
        TextView contentText;
        view = LayoutInflater.from(mContext).inflate(R.layout.part_navi_port_msg, null);
        contentText = (TextView) view.findViewById(R.id.msg_content);

        if (isText) {
            contentText.setText(content);
            view.findViewById(R.id.voice_content).setVisibility(View.GONE);
        } else {
            final TextView durationText = (TextView) view.findViewById(R.id.voice_duration);
            contentText.setVisibility(View.GONE);
            view.findViewById(R.id.voice_content).setVisibility(View.VISIBLE);
            // Only the top info row plays the clip here, unlike updateChatVoice, where the whole
            // bubble is clickable.
            view.findViewById(R.id.top_info_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //播放语音
                    mPresenter.startPlayerVoice(audioPath);
                    //更新语音时长颜色
                    durationText.setTextColor(Color.parseColor("#333333"));
                }
            });
            durationText.setText(content + "'");
        }

        ImageView headerImage = (ImageView) view.findViewById(R.id.header_image);
        // Only incoming previews switch the chat icon to unread.
        if (incoming) {
            ImageLoader.getInstance().displayImage(passenger.getPhotoUrl(), headerImage,
                    ImageUtil.getDefaultOptions());
            //显示有新信息
            ImageView msg_read = (ImageView) findViewById(R.id.chat_msg_image);
            msg_read.setImageResource(R.mipmap.chat_msg_unread);
        } else {
            ImageLoader.getInstance().displayImage(mHeadPath, headerImage, ImageUtil.getDefaultOptions());
        }
        chatMsgView.addView(view);
    }

    /**
     * Asks the server to start the trip. On success it marks the driver status as 1, opens
     * DriverNaviActivity with GPS on, ui mode 1 and the driver's start and end points, then
     * finishes this screen.
     */
    private void dateGo() {
        SubscriberOnNextListener onNext = new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String content) {
                //更新司机状态为接爱中
                BaseApplication.getInstance().setDriverStatus(1);

                Intent intent = new Intent(mContext, DriverNaviActivity.class);
                intent.putExtra("gps", true);
                intent.putExtra("uiParam", 1);
                // LatLonPoint is built as latitude then longitude, from the NaviLatLng values set
                // in onCreate.
                intent.putExtra("beginPoint", new LatLonPoint(beginPoint.getLatitude(),
                        beginPoint.getLongitude()));
                intent.putExtra("endPoint", new LatLonPoint(endPoint.getLatitude(),
                        endPoint.getLongitude()));
                startActivity(intent);
                finish();
            }
        };
        apiFactory.dateGo(new ProgressSubscriber<>(onNext, mContext));
    }

    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时，必须调用mMapView. onResume ()
        mapView.onResume();
        // Page name for analytics; it must match the onPageEnd call in onPause.
        MobclickAgent.onPageStart("DateWaitActivity"); //统计页面
        MobclickAgent.onResume(this); //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时，必须调用mMapView. onPause ()，已暂停地图的绘制
        mapView.onPause();
        MobclickAgent.onPageEnd("DateWaitActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView. onSaveInstanceState (outState)，实现地图生命周期管理
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // The map, the navigation listener and the message observer are released here, and the
        // loading dialog is closed if the route never arrived.
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
        mapView.onDestroy();
        mPresenter.removeAMapNaviListener();
        mPresenter.unRegisterObserver();
        if (progress != null) {
            progress.dismiss();
        }
    }

    /**
     * 在地图上标记起点和终点
     */
    private void initStartEndMarker(AMapNaviPath path) {
        // Adds four markers, for the driver's start, pickup, drop-off and end, then fits the
        // camera to the path bounds.
        MarkerOptions startMO = new MarkerOptions();
        startMO.position(new LatLng(beginPoint.getLatitude(), beginPoint.getLongitude()));
        startMO.icon(BitmapDescriptorFactory.fromResource(R.mipmap.car));
        aMap.addMarker(startMO);

        MarkerOptions onMO = new MarkerOptions();
        onMO.position(new LatLng(onPoint.getLatitude(), onPoint.getLongitude()));
        onMO.icon(BitmapDescriptorFactory.fromResource(R.mipmap.date_on_point));
        aMap.addMarker(onMO);

        MarkerOptions offMO = new MarkerOptions();
        offMO.position(new LatLng(offPoint.getLatitude(), offPoint.getLongitude()));
        offMO.icon(BitmapDescriptorFactory.fromResource(R.mipmap.date_off_point));
        aMap.addMarker(offMO);

        MarkerOptions endMO = new MarkerOptions();
        endMO.position(new LatLng(endPoint.getLatitude(), endPoint.getLongitude()));
        endMO.icon(BitmapDescriptorFactory.fromResource(R.mipmap.date_end_point));
        aMap.addMarker(endMO);

        // Three padding values are dp_10 and the last is dp_120, which leaves extra room on one
        // side for the views laid over the map.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(path.getBoundsForPath(),
                (int) getResources().getDimension(R.dimen.dp_10), (int) getResources().getDimension(R.dimen.dp_10),
                (int) getResources().getDimension(R.dimen.dp_10), (int) getResources().getDimension(R.dimen.dp_120)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled add-car screen leaves the driver here with no car
        // chosen.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ADD_CAR:
                    // Navigation resumes only when the add screen reports isAdd true together with
                    // the new carId.
                    boolean isAdd = data.getBooleanExtra("isAdd", false);
                    if (isAdd) {
                        String carId = data.getStringExtra("carId");
                        chooseCar(carId);
                        startNavigation();
                    }
            }
        }
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes without setting a result, unlike return_layout, so the caller receives the
        // default cancelled result and no isCancel extra.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private int screenWidth;

    @Override
    public void initPath(AMapNaviPath path) {
        // Flattens every step's coordinates, in step order, into pointList to form one polyline.
        // For example, steps with 3 and 5 points add 8 points.
        List<AMapNaviStep> steps = path.getSteps();
        for (AMapNaviStep step : steps) {
            List<NaviLatLng> llps = step.getCoords();
            for (NaviLatLng llp : llps) {
                LatLng latLng = new LatLng(llp.getLatitude(), llp.getLongitude());
                pointList.add(latLng);
            }
        }
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.addAll(pointList);
        polylineOptions.color(Color.parseColor("#36a4f6"));
        // Width is 20 pixels, and the colour is the same blue for the whole route.
        polylineOptions.width(20);
        aMap.addPolyline(polylineOptions);

        // Markers are drawn after the polyline, so they appear on top of it.
        initStartEndMarker(path);
        //路径加载成功，取消进度条显示
        progress.dismiss();
    }

    /**
     * Cancelling the task first runs its overridden cancel, which posts the idle icon. Both
     * references are nulled so startRecordVoiceUI builds fresh ones, since a cancelled Timer
     * cannot schedule again.
     */
    public void stopRecordVoiceUI() {
        if (mVoiceTimerTask != null) {
            mVoiceTimerTask.cancel();
            mVoiceTimerTask = null;
        }
        if (mVoiceTimer != null) {
            mVoiceTimer.cancel();
            mVoiceTimer = null;
        }
    }

    public void startRecordVoiceUI() {
        // The timer and task are created only when absent, so a second call while recording
        // schedules nothing new.
        if (mVoiceTimer == null) {
            mVoiceTimer = new Timer();
        }

        if (mVoiceTimerTask == null) {
            mVoiceTimerTask = new TimerTask() {
                public void run() {
                    Message msg = mHandler.obtainMessage();
                    msg.what = VOICE_UPDATE;
                    // The animation cycles through four frames. With a 10 ms delay and a 600 ms
                    // period, frames 1, 2, 3, 4 post at 10, 610, 1210 and 1810 ms, and frame 1
                    // returns at 2410 ms.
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
                    // Advances after posting and wraps 4 back to 1, so the cycle repeats.
                    poll_flag++;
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
            mVoiceTimer.schedule(mVoiceTimerTask, 10, 600);
        }
    }

    /**
     * Copies the caller's Bundle into the extras; it must contain the "passenger" parcelable that
     * onCreate reads.
     */
    public static void startActivity(Context context, Bundle data) {
        Intent intent = new Intent(context, DateWaitActivity.class);
        intent.putExtras(data);
        context.startActivity(intent);
    }
}

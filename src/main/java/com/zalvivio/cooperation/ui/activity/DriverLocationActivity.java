/*
 * Shows a driver's map during a carpool run and walks the driver through one passenger ride:
 * waiting, pickup, drop-off and finish. onCreate draws the candidate pickup and drop-off points,
 * takes one quick location fix, binds LocationService and registers a receiver for the
 * passenger-info action. Broadcasts to that receiver then drive the screen. A status "2"
 * broadcast, or a "4" UIStatus at launch, switches to the pickup view, resolves the passenger's
 * two fixed points, fetches the passenger's profile and fills the info panel. The panel's buttons
 * post take-on, take-off and cancel requests, and successful replies update the views and the
 * driver status held in BaseApplication. mBound and mReceiverRegistered record what is still
 * attached, so the end-trip dialog and onDestroy each release it only once.
 */
package com.zalvivio.cooperation.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.constant.Constant;
import com.zalvivio.cooperation.function.base.BaseApplication;
import com.zalvivio.cooperation.app.LocationService;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyAsyncHttpResponseHandler;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.map.amap.CPAMapLocationClient;
import com.zalvivio.cooperation.map.amap.CPMapView;
import com.zalvivio.cooperation.map.amap.CPLatLng;
import com.zalvivio.cooperation.function.passenger.match.model.FixedPoint;
import com.zalvivio.cooperation.function.driver.match.OutlinePassenger;
import com.zalvivio.cooperation.function.passenger.match.model.Passenger;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.HomeActivity;
import com.zalvivio.cooperation.function.driver.match.AppearPassengerDialog;
import com.zalvivio.cooperation.function.commondialog.CallTelDialog;
import com.zalvivio.cooperation.function.driver.match.cancel.CancelTakeDialog;
import com.zalvivio.cooperation.ui.dialog.CarbonConsumeDialog;
import com.zalvivio.cooperation.function.commondialog.NormalTipDialog;
import com.zalvivio.cooperation.function.driver.match.PassengerCancelDialog;
import com.zalvivio.cooperation.function.view.LabelShortView;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.MapUtil;
import com.zalvivio.cooperation.util.TTSBaidu2;
import com.zalvivio.cooperation.util.ToastUtil;
import com.zalvivio.cooperation.util.UnitUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wangjie.shadowviewhelper.ShadowProperty;
import com.wangjie.shadowviewhelper.ShadowViewHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverLocationActivity extends BaseActivity implements View.OnClickListener {

	private CPMapView mapView;
	private AMap aMap;
	private Passenger passenger;
	private Dialog cancelDialog;
	private Dialog passengerCancelDialog;
	private Marker driverMarker;
	private FixedPoint onFixedPoint;
	private FixedPoint offFixedPoint;
	private Context mContext;
	private AppearPassengerDialog appearPassengerDialog;
	private LocationService locationService;
	private boolean mBound;
	private boolean mReceiverRegistered;
	private CPAMapLocationClient cpaMapLocationClient;
	/**
	 * Previous driver position. showDriverLocation turns the car icon by the angle from this point
	 * to the new one, so while it is null the marker is drawn unrotated.
	 */
	private LatLng lastCurrent;
	private View passengerInfoView;
	private ArrayList<FixedPoint> takeOnPointsList;
	private ArrayList<FixedPoint> takeOffPointsList;
	private Marker startMarker;
	private Marker endMarker;
	private Dialog takeOffDialog;
	private String tag;
	private View startEndView;
	/**
	 * Created during field initialization on the main thread, so runnables posted to it run on the
	 * UI thread.
	 */
	private Handler mHandler = new Handler();
	private View searchView;
	private ImageView slideView;
	/**
	 * One-shot flag. The search animation starts on the first window focus gain and the flag is
	 * then cleared. A "4" UIStatus clears it in onCreate, so the animation never starts in that
	 * case.
	 */
	private boolean slideEnable = true;
	protected TTSBaidu2 mTtsManager;
	/**
	 * Launch status from the intent extras. "4" means the activity opens already in the pickup
	 * stage, and fetchUserInfo resets it to "0" after applying that stage once. The end-trip
	 * dialog also reads it to choose where to go.
	 */
	private String UIStatus;
	private RelativeLayout titleLayout;

	/**
	 * The bundle must carry the takeOnPoints and takeOffPoints lists, tag and UIStatus, because
	 * onCreate iterates both lists directly. When UIStatus is "4" it must also carry
	 * outlinePassenger.
	 */
	public static void startActivity(Context context, Bundle bundle) {
		Intent intent = new Intent(context, DriverLocationActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_location);
		mContext = this;
		mapView = (CPMapView) findViewById(R.id.mapView);
		// The map view must receive onCreate with the saved state before getMap is used.
		mapView.onCreate(savedInstanceState);
		aMap=mapView.getMap();
		aMap.getUiSettings().setZoomControlsEnabled(false);
		
		Bundle bundle = getIntent().getExtras();
		takeOnPointsList = bundle.getParcelableArrayList("takeOnPoints");
		takeOffPointsList = bundle.getParcelableArrayList("takeOffPoints");
		tag = bundle.getString("tag");
		
		TextView tvTag = (TextView) findViewById(R.id.title_name);
		tvTag.setText(tag);
		
		// Every candidate point gets a marker first. initTakeOnStatus later clears them all when a
		// passenger is matched.
		for (FixedPoint onPoint : takeOnPointsList) {
			initFixedPoint(onPoint, R.mipmap.custom_start_unchecked);
		}
		
		for (FixedPoint offPoint : takeOffPointsList) {
			initFixedPoint(offPoint, R.mipmap.custom_end_unchecked);
		}
		
		// This one-time fix lets the camera center on the driver right away. The listener stops
		// the client after its first callback, and later positions arrive through
		// passengerInfoReceiver.
		cpaMapLocationClient = new CPAMapLocationClient(mContext);
		cpaMapLocationClient.start(new CPAMapLocationClient.OnRequestLocation() {
			@Override
			public void onLocationChanged(CPLatLng cpLatLng) {
				// 更新司机位置
				showDriverLocation(cpLatLng.getCurrent());
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cpLatLng.getCurrent(),16));
				cpaMapLocationClient.stop();
			}
		});

		// 启动后台定位服务
		Intent bgLocationService = new Intent(mContext, LocationService.class);
		// Binding is asynchronous. locationService stays null until onServiceConnected runs
		// bindSuccess.
		mContext.bindService(bgLocationService, mConnection, Context.BIND_AUTO_CREATE);
		
		// 动态注册广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zalvivio.cooperation.passenger.info");
		// From Android 13 the receiver is registered as not exported, so other apps cannot deliver
		// to it. Older versions instead require senders to hold Constant.BROADCAST_PERMISSION.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(passengerInfoReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(passengerInfoReceiver, intentFilter, Constant.BROADCAST_PERMISSION, null);
		}
		// Recorded so onDestroy does not unregister again after the end-trip dialog already did.
		// Unregistering a receiver that is not registered throws IllegalArgumentException.
		mReceiverRegistered = true;
		
		passengerInfoView = findViewById(R.id.passenger_info_view);
		
		Resources resources = mContext.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		// Width in pixels. displayStartEndIcon later uses it as both the width and the height of
		// the camera bounds area.
		screenWidth = dm.widthPixels;
		
		findViewById(R.id.cancel_route).setOnClickListener(this);
		
		titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		startEndView = findViewById(R.id.start_end_info_layout);

		// The shadow is semi-transparent black, with a radius taken from the dp_3 dimension
		// resource.
		ShadowProperty sp = new ShadowProperty().setShadowColor(0x77000000).setShadowRadius((int)getResources().getDimension(R.dimen.dp_3));
		ShadowViewHelper.bindShadowHelper(sp, startEndView);

		UIStatus = getIntent().getExtras().getString("UIStatus");
		
		searchView = findViewById(R.id.slide_search_view);
		slideView = (ImageView) searchView.findViewById(R.id.slide_search_item);

		// The ride is already at pickup when the screen opens. The pickup view is built from the
		// passed outlinePassenger, and the camera target stands in as the current position because
		// no location fix has arrived yet.
		if("4".equals(UIStatus)){
			slideEnable = false;
			OutlinePassenger outlinePassenger = getIntent().getExtras().getParcelable("outlinePassenger");
			initTakeOnStatus(outlinePassenger, aMap.getCameraPosition().target);
		}

		initViewShadow();
		
		// 初始化语音引擎
		mTtsManager = TTSBaidu2.getInstance(getApplicationContext());
		// The engine must be ready before the receiver's status "2" branch calls playText; that
		// branch also checks it for null.
		mTtsManager.init();
		mTtsManager.startSpeaking();
		
	}
	
	/**
	 * Binds a shadow to the passenger panel and sets its bottom, left and right margins to minus
	 * the shadow offset. This pushes the panel outward by that offset on those three sides; an
	 * offset of 6 px gives margins of -6.
	 */
	private void initViewShadow() {
		ShadowProperty passengerInfoShadow = new ShadowProperty().setShadowColor(0x77000000).setShadowRadius((int)getResources().getDimension(R.dimen.dp_3));
		ShadowViewHelper.bindShadowHelper(passengerInfoShadow, passengerInfoView);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) passengerInfoView.getLayoutParams();
		lp.bottomMargin = -passengerInfoShadow.getShadowOffset();
		lp.leftMargin = -passengerInfoShadow.getShadowOffset();
		lp.rightMargin = -passengerInfoShadow.getShadowOffset();
		passengerInfoView.setLayoutParams(lp);
	}

	/**
	 * Focus arrives after layout, so initSearchAnimation can read measured widths. slideEnable
	 * limits this to the first focus gain.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(slideEnable){
			searchView.setVisibility(View.VISIBLE);
			initSearchAnimation();
			slideEnable = false;
		}
	}

	/**
	 * 初始化找人动画
	 */
	private void initSearchAnimation() {
		// The worker thread only posts to mHandler, so the animation is built and started on the
		// UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The item slides from its start to 1 - slideWidth/searchWidth of its
						// parent's width. Take a 100 px item in a 500 px bar that is its parent:
						// the end is 0.8, so the item's right edge stops at the bar's right edge.
						TranslateAnimation ta1 = new TranslateAnimation(
								Animation.RELATIVE_TO_PARENT, 0.0f,
								Animation.RELATIVE_TO_PARENT, 
								1.0f - (slideView.getMeasuredWidth() * 1.0f)
										/ (searchView.getMeasuredWidth()),
								Animation.RELATIVE_TO_PARENT, 0.0f,
								Animation.RELATIVE_TO_PARENT, 0.0f);
						ta1.setDuration(2000);
						ta1.setStartTime(0);
						// Integer.MAX_VALUE repeats with REVERSE make the item sweep back and
						// forth, 2000 ms each way, until initTakeOnStatus clears the animation.
						ta1.setRepeatCount(Integer.MAX_VALUE);
						ta1.setRepeatMode(Animation.REVERSE);
						slideView.startAnimation(ta1);
					}
				});
			}
		}).start();
	}
	
	/**
	 * FixedPoint keeps longitude in x and latitude in y, so LatLng takes getY first. The id and
	 * name go into the marker's snippet and title. The Marker is not kept, so these markers are
	 * removed only by aMap.clear.
	 */
	private void initFixedPoint(FixedPoint fixedPoint, int drawable) {
		MarkerOptions endMO = new MarkerOptions();
		endMO.anchor(0.5f, 1);
		endMO.draggable(true);
		endMO.icon(BitmapDescriptorFactory.fromResource(drawable));
		LatLng endPoint = new LatLng(fixedPoint.getY(), fixedPoint.getX());
		endMO.position(endPoint);
		endMO.snippet(fixedPoint.getId());
		endMO.title(fixedPoint.getName());
		aMap.addMarker(endMO);
	}
	

	private int screenWidth;

	/**
	 * Every broadcast carries the driver position in "current", which moves the car marker first.
	 * "status" then picks the stage. "2" announces a new passenger by speech and enters the pickup
	 * view. "4" shows the distance to the drop-off point and "-2" the distance to the pickup
	 * point. "-1" shows the passenger-cancel dialog with "reason". Any other status only moves the
	 * marker.
	 */
	private BroadcastReceiver passengerInfoReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			String status = bundle.getString("status");
			LatLng current = bundle.getParcelable("current");
			
			showDriverLocation(current);// 每次都更新司机位置
			if("2".equals(status)){//发出通知
				if(mTtsManager != null){
					mTtsManager.playText("有乘客请求顺风车");
				}
				
				OutlinePassenger outlinePassenger = bundle.getParcelable("outlinePassenger");
				initTakeOnStatus(outlinePassenger, current);
			}else if("4".equals(status)){//上车状态
				// Uses the offFixedPoint that initTakeOnStatus or getFixedInfo set for the current
				// passenger.
				initStartEndInfoView(offFixedPoint, current, false);
			}else if("-2".equals(status)){
				initStartEndInfoView(onFixedPoint, current, true);
			}else if("-1".equals(status)){
				String reason = bundle.getString("reason");
				showPCancelDialog(reason);
			}
		}
	};
	
	/**
	 * Runs only once the binding has delivered locationService. It starts continuous location and
	 * hands the pickup candidates to the service's driver-location task.
	 */
	private void bindSuccess() {
		locationService.startLongLocation();
		locationService.commitDriverLocationTask(takeOnPointsList);
	}

	/**
	 * This instance is also the token for unbindService, so the same object must be passed to both
	 * bind and unbind.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			LocationService.LocBinder binder = (LocationService.LocBinder) service;
			locationService = binder.getService();
			// Set before bindSuccess, so the flag is true whenever locationService is usable.
			mBound = true;
			bindSuccess();
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			// mBound guards the unbinds in showCancelDialog and onDestroy.
			mBound = false;
		}
	};

	/**
	 * Posts the passenger number as {"number": id}. Only a reply whose msg equals the success text
	 * "操作成功" is applied. In that case the user object is parsed, the arrival dialog is shown and
	 * the info panel is filled.
	 */
	private void fetchUserInfo(String userId) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("number", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/v2/info/userinfo", jo.toString(), new MyJsonHttpResponseHandler(mContext){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				String msg = response.optString("msg");
				if("操作成功".equals(msg)){
					JSONObject dataJO = response.optJSONObject("data");
					JSONObject userJO = dataJO.optJSONObject("user");
					passenger = Passenger.json2Passenger(userJO);
					
					showAppearPassengerDialog(passenger);
					
					initPassengerInfo(passenger);
					
					// Completes a launch in the pickup stage by going straight to the taken-on
					// layout. Resetting UIStatus to "0" stops later profile fetches from skipping
					// the confirm step.
					if("4".equals(UIStatus)){
						initTakeOnView();
						UIStatus = "0";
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
	 * Shows the panel in its confirm stage, with the cancel/confirm row visible and the take-off
	 * row hidden. Clicks on cancel and take-on are routed to onClick.
	 */
	private void initPassengerInfo(final Passenger passenger) {
		passengerInfoView.setVisibility(View.VISIBLE);
		findViewById(R.id.cancel_take_layout).setOnClickListener(this);
		passengerInfoView.findViewById(R.id.take_off_layout).setVisibility(View.GONE);
		passengerInfoView.findViewById(R.id.cancel_confirm_layout).setVisibility(View.VISIBLE);
		passengerInfoView.findViewById(R.id.take_on_layout).setOnClickListener(this);
		passengerInfoView.findViewById(R.id.take_off_layout).setVisibility(View.GONE);
		
		ImageView headIV = (ImageView) passengerInfoView.findViewById(R.id.driver_header);
		
		String photoUrl = passenger.getPhotoUrl();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.mipmap.default_header) // 设置图片下载期间显示的图片
		.showImageOnFail(R.mipmap.default_header) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
		.showImageForEmptyUri(R.mipmap.default_header)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();// 构建完成

		ImageLoader.getInstance().displayImage(photoUrl, headIV, options);
		
		TextView passName = (TextView) passengerInfoView.findViewById(R.id.driver_name);
		// Gender 0 appends "先生" to the surname; any other value appends "女士".
		if(passenger.getGender() == 0){
			passName.setText(passenger.getSurname() + "先生");
		}else{
			passName.setText(passenger.getSurname() + "女士");
		}
		
		RelativeLayout  callLayout = (RelativeLayout) passengerInfoView.findViewById(R.id.call_layout);
		callLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCallTelDialog(passenger.getPhoneNumber());
			}
		});
		
		//判断看允不允许拨电话
		if(passenger.getPublicPhone() == 1){
			// A publicPhone of 1 makes the call area unclickable and gives it the call_ta_enable
			// background. Any other value enables it, and a click then opens showCallTelDialog
			// with the passenger's number.
			callLayout.setClickable(false);
			callLayout.setBackgroundResource(R.drawable.call_ta_enable);
		}else {
			callLayout.setClickable(true);
			callLayout.setBackgroundResource(R.drawable.call_ta);
		}
		
		LabelShortView labelShortView = (LabelShortView) passengerInfoView.findViewById(R.id.label_layout);
		// Hobbies come as a comma-separated string. "a,b" gives two labels, while an empty string
		// splits into a single "", which the check treats as no labels.
		String[] hobbys = passenger.getHobbys().split(",");
		if(hobbys != null && !"".equals(hobbys[0])){
			labelShortView.setText(hobbys);
		}
		
		// The carbon_man badge shows only for passenger status 2, 3 or 4.
		if(passenger.getStatus() > 1 && passenger.getStatus() < 5){
			passengerInfoView.findViewById(R.id.carbon_man).setVisibility(View.VISIBLE);
		}else{
			passengerInfoView.findViewById(R.id.carbon_man).setVisibility(View.GONE);
		}
	}

	/**
	 * 转为上车状态
	 * 
	 * @param outlinePassenger
	 * @param current
	 */
	private void initTakeOnStatus(OutlinePassenger outlinePassenger, LatLng current) {
		// Switching to pickup stops the search animation and hides the search bar and title. It
		// then clears every marker, including the candidate points and the car, and sets driver
		// status 2.
		if(slideView != null){
			slideView.clearAnimation();
		}
		if(searchView != null){
			searchView.setVisibility(View.GONE);
		}
		aMap.clear();
		BaseApplication.getInstance().setDriverStatus(2);
		titleLayout.setVisibility(View.GONE);
		
		// Both points are looked up locally by id first. If either is missing, both are requested
		// from the server in getFixedInfo, which then builds the same views when its reply
		// arrives.
		onFixedPoint = BaseApplication.getInstance().queryFixedPointById(outlinePassenger.getStartPoint());
		offFixedPoint = BaseApplication.getInstance().queryFixedPointById(outlinePassenger.getEndPoint());

		if (onFixedPoint == null || offFixedPoint == null) {
			getFixedInfo(current, outlinePassenger.getStartPoint(), outlinePassenger.getEndPoint());
		} else {
			initStartEndInfoView(onFixedPoint, current, true);

			displayStartEndIcon(onFixedPoint, offFixedPoint, current);
		}
		
		// The profile request runs whichever path resolved the points.
		fetchUserInfo(outlinePassenger.getNumber());
	}

	/**
	 * 初始化顶部导航走进点View
	 * @param fixedPoint
	 * @param current
	 */
	private void initStartEndInfoView(FixedPoint fixedPoint, LatLng current, boolean flag) {
		startEndView.setVisibility(View.VISIBLE);
		
		// flag true shows the pickup row and false the drop-off row, each with the straight-line
		// distance from current. Below 1000 the meter count shows as is, so 850 gives "850" with
		// "m". From 1000 up the unit is km and the value comes from UnitUtil.getKM.
		int distance = MapUtil.getStraightDistance(current, fixedPoint);
		
		if(flag){
			startEndView.findViewById(R.id.end_layout).setVisibility(View.GONE);
			startEndView.findViewById(R.id.start_layout).setVisibility(View.VISIBLE);
			TextView startName = (TextView) startEndView.findViewById(R.id.start_name);
			startName.setText("上车点-" + fixedPoint.getName());
			
			TextView startUnit  = (TextView) startEndView.findViewById(R.id.start_unit);
			TextView startValue = (TextView) startEndView.findViewById(R.id.start_value);
			if (distance < 1000) {
				startUnit.setText("m");
				startValue.setText(""+distance);
			} else {
				startUnit.setText("km");
				startValue.setText(UnitUtil.getKM(distance)+"");
			}
		}else {
			startEndView.findViewById(R.id.start_layout).setVisibility(View.GONE);
			startEndView.findViewById(R.id.end_layout).setVisibility(View.VISIBLE);
			TextView endName = (TextView) startEndView.findViewById(R.id.end_name);
			endName.setText("下车点-" + fixedPoint.getName());
			
			TextView endUnit  = (TextView) startEndView.findViewById(R.id.end_unit);
			TextView endValue = (TextView) startEndView.findViewById(R.id.end_value);
			if (distance < 1000) {
				endUnit.setText("m");
				endValue.setText(""+distance);
			} else {
				endUnit.setText("km");
				endValue.setText(UnitUtil.getKM(distance)+"");
			}
		}
	}

	/**
	 * 显示上下车点图标，并根据当前位置和上车点缩放地图
	 * @param st
	 * @param ed
	 * @param current 
	 */
	private void displayStartEndIcon(FixedPoint st, FixedPoint ed, LatLng current) {
		// Old start and end markers are removed before new ones are added, so repeated calls leave
		// exactly one of each.
		if(startMarker != null){
			startMarker.remove();
		}
		LatLng startPoint = new LatLng(st.getY(), st.getX());
		MarkerOptions startMO = new MarkerOptions();
		startMO.anchor(0.5f, 1);
		startMO.position(startPoint);
		startMO.draggable(true);
		startMO.icon(BitmapDescriptorFactory.fromResource(R.mipmap.custom_start_unchecked));
		startMarker = aMap.addMarker(startMO);
		
		if(endMarker != null){
			endMarker.remove();
		}
		LatLng endPoint = new LatLng(ed.getY(), ed.getX());
		MarkerOptions endMO = new MarkerOptions();
		endMO.anchor(0.5f, 1);
		endMO.position(endPoint);
		endMO.draggable(true);
		endMO.icon(BitmapDescriptorFactory.fromResource(R.mipmap.custom_end_unchecked));
		endMarker = aMap.addMarker(endMO);
		
		// The bounds cover only the driver and the pickup point, so the drop-off marker can fall
		// outside the view. The area is a screenWidth-by-screenWidth square with 50 px padding.
		LatLngBounds.Builder builder = LatLngBounds.builder();
		builder.include(current);
		builder.include(startPoint);
		aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), screenWidth, screenWidth, 50));
	}

	/**
	 * Sends both ids as {"id": [sId, eId]}. The first returned point's id is compared with sId to
	 * decide which point is pickup, so the server may return the two in either order.
	 */
	private void getFixedInfo(final LatLng current, final String sId, final String eId) {
		JSONObject jo = new JSONObject();
		try {
			JSONArray ja = new JSONArray();
			ja.put(sId);
			ja.put(eId);
			jo.put("id", ja);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/v2/point/getfixedinfo", jo.toString(), new MyJsonHttpResponseHandler(mContext){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				String msg = response.optString("msg");
				if("操作成功".equals(msg)){
					JSONObject dataJO = response.optJSONObject("data");
					JSONArray pointJA = dataJO.optJSONArray("points");
					FixedPoint fp1 = FixedPoint.json2FixedPoint(pointJA.optJSONObject(0));
					FixedPoint fp2 = FixedPoint.json2FixedPoint(pointJA.optJSONObject(1));
					if(fp1.getId().equals(sId)){
						onFixedPoint = fp1;
						offFixedPoint = fp2;
						
						initStartEndInfoView(onFixedPoint, current, true);
						
						displayStartEndIcon(fp1, fp2, current);
					}else{
						onFixedPoint = fp2;
						offFixedPoint = fp1;
						initStartEndInfoView(onFixedPoint, current, true);

						displayStartEndIcon(fp2, fp1, current);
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
	 * Redraws the car at each position: the old marker is removed, a new one is added and rotated
	 * by MapUtil.getAngle from the previous position. A null position is ignored and leaves
	 * lastCurrent unchanged.
	 */
	public void showDriverLocation(LatLng currentLatlng) {
		if (currentLatlng != null) {
			double rotate = 0;
			if (lastCurrent != null) {
				rotate = MapUtil.getAngle(lastCurrent, currentLatlng);
			}
			if (driverMarker != null) {
				driverMarker.hideInfoWindow();
				driverMarker.remove();
			}
			MarkerOptions endMO = new MarkerOptions();
			endMO.anchor(0.5f, 1);
			endMO.position(currentLatlng);
			endMO.draggable(true);
			endMO.icon(BitmapDescriptorFactory.fromResource(R.mipmap.car));
			driverMarker = aMap.addMarker(endMO);
			driverMarker.setDraggable(true);
			driverMarker.setRotateAngle((float) rotate);
			lastCurrent = currentLatlng;
		}
	}

	/**
	 * Dispatches the four buttons wired in onCreate, initPassengerInfo and initTakeOnView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_route:
			showCancelDialog();
			break;
		case R.id.take_on_layout:
			confirmTakeOn();
			break;
		case R.id.cancel_take_layout:
			showCancelTakeDialog();
			break;
		case R.id.take_off_layout:
			showTakeOffDialog();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The record id is read from the builder when the positive button is pressed, not when the
	 * dialog is built.
	 */
	private void showCancelTakeDialog() {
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
	 * ACTION_DIAL only opens the dialer with "tel:" plus the number filled in; the driver still
	 * places the call.
	 */
	private void showCallTelDialog(final String tel) {
		final CallTelDialog.Builder builder = new CallTelDialog.Builder(mContext);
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

	/**
	 * Sends {"rejectId": id}. A reply without a msg field is ignored. The success text resets the
	 * screen to the waiting stage through initTakeOffStatus, and any other msg shows a toast.
	 */
	private void driverCancelTake(String rejectId) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("rejectId", rejectId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/driverspecial/rejecttake", jo.toString(), new MyJsonHttpResponseHandler(mContext){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				if(response.has("msg")){
					String msg = response.optString("msg");
					LogUtil.i("取消搭乘信息", msg);
					if(msg.equals("操作成功")){
						initTakeOffStatus();//自动复位
					}else{
						ToastUtil.show(mContext, "取消搭乘失败！");
					}
				}
			}
			@Override
			public void onFailure(Throwable arg0, JSONObject arg1) {
				super.onFailure(arg0, arg1);
			}
		});
	}
	
	/**
	 * The dialog is built once and reused while the field holds it, so its reason and passenger
	 * are those from when it was created. The positive button resets the screen and nulls the
	 * field, so the next cancel builds a fresh dialog.
	 */
	public void showPCancelDialog(String reason) {
		if(passengerCancelDialog == null){
			final PassengerCancelDialog.Builder builder = new PassengerCancelDialog.Builder(mContext);
			builder.setPassenger(passenger);
			builder.setReason(reason);
			builder.setPositiveButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					initTakeOffStatus();//自动复位
					dialog.dismiss();
					passengerCancelDialog = null;
				}
			});
			passengerCancelDialog = builder.create();
			passengerCancelDialog.show();
		}else if(!passengerCancelDialog.isShowing()){
			passengerCancelDialog.show();
		}
	}
	
	/**
	 * Uses onFixedPoint's name as the location, so the pickup point must already be resolved. This
	 * handler receives the raw string and parses it here. A non-success msg is shown as a toast,
	 * and a body that is not JSON only prints a stack trace.
	 */
	private void confirmTakeOn() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("locationName", onFixedPoint.getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/v2/driver/takeoncar", jo.toString(), new MyAsyncHttpResponseHandler(mContext, "确认中...") {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				JSONObject responseJO;
				try {
					responseJO = new JSONObject(response);
					String msg = responseJO.optString("msg");
					if("操作成功".equals(msg)){
						initTakeOnView();
					}else{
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
	
	/**
	 * Swaps the cancel/confirm row for the take-off row and wires its click; driver status becomes
	 * 3.
	 */
	private void initTakeOnView() {
		passengerInfoView.findViewById(R.id.cancel_confirm_layout).setVisibility(View.GONE);
		passengerInfoView.findViewById(R.id.take_off_layout).setVisibility(View.VISIBLE);
		passengerInfoView.findViewById(R.id.take_off_layout).setOnClickListener(this);
			//将当前状置为上车确认后状态
		BaseApplication.getInstance().setDriverStatus(3);
	}

	/**
	 * Built on first use and shown again on later calls. Confirming sends the take-off request.
	 */
	private void showTakeOffDialog() {
		if(takeOffDialog == null){
			NormalTipDialog.Builder builder = new NormalTipDialog.Builder(mContext);
			builder.setConfirmName("确认");
			builder.setMessage(R.string.string_end_off);
			builder.setPositiveButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					confirmTakeOff();
					dialog.dismiss();
				}
			});
			builder.setNegativeButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			takeOffDialog = builder.create();
			takeOffDialog.show();
		}else if(!takeOffDialog.isShowing()){
			takeOffDialog.show();
		}
	}
	
	/**
	 * Sends offFixedPoint's name as the location. Only the success msg continues to
	 * initTakeOffView.
	 */
	private void confirmTakeOff(){
		JSONObject jo = new JSONObject();
		try {
			jo.put("locationName", offFixedPoint.getName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/v2/driver/takeoffcar", jo.toString(), new MyJsonHttpResponseHandler(mContext){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				String msg = response.optString("msg");
				if("操作成功".equals(msg)){
					initTakeOffView(response);
				}
			}
			@Override
			public void onFailure(Throwable arg0, JSONObject tipInfo) {
				super.onFailure(arg0, tipInfo);
			}
		});
	}

	/**
	 * Resets the UI to the waiting stage first, then shows the carbon dialog built from
	 * data.record: its id and acquireCarbonMileage, which optDouble turns into NaN when the key is
	 * absent. Confirming the dialog sets driver status 1 and drops the current passenger.
	 */
	private void initTakeOffView(JSONObject response) {
		initTakeOffStatus();
		JSONObject dataJO = response.optJSONObject("data");
		JSONObject recordJO = dataJO.optJSONObject("record");
		double acquireCarbonMileage = recordJO.optDouble("acquireCarbonMileage");
		final String recordId = recordJO.optString("id");
		
		final CarbonConsumeDialog.Builder builder = new CarbonConsumeDialog.Builder(mContext);
		builder.setPassenger(passenger);
		builder.setRecordId(recordId);
		builder.setCarbonMileage(acquireCarbonMileage);
		builder.setPositiveButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				BaseApplication.getInstance().setDriverStatus(1);
				passenger = null;
				dialog.dismiss();
			}
		});
		builder.create().show();
		
	}

	/**
	 * Returns to the waiting stage. It hides the passenger panel and distance bar, shows the
	 * title, removes the start and end markers and redraws every candidate point.
	 */
	private void initTakeOffStatus() {
		passengerInfoView.setVisibility(View.GONE);
		
		if(startMarker != null){
			startMarker.remove();
		}
		if(endMarker != null){
			endMarker.remove();
		}
		
		for (FixedPoint onPoint : takeOnPointsList) {
			initFixedPoint(onPoint, R.mipmap.custom_start_unchecked);
		}
		
		for (FixedPoint offPoint : takeOffPointsList) {
			initFixedPoint(offPoint, R.mipmap.custom_end_unchecked);
		}
		
		startEndView.setVisibility(View.GONE);
		titleLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * The field is reset to null right after show, so each call builds and shows a new dialog.
	 */
	public void showAppearPassengerDialog(Passenger passenger){
		if(appearPassengerDialog == null){
			AppearPassengerDialog.Builder builder = new AppearPassengerDialog.Builder(mContext);
			builder.setPassenger(passenger);
			appearPassengerDialog = builder.create();
			appearPassengerDialog.show();
			appearPassengerDialog = null;
		}
	}

	/**
	 * Asks for confirmation before ending the trip. On confirm, the receiver is unregistered
	 * first, then the service's task stops, a final driver location is committed, continuous
	 * location stops and the service is unbound.
	 */
	private void showCancelDialog() {
		if (cancelDialog == null) {
			NormalTipDialog.Builder builder = new NormalTipDialog.Builder(mContext);
			builder.setConfirmName("确认");
			builder.setMessage(R.string.string_end_trip);
			builder.setPositiveButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mContext.unregisterReceiver(passengerInfoReceiver);
					mReceiverRegistered = false;
					locationService.stopLocationTask();
					
					locationService.commitDriverLocationLast();
					locationService.stopLongLocation();
					if (mBound) {
						mContext.unbindService(mConnection);
						mBound = false;
					}
					
					// Statuses "0" and "4" go to HomeActivity. Any other status returns RESULT_OK
					// to the caller.
					if("0".equals(UIStatus) || "4".equals(UIStatus)){
						HomeActivity.startActivity(mContext, new Bundle());
					}else{
						setResult(RESULT_OK);
					}
					finish();
					dialog.dismiss();
				}
			});
			builder.setNegativeButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			cancelDialog = builder.create();
			cancelDialog.show();
		} else if (!cancelDialog.isShowing()) {
			cancelDialog.show();
		}
	}

	/**
	 * Returns false without calling super, so the base activity's key handling does not run for
	 * key presses routed here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	/**
	 * Map view lifecycle calls are forwarded, as the map SDK's view requires.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * Each release is guarded by its flag, so teardown the end-trip dialog already did is not
	 * repeated. Unlike that dialog, this path commits no final location.
	 */
	@Override
	public void onDestroy() {
		if (mReceiverRegistered) {
			mContext.unregisterReceiver(passengerInfoReceiver);
			mReceiverRegistered = false;
		}
		if (mBound) {
			locationService.stopLocationTask();
			locationService.stopLongLocation();
			mContext.unbindService(mConnection);
			mBound = false;
		}
		super.onDestroy();
		cpaMapLocationClient.stop();
		mapView.onDestroy();
	}
}

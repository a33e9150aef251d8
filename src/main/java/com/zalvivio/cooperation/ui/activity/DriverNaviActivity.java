/*
 * Runs the driver's navigation screen for a carpool trip. It reads a UI mode from the launching
 * intent: modes 1 and 3 plan a turn-by-turn route between passed points, and mode 2 draws a
 * supplied polyline on a plain map. It then binds LocationService and moves the driver status held
 * in BaseApplication between 1 (no passenger), 2 (going to pick one up) and 3 (carrying one).
 * Passenger broadcasts, server replies and navigation callbacks feed two Handlers, and each route
 * result ends in onCalculateRouteSuccess, which republishes the path to the server and starts
 * guidance. Boarding and drop-off first run an async reverse geocode; queryLabel then picks which
 * endpoint receives the place name.
 */
package com.zalvivio.cooperation.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.OverviewButtonView;
import com.amap.api.navi.view.ZoomInIntersectionView;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.app.BaseApplication;
import com.zalvivio.cooperation.app.LocationService;
import com.zalvivio.cooperation.constant.Constant;
import com.zalvivio.cooperation.db.ReasonHelper;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.map.amap.CPMapView;
import com.zalvivio.cooperation.model.entity.Passenger;
import com.zalvivio.cooperation.ui.dialog.AppearPassengerDialog;
import com.zalvivio.cooperation.ui.dialog.CancelTakeDialog;
import com.zalvivio.cooperation.ui.dialog.CarbonConsumeDialog;
import com.zalvivio.cooperation.ui.dialog.CommonDialog;
import com.zalvivio.cooperation.ui.dialog.LoadingDialog;
import com.zalvivio.cooperation.ui.dialog.NormalTipDialog;
import com.zalvivio.cooperation.ui.dialog.PassengerCancelDialog;
import com.zalvivio.cooperation.ui.mvpview.NaviBaseView;
import com.zalvivio.cooperation.util.JsonUtil;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.SharedPreferenceUtil;
import com.zalvivio.cooperation.util.ToastUtil;
import com.zalvivio.cooperation.util.UnitUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导航界面
 */
public class DriverNaviActivity extends NaviBaseView implements View.OnClickListener {
	/**
	 * Points at the most recently created instance; onDestroy compares it with this before
	 * clearing the shared static fields, so destroying an older instance leaves a newer one's
	 * state alone.
	 */
	private static Context mContext;
	private String desName;//目的地名称

	/**
	 * Metres left on the whole path, copied from NaviInfo in initNaviInfo; values of 1000 or more
	 * are shown through UnitUtil.getKM.
	 */
	private int mRouteRemainDis;
	/**
	 * Metres left on the current step, shown next to the turn icon with a metre or kilometre unit
	 * label.
	 */
	private int mSegRemainDis;

	/**
	 * Message codes for mHandler: SELECT_YES runs acceptTake, SELECT_NO and DIRECT_NO run
	 * refuseTake with different log text.
	 */
	private static final int SELECT_YES=1001;
	private static final int SELECT_NO=1002;
	private static final int DIRECT_NO=1003;

	/**
	 * Intent extra "gps", defaulting to true; true selects navigation type 1 and false type 2 in
	 * every startNavi call here.
	 */
	private boolean isGps;
	/**
	 * Set just before a reverse geocode so onRegeocodeSearched knows whether to post boarding (1)
	 * or drop-off (2); at 0 the result posts nothing.
	 */
	private int queryLabel=0;                                       //1.乘客上车 2.乘客下车

	/**
	 * Saved state passed to both map views' onCreate, including when initView runs again after a
	 * configuration change.
	 */
	private static Bundle mBundle;
	/**
	 * In modes 1 and 3 these come from intent extras; in mode 2 they are the first and last
	 * polyline points. endPoint is the final destination of every replan.
	 */
	private static LatLonPoint beginPoint,endPoint;
	/**
	 * Gates the delayed camera move in showDriverCurrentLocation; acceptTake and refuseTake both
	 * set it to true.
	 */
	private static boolean isTrackCar=true;
	/**
	 * Intent extra "strategy", default 0; only the replan after boarding in executeTakeOn uses it,
	 * while the other route calculations pass 0.
	 */
	private static int currentStrategy;          						//当前规划路径方式

	private TextView roadName;                                       //下一道路名称
	/**
	 * The single car marker on the plain map; showDriverCurrentLocation removes it and adds a new
	 * one on each update.
	 */
	private static Marker currentMarker;

	private ImageView turnNavi;
	private TextView lastDistance,lastUnit;                          //转弯剩余距离并显示单位
	private TextView totalLastDistance,totalLastTime;                //剩余总距离及时间

	private TextView desNameTV;                                       //目的地名称
	/**
	 * Latest navigation position, refreshed in onLocationChange.
	 */
	private LatLng current;
	private RelativeLayout cancelRouteLayout;                         //取消路线layout
	private RelativeLayout takeOffLayout;                             //确认乘客下车layout

	/**
	 * Each GPS-error dialog is built on first use and then reused, shown again only if it is not
	 * already visible.
	 */
	private Dialog gpsPassengerDialog;                                //乘客模式gps异常
	private Dialog gpsDefaultDialog;                                  //默认模式gps异常
	private Dialog gpsTogetherDialog;                                 //同乘模式下gps异常

	/**
	 * Non-null while a passenger-cancel prompt is pending; further cancel broadcasts are ignored
	 * until its button resets it to null.
	 */
	private Dialog passengerCancelDialog;

	//弹框
	private AlertDialog endTripDialog;
	private AlertDialog isNavi;
	private NormalTipDialog systemCancelDialog;                      //系统取消行程

	private static ReasonHelper reasonHelper;
	private NaviInfo naviInfo;
	private ZoomInIntersectionView mZoomInIntersectionView;      //路口模式下转弯界面按钮
	private OverviewButtonView mOverviewButtonView;              //一览全局按钮显示

	/**
	 * What codes for mmHandler; public so other classes can report GPS loss and recovery.
	 */
	public static final int GPS_EXCEPTION=2001;
	public static final int GPS_NORMAL=2002;
	/**
	 * Instance handler that turns the server's choose-passenger reply into acceptTake or
	 * refuseTake on the main thread.
	 */
	public Handler mHandler;
	/**
	 * Static handler: what 1 is a location update carrying a LatLng, 2 uploads the mode-2
	 * polyline, 3 is an off-route report carrying a LatLng, plus the two GPS codes.
	 */
	public static Handler mmHandler;

	/**
	 * Last coordinate from the navigator; replanning prefers it as the start over
	 * LocationService's static coordinates.
	 */
	private NaviLatLng naviLatLng;

	/**
	 * In mode 2 the polyline from the intent; uploadPath replaces it with the list parsed from the
	 * server reply.
	 */
	private List<LatLng> points;

	//界面模式
	public static int uiParam = 1;
	/**
	 * The plain map of mapView; onDestroy nulls it, which turns showDriverCurrentLocation into a
	 * no-op.
	 */
	private static AMap aMap;
	private MapView mapView;
	private AppearPassengerDialog appearPassengerDialog;

	/**
	 * Null until onServiceConnected runs; most uses check for null first.
	 */
	private LocationService locationService;

	//发现乘客广播
	private static Passenger passenger;

	/**
	 * The service callback is delivered later on the main thread, so initView, initUiParam and
	 * initHandler have finished before onServiceConnected uses mmHandler, the views or the intent
	 * data.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_navi);
		mContext=this;
		mBundle = savedInstanceState;
		reasonHelper=new ReasonHelper(mContext);
		//注册发现乘客广播
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.zalvivio.cooperation.passenger");
		// Only senders holding Constant.BROADCAST_PERMISSION can deliver the passenger broadcast
		// to pReceiver.
		registerReceiver(pReceiver, filter, Constant.BROADCAST_PERMISSION, null);
		Intent intent=new Intent(mContext, LocationService.class);
		// Holds bindService's return value; onServiceConnected sets it to true again.
		mBound = mContext.bindService(intent, mConnection, BIND_AUTO_CREATE);
		initView();
		initUiParam();
		initHandler();
	}

	/**
	 * Gates unbindService in onDestroy.
	 */
	private boolean mBound = false;
	/**
	 * Lets the off-route replan with a passenger aboard happen at most once per activity instance;
	 * nothing sets it back to true.
	 */
	private boolean forYawOnce=true;

	/** Defines callbacks for service binding, passed to bindService() */
	private ServiceConnection mConnection = new ServiceConnection() {

		// Keeps the service reference. In mode 2 it asks mmHandler to upload the intent polyline,
		// then bindSuccess restores or starts the trip.
		@Override
		public void onServiceConnected(ComponentName className,
									   IBinder service) {
			// Bound to LocationService, cast the IBinder and get the LocationService instance
			LocationService.LocBinder binder = (LocationService.LocBinder) service;
			locationService = binder.getService();

			if(uiParam==2){
				Message msg= mmHandler.obtainMessage();
				msg.what=2;
				mmHandler.sendMessage(msg);
			}

			//绑定服务成功后执行
			bindSuccess();
			mBound=true;
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// Stops location upload when the service connection is lost.
			locationService.stopUploadLocation();
			// The binding stays registered until onDestroy unbinds it.
		}
	};

	/**
	 * 发现乘客结果广播，选择乘客、拒绝乘客处理
	 */
	private BroadcastReceiver pReceiver=new BroadcastReceiver() {
		// "isFind" stores the passenger and asks the server to choose them; "isCancel" shows the
		// passenger-cancel prompt with the sent reason; any other param is ignored.
		@Override
		public void onReceive(Context context, Intent intent) {
			String param=intent.getStringExtra("param");
			if("isFind".equals(param)){
				passenger=intent.getParcelableExtra("passenger");
				chosenPassenger();
			}
			else if("isCancel".equals(param)){
				String reason=intent.getStringExtra("reason");
				showPCancelDialog(reason);
			}
		}
	};

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Must run before initUiParam, which writes desNameTV and, in mode 2, draws on aMap.
		mAMapNaviView = (AMapNaviView) findViewById(R.id.navi_view);
		mAMapNaviView.onCreate(mBundle);
		setNaviLayoutVisible();
		// Registers the voice manager so spoken guidance follows navigator events.
		mAMapNavi.addAMapNaviListener(mTtsManager);
		mapView= (CPMapView) findViewById(R.id.mapView);
		mapView.onCreate(mBundle);
		aMap =mapView.getMap();
		turnNavi= (ImageView) findViewById(R.id.turn_navi);
		lastDistance= (TextView) findViewById(R.id.road_last_distance);
		lastUnit= (TextView) findViewById(R.id.road_last_unit);
		roadName= (TextView) findViewById(R.id.road_name);
		totalLastDistance= (TextView) findViewById(R.id.total_last_distance);
		totalLastTime= (TextView) findViewById(R.id.total_last_time);
		desNameTV= (TextView) findViewById(R.id.destination_name);
		cancelRouteLayout= (RelativeLayout) findViewById(R.id.cancel_route_layout);
		cancelRouteLayout.setOnClickListener(this);
		takeOffLayout= (RelativeLayout) findViewById(R.id.take_off_layout);
		takeOffLayout.setOnClickListener(this);
	}

	/**
	 * 设置导航界面
	 */
	private void setNaviLayoutVisible(){
		// Hides the SDK's own guidance layout so this screen's widgets show turns and distances,
		// and draws route waypoints with the R.mipmap.transparent image.
		AMapNaviViewOptions options = mAMapNaviView.getViewOptions();
		options.setLayoutVisible(false);
		options.setWayPointBitmap(BitmapFactory.decodeResource(this.getResources(), R.mipmap.transparent));
		mAMapNaviView.setViewOptions(options);
		mZoomInIntersectionView=(ZoomInIntersectionView) findViewById(R.id.myZoomInIntersectionView);
		mOverviewButtonView=(OverviewButtonView) findViewById(R.id.myOverviewButtonView);
	}
	/**
	 * 读取界面参数
	 */
	private void initUiParam() {
		// Defaults: mode 1, GPS navigation, strategy 0.
		uiParam = getIntent().getIntExtra("uiParam", 1);
		isGps = getIntent().getBooleanExtra("gps", true);
		currentStrategy = getIntent().getIntExtra("strategy", 0);
		/**
		 * 传递过来的起点终点
		 */
		if(uiParam==1 || uiParam==3){
			endPoint = getIntent().getParcelableExtra("endPoint");
			beginPoint = getIntent().getParcelableExtra("beginPoint");
			desName=getIntent().getStringExtra("desName");
			desNameTV.setText(desName);
		}
		else if(uiParam==2){
			// Mode 2 needs a non-empty point list: with three points, beginPoint is points[0] and
			// endPoint is points[2].
			points= getIntent().getParcelableArrayListExtra("points");
			beginPoint=new LatLonPoint(points.get(0).latitude, points.get(0).longitude);
			endPoint=new LatLonPoint(points.get(points.size()-1).latitude,points.get(points.size()-1).longitude);
			initDefaultAMap();
		}
	}

	/**
	 * 初始化default路线地图
	 */
	private void initDefaultAMap() {
		// In portrait with status 1, the road guidance panels and overview button are hidden
		// because only the plain map is in use.
		Configuration mConfiguration = mContext.getResources().getConfiguration();
		if(mConfiguration.orientation==Configuration.ORIENTATION_PORTRAIT){
			if(BaseApplication.getInstance().getDriverStatus()==1){
				findViewById(R.id.navi_road_top_layout).setVisibility(View.GONE);
				findViewById(R.id.navi_road_bottom_layout).setVisibility(View.GONE);
				findViewById(R.id.myOverviewButtonView).setVisibility(View.INVISIBLE);
			}
		}
		MarkerOptions startMO=new MarkerOptions();
		startMO.position(points.get(0));
		startMO.icon(BitmapDescriptorFactory.fromResource(R.mipmap.start));
		aMap.addMarker(startMO);

		MarkerOptions endMO=new MarkerOptions();
		endMO.position(points.get(points.size()-1));
		endMO.icon(BitmapDescriptorFactory.fromResource(R.mipmap.end));
		aMap.addMarker(endMO);
		//反序集合
		List<LatLng> buffer=new ArrayList<LatLng>();
		int i=0;
		for(int j=points.size()-1;j>=0;j--){
			buffer.add(points.get(j));
			i++;
		}
		PolylineOptions polylineOptions=new PolylineOptions();
		polylineOptions.addAll(buffer);
		polylineOptions.color(Color.GREEN);
		// A 50 px line drawn with the road texture bitmap.
		polylineOptions.width(50);
		polylineOptions.setCustomTexture(BitmapDescriptorFactory.fromResource(R.mipmap.road_texture));
		aMap.addPolyline(polylineOptions);
		// Puts the car marker at the first point of the route.
		showDriverCurrentLocation(points.get(0));
	}

	/**
	 * Called again from onConfigurationChanged, which replaces both handlers with new instances.
	 */
	private void initHandler() {
		mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case SELECT_YES:                        //同意搭乘
						acceptTake("同意搭载...");
						break;
					case SELECT_NO:                         //请求超时
						refuseTake("请求超时...");
						break;
					case DIRECT_NO:                         //直接拒绝
						refuseTake("直接拒绝...");
						break;
					default:
						break;
				}
			}
		};

		mmHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Shows the car at the reported position. Within 200 m straight-line of the
				// passenger's end point it first speaks the approach prompt once, until
				// initTakeOnView sets isSpeakEnable back to true.
				if(msg.what==1){
					LatLng current=(LatLng) msg.obj;
					if(passenger!=null){
						if(AMapUtils.calculateLineDistance(current, passenger.getEndPoint())<200){
							if(isSpeakEnable){
								if(mTtsManager!=null){
									mTtsManager.playText("前方即将到达停车点附近，请寻找下车地点");
									isSpeakEnable=false;
								}
							}
						}
					}
					showDriverCurrentLocation(current);
				}
				else if(msg.what==2){
					// Serialises the current points list and publishes it as the driver's path.
					String pathArr=JsonUtil.pointsToJson(points);
					uploadPath(pathArr);
				}
				else if(msg.what==3){
					//偏移路径重规划
					LatLng current=(LatLng) msg.obj;
					// With a passenger, replans once from the current spot to endPoint through the
					// passenger's end point and switches to the navigation view; without one, asks
					// the driver through showIsNaviDialog.
					if(passenger!=null){
						if(forYawOnce){
							if(mTtsManager!=null){
								mTtsManager.playText("您已偏离路径，将自动进入导航");
							}
							mStartList.clear();
							mEndList.clear();
							mWayPointList.clear();
							mStartList.add(new NaviLatLng(current.latitude, current.longitude));
							mEndList.add(new NaviLatLng(endPoint.getLatitude(), endPoint.getLongitude()));
							mWayPointList.add(new NaviLatLng(passenger.getEndPoint().latitude, passenger.getEndPoint().longitude));
							mAMapNavi.calculateDriveRoute(mStartList, mEndList, mWayPointList, 0);
							mAMapNaviView.setVisibility(View.VISIBLE);
							mapView.setVisibility(View.INVISIBLE);
							forYawOnce=false;
						}
					}
					else{
						showIsNaviDialog(current);
					}
				}
				else if(msg.what==GPS_EXCEPTION){
					// Status 1 ends the trip and then explains why, status 2 asks whether to keep
					// going to the passenger, status 3 shows a GPS-search spinner, and other
					// statuses do nothing.
					if(1==BaseApplication.getInstance().getDriverStatus()){
						executeEndTrip();
						showGpsExceptionDefaultDialog();
					}
					else if(2==BaseApplication.getInstance().getDriverStatus()){
						//接乘客中GPS异常
						showGpsExceptionPassengerDialog();
					}
					else if(3==BaseApplication.getInstance().getDriverStatus()){
						showGpsExceptionTogetherDialog();
					}
				}
				else if(msg.what==GPS_NORMAL){
					// Only the spinner shown during status 3 is dismissed on recovery; the other
					// GPS dialogs stay until the user closes them.
					if(gpsTogetherDialog!=null && gpsTogetherDialog.isShowing()){
						gpsTogetherDialog.dismiss();
					}
				}
			}
		};
	}

	/**
	 * 乘客模式下GPS异常提示界面
	 */
	private void showGpsExceptionPassengerDialog() {
		// The positive button only closes the dialog. The negative one cancels the pickup with the
		// default driver reason from ReasonHelper and ends the trip.
		if(gpsPassengerDialog==null){
			NormalTipDialog.Builder builder=new NormalTipDialog.Builder(mContext);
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
					String rejectId=reasonHelper.queryDefaultReason("driver");                    //司机状态
					driverCancelTake(rejectId);
					executeEndTrip();
					dialog.dismiss();
				}
			});
			gpsPassengerDialog=builder.create();
			gpsPassengerDialog.show();
		}
		else{
			if(!gpsPassengerDialog.isShowing()){
				gpsPassengerDialog.show();
			}
		}
	}

	/**
	 * 同乘模式下GPS异常提示界面
	 */
	private void showGpsExceptionTogetherDialog() {
		// Taps outside cannot dismiss this spinner; it stays until a GPS_NORMAL message closes it.
		if(gpsTogetherDialog==null){
			LoadingDialog.Builder builder=new LoadingDialog.Builder(mContext);
			builder.setMessage("GPS搜索中");
			gpsTogetherDialog=builder.create();
			gpsTogetherDialog.setCanceledOnTouchOutside(false);
			gpsTogetherDialog.show();
		}
		else{
			if(!gpsTogetherDialog.isShowing()){
				gpsTogetherDialog.show();
			}
		}
	}

	/**
	 * 默认模式下GPS异常提示界面
	 */
	private void showGpsExceptionDefaultDialog() {
		if(gpsDefaultDialog==null){
			CommonDialog.Builder builder=new CommonDialog.Builder(mContext);
			builder.setMessage("当前GPS信号异常，已自动结束当前行程！");
			builder.setClickTitle("确定");
			gpsDefaultDialog=builder.create();
			gpsDefaultDialog.show();
		}
		else{
			if(!gpsDefaultDialog.isShowing()){
				gpsDefaultDialog.show();
			}
		}
	}

	/**
	 * 初始化路线
	 * @param beginPoint
	 * @param endPoint
	 */
	private void initNaviView(LatLonPoint beginPoint,LatLonPoint endPoint) {
		// Resets the status to 1, stops guidance and requests a direct route with strategy 0;
		// onCalculateRouteSuccess receives the result.
		BaseApplication.getInstance().setDriverStatus(1);
		mAMapNavi.stopNavi();
		NaviLatLng start = new NaviLatLng(beginPoint.getLatitude(), beginPoint.getLongitude());
		NaviLatLng end = new NaviLatLng(endPoint.getLatitude(), endPoint.getLongitude());
		mStartList.clear();
		mEndList.clear();
		mStartList.add(start);
		mEndList.add(end);
		mAMapNavi.calculateDriveRoute(mStartList, mEndList, null, 0);
	}

	/**
	 * 初始化待接乘客信息
	 */
	private void initConfirmPassenger() {
		// Wires the cancel and boarding buttons, then fills the passenger panel: photo,
		// straight-line distance to the pickup point, and surname with the male title when
		// getGender() is 0 and the female title otherwise.
		findViewById(R.id.cancel_take_layout).setOnClickListener(this);                 //司机取消接乘客对话
		findViewById(R.id.take_on_layout).setOnClickListener(this);

		ImageView headIV= (ImageView) findViewById(R.id.driver_header);
		if(passenger!=null){
			String photoUrl=passenger.getPhotoUrl();
			// A default head image is shown while loading, on failure and for an empty URL; images
			// are cached in memory and on disc and decoded as RGB_565.
			DisplayImageOptions options=new DisplayImageOptions.Builder().
					showImageOnLoading(R.mipmap.default_header).showImageOnFail(R.mipmap.default_header).
					cacheInMemory(true).cacheOnDisc(true).showImageForEmptyUri(R.mipmap.default_header).
					bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader.getInstance().displayImage(photoUrl, headIV, options);

			TextView passName= (TextView) findViewById(R.id.driver_name);
			LatLng endLatlng=passenger.getStartPoint();
			LatLng beginLatlng=new LatLng(LocationService.nLatitude, LocationService.nLongitude);
			initDistanceValue(endLatlng, beginLatlng);

			if(passenger.getGender()==0){
				passName.setText(passenger.getSurname()+"先生");                         //男
			}
			else{
				passName.setText(passenger.getSurname()+"女士");
			}
		}
	}

	/**
	 * 等待接乘客，定位计算距离
	 */
	private void initDistanceValue(LatLng endLatlng,LatLng beginLatlng) {
		TextView dd= (TextView) findViewById(R.id.driver_distance);
		// Rounds the straight-line metres to 0.1, then above 1000 converts to km with one decimal:
		// 1234.56 becomes 1234.6, then 1.2 km; 845.37 becomes 845.4, shown as 845m after the int
		// cast.
		float distance=Math.round(AMapUtils.calculateLineDistance(beginLatlng, endLatlng)*10)/10f;
		if(distance>1000){
			distance= Math.round(distance/1000*10)/10f;                                     //保留一位小数
			dd.setText("距离 "+distance+"公里");
		}
		else{
			dd.setText("距离 "+(int)distance+"m");
		}
	}

	/**
	 * Overload for whole metres of road distance reported by the navigator; above 1000 the km text
	 * comes from UnitUtil.getKM.
	 */
	private void initDistanceValue(int distance) {
		TextView dd= (TextView) findViewById(R.id.driver_distance);
		if(distance>1000){
			dd.setText("距离 "+UnitUtil.getKM(distance)+"公里");
		}
		else{
			dd.setText("距离 "+distance+"m");
		}
	}
	public static void showDriverCurrentLocation(LatLng position) {
		// Static so mmHandler can call it; it does nothing once onDestroy has nulled aMap.
		if(aMap==null){
			return;
		}
		if(currentMarker!=null){
			currentMarker.hideInfoWindow();
			currentMarker.remove();
		}
		MarkerOptions endMO=new MarkerOptions();
		// An anchor of (0.5, 1) puts the bottom centre of the car icon on the position.
		endMO.anchor(0.5f, 1f);                          //设置标记锚点的相对位置
		endMO.position(position);
		endMO.draggable(true);
		endMO.icon(BitmapDescriptorFactory.fromResource(R.mipmap.car));
		currentMarker =aMap.addMarker(endMO);
		currentMarker.setDraggable(true);
		currentMarker.showInfoWindow();
		// After one second, and only while isTrackCar holds, moves the camera to bounds around
		// this one point with 50 px padding, centring on it.
		if(mmHandler!=null){
			final LatLng finalPosition = position;
			mmHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(isTrackCar){
						LatLngBounds.Builder builder=LatLngBounds.builder();
						builder.include(finalPosition);
						aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
					}
				}
			}, 1000);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancel_route_layout:                  //结束当前行程
				showEndTripDialog();
				break;
			case R.id.take_on_layout:                       //乘客上车
				takeOnCar();
				break;
			case R.id.cancel_take_layout:                   //司机取消接乘客
				showCancelTakeDialog();
				break;
			case R.id.take_off_layout:                      //乘客下车
				showConfirmOffDialog();
				break;
		}
	}

	/**
	 * 司机取消接乘客时，需要填写理由
	 */
	private void showCancelTakeDialog() {
		// The builder is final because the positive listener reads the reason id the driver picked
		// from it after the dialog closes.
		final CancelTakeDialog.Builder builder=new CancelTakeDialog.Builder(mContext);
		builder.setRole("driver");
		builder.setPositiveButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String rejectId=builder.getRecordId();
				driverCancelTake(rejectId);
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 乘客取消搭乘提示
	 */
	public void showPCancelDialog(String reason){
		//正在接乘客状态下，乘客取消时显示
		if(BaseApplication.getInstance().getDriverStatus()==2){
			// Applies only while status is 2. Confirming reverts to the trip without a passenger:
			// modes 1 and 3 replan from the current spot to endPoint, mode 2 returns to the plain
			// map, and the end-trip button reappears.
			if(passengerCancelDialog==null){
				PassengerCancelDialog.Builder builder=new PassengerCancelDialog.Builder(mContext);
				builder.setPassenger(passenger);
				builder.setReason(reason);
				builder.setPositiveButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//乘客取消接驾
						if(uiParam==1 || uiParam==3){
							LatLonPoint begin=new LatLonPoint(LocationService.nLatitude,LocationService.nLongitude);
							initNaviView(begin, endPoint);
							passenger=null;
						}else if(uiParam==2){
							BaseApplication.getInstance().setDriverStatus(1);
							mAMapNaviView.setVisibility(View.INVISIBLE);
							mapView.setVisibility(View.VISIBLE);
							passenger=null;
						}
						findViewById(R.id.navi_passenger_info_layout).setVisibility(View.GONE);
						cancelRouteLayout.setVisibility(View.VISIBLE);
						dialog.dismiss();
						passengerCancelDialog=null;
					}
				});
				passengerCancelDialog=builder.create();
				passengerCancelDialog.show();
			}
		}
	}
	/**
	 * 系统取消行程提示
	 */
	public void showSystemCancelDialog(String reason){
		// Built once and reused. The positive button only closes it; the negative one cancels the
		// pickup with the default driver reason.
		if(systemCancelDialog==null){
			NormalTipDialog.Builder builder=new NormalTipDialog.Builder(mContext);
			builder.setMessage(reason);
			builder.setPositiveButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setNegativeButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String rejectId=reasonHelper.queryDefaultReason("driver");                                /*司机状态*/
					driverCancelTake(rejectId);
					dialog.dismiss();
				}
			});
			systemCancelDialog=builder.create();
			systemCancelDialog.show();
		}
		else{
			if(!systemCancelDialog.isShowing()){
				systemCancelDialog.show();
			}
		}
	}


	/**
	 * 司机取消接乘客
	 * @param rejectId
	 */
	private void driverCancelTake(String rejectId) {
		// Posts the reject reason id. On the success message it undoes the pickup just as the
		// passenger-cancel prompt does; any other message shows a failure toast, and a reply
		// without msg changes nothing.
		JSONObject json=new JSONObject();
		try {
			json.put("rejectId", rejectId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/driverspecial/rejecttake", json.toString(), new MyJsonHttpResponseHandler(mContext){

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				if(response.has("msg")){
					String msg=response.optString("msg");
					LogUtil.i("取消搭乘信息", msg);
					if(msg.equals("操作成功")){
						findViewById(R.id.navi_passenger_info_layout).setVisibility(View.GONE);
						cancelRouteLayout.setVisibility(View.VISIBLE);
						if(uiParam==1 || uiParam==3){
							LatLonPoint begin=new LatLonPoint(LocationService.nLatitude,LocationService.nLongitude);
							initNaviView(begin, endPoint);
							passenger=null;
						}else if(uiParam==2){
							BaseApplication.getInstance().setDriverStatus(1);
							mAMapNaviView.setVisibility(View.INVISIBLE);
							mapView.setVisibility(View.VISIBLE);
							passenger=null;
						}
					}
					else{
						ToastUtil.show(mContext, "取消搭乘失败！");
					}
				}
			}
			@Override
			public void onFailure(Throwable error, JSONObject tipInfo) {
				super.onFailure(error, tipInfo);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		mAMapNaviView.onResume();
		mapView.onResume();
		if(uiParam==1 || uiParam==3){
			mAMapNaviView.setVisibility(View.VISIBLE);
			mapView.setVisibility(View.INVISIBLE);
		}
		if(uiParam==2){
			if(BaseApplication.getInstance().getDriverStatus()!=2){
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
		// Only the navigation view is given the state bundle here.
		mAMapNaviView.onSaveInstanceState(outState);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAMapNaviView.onDestroy();
		mapView.onDestroy();
		mAMapNavi.stopNavi();
		unregisterReceiver(pReceiver);

		if(mBound){
			mContext.unbindService(mConnection);
		}
		// Cleared unconditionally, so the next screen starts with no passenger.
		passenger=null;
		if(mContext==this){
			mmHandler.removeCallbacksAndMessages(null);
			currentMarker=null;
			aMap=null;
			mBundle=null;
			reasonHelper=null;
		}
		mAMapNavi.removeAMapNaviListener(mTtsManager);
		BaseApplication.getInstance().setDriverStatus(1);
	}

	/**
	 * 发现乘客进行选择
	 */
	private void chosenPassenger(){
		// 选择乘客
		JSONObject json=new JSONObject();
		try {
			json.put("chosenNumber", passenger.getPhoneNumber());
			json.put("isChoose",true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/driver/chosenpassenger", json.toString(), new MyJsonHttpResponseHandler(mContext){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				if(response.has("msg")){
					String msg=response.optString("msg");
					if(!"".equals(msg) && msg.equals("操作成功")){
						try {
							JSONObject data=response.getJSONObject("data");
							int chosenResult=data.optInt("chosenResult");
							LogUtil.i("driver chosenResult ", chosenResult+"");
							if(chosenResult==2){         //司机处于接乘客状态
								Message message=mHandler.obtainMessage();
								message.what=SELECT_YES;
								mHandler.sendMessage(message);
							}
							else if(chosenResult==0){          //请求超时
								Message message=mHandler.obtainMessage();
								message.what=SELECT_NO;
								mHandler.sendMessage(message);
							}
						}catch (JSONException e){
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void onFailure(Throwable error, JSONObject tipInfo) {
				super.onFailure(error, tipInfo);
				LogUtil.i("driver chosenResult ", "选择乘客失败！");
			}
		});
	}
	/**
	 * 同意搭载，前往乘客上车点
	 */
	private void acceptTake(String content) {
		// Switches to pickup: hides the end-trip button, fills the passenger panel, announces the
		// request and shows turn-by-turn panels for the orientation.
		LogUtil.i("acceptTake", content);
		isTrackCar=true;
		cancelRouteLayout.setVisibility(View.GONE);
		initAcceptTakeView();
		mTtsManager.playText("有乘客请求顺风车");
		mAMapNavi.stopNavi();
		mapView.setVisibility(View.INVISIBLE);
		mAMapNaviView.setVisibility(View.VISIBLE);
		Configuration mConfiguration = mContext.getResources().getConfiguration();
		if(mConfiguration.orientation==Configuration.ORIENTATION_PORTRAIT){
			findViewById(R.id.navi_road_top_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.navi_road_bottom_layout).setVisibility(View.VISIBLE);
		}
		else{
			findViewById(R.id.navi_info_layout).setVisibility(View.VISIBLE);
		}
		mStartList.clear();
		mEndList.clear();
		// A launch with status "2" resumes a pickup, so the route starts from beginPoint;
		// otherwise it starts from the navigator's last coordinate or LocationService's static
		// one.
		if("2".equals(getIntent().getStringExtra("status"))){
			mStartList.add(new NaviLatLng(beginPoint.getLatitude(), beginPoint.getLongitude()));
		}
		else{
			if(naviLatLng!=null){
				mStartList.add(naviLatLng);
			}else{
				mStartList.add(new NaviLatLng(LocationService.nLatitude, LocationService.nLongitude));
			}
		}
		mEndList.add(new NaviLatLng(passenger.getStartPoint().latitude, passenger.getStartPoint().longitude));
		mAMapNavi.calculateDriveRoute(mStartList, mEndList, null, 0);
		// Set after the route request so that when the route result arrives, setEndPointBitmap
		// uses the pickup icon and mode 2 skips republishing the path.
		BaseApplication.getInstance().setDriverStatus(2);
	}

	/**
	 * 更新是否搭载乘客显示界面UI
	 */
	private void initAcceptTakeView() {
		// Shows distance and cancel/confirm controls and hides the drop-off button, then fills in
		// the passenger details.
		findViewById(R.id.navi_passenger_info_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.take_off_layout).setVisibility(View.GONE);
		findViewById(R.id.dis_layout).setVisibility(View.VISIBLE);                                  //显示距离
		findViewById(R.id.cancel_confirm_layout).setVisibility(View.VISIBLE);                       //取消、确定搭载乘客
		initConfirmPassenger();
	}

	/**
	 * 拒绝搭载乘客
	 */
	private void refuseTake(String content) {
		// Restores the end-trip button and hides the passenger panel; the current route is left as
		// is.
		LogUtil.i("refuseTake", content);
		cancelRouteLayout.setVisibility(View.VISIBLE);
		findViewById(R.id.navi_passenger_info_layout).setVisibility(View.GONE);
		isTrackCar=true;
	}

	/**
	 * 计算路线成功后，发布路线。判断司机处于哪种状态下
	 */
	@Override
	public void onCalculateRouteSuccess() {
		// Chooses the end icon by status and republishes the path: always in modes 1 and 3, and in
		// mode 2 except during pickup. Guidance then starts in the mode chosen by isGps.
		setEndPointBitmap();
		if(uiParam==1){
			reloadRoute();
		}
		else if(uiParam==2){
			if(2!=BaseApplication.getInstance().getDriverStatus()){
				reloadRoute();
			}
		}
		else if(uiParam==3){
			reloadRoute();
		}
		if(isGps){
			mAMapNavi.startNavi(1);
		}else{
			mAMapNavi.startNavi(2);
		}
	}

	/**
	 * 设置终点图标
	 */
	private void setEndPointBitmap() {
		// Status 2 marks the end with the pegman image (the pickup point); statuses 1 and 3 use
		// the end flag; any other status leaves the current icon.
		if(BaseApplication.getInstance().getDriverStatus()==2){
			AMapNaviViewOptions options = mAMapNaviView.getViewOptions();
			options.setEndPointBitmap(BitmapFactory.decodeResource(this.getResources(), R.mipmap.pegman));
			mAMapNaviView.setViewOptions(options);
		}
		else if(BaseApplication.getInstance().getDriverStatus()==3 || BaseApplication.getInstance().getDriverStatus()==1){
			AMapNaviViewOptions options = mAMapNaviView.getViewOptions();
			options.setEndPointBitmap(BitmapFactory.decodeResource(this.getResources(), R.mipmap.end));
			mAMapNaviView.setViewOptions(options);
		}
	}

	/**
	 * 乘客上车
	 */
	private void takeOnCar() {
		// Label 1 means boarding. It reverse-geocodes the current position within 200 m, and
		// onRegeocodeSearched posts the result.
		queryLabel=1;
		LatLonPoint point=new LatLonPoint(LocationService.nLatitude, LocationService.nLongitude);
		RegeocodeQuery query=new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
	}

	/**
	 * After boarding, modes 1 and 3 replan to endPoint through the passenger's drop-off point with
	 * the chosen strategy (from beginPoint when launched with status "4"). Mode 2 returns to the
	 * plain map and, in portrait, pins the passenger panel to the bottom.
	 */
	private void executeTakeOn() {
		initTakeOnView();
		if(uiParam==1 || uiParam==3){
			mAMapNavi.stopNavi();
			mStartList.clear();
			mEndList.clear();
			mWayPointList.clear();
			if("4".equals(getIntent().getStringExtra("status"))){
				mStartList.add(new NaviLatLng(beginPoint.getLatitude(), beginPoint.getLongitude()));
			}
			else{
				if(naviLatLng!=null){
					mStartList.add(naviLatLng);
				}else{
					mStartList.add(new NaviLatLng(LocationService.nLatitude, LocationService.nLongitude));
				}
			}
			mEndList.add(new NaviLatLng(endPoint.getLatitude(), endPoint.getLongitude()));
			mWayPointList.add(passenger.getTakeOffPoint());
			mAMapNavi.calculateDriveRoute(mStartList, mEndList, mWayPointList, currentStrategy);
		}
		else if(uiParam==2){
			mAMapNavi.stopNavi();
			mAMapNaviView.setVisibility(View.GONE);
			mapView.setVisibility(View.VISIBLE);
			Configuration mConfiguration = mContext.getResources().getConfiguration();
			if(mConfiguration.orientation==Configuration.ORIENTATION_PORTRAIT){
				findViewById(R.id.navi_road_top_layout).setVisibility(View.GONE);
				findViewById(R.id.navi_road_bottom_layout).setVisibility(View.GONE);
				RelativeLayout.LayoutParams rpMini=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rpMini.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				findViewById(R.id.navi_passenger_info_layout).setLayoutParams(rpMini);
			}else{
				findViewById(R.id.navi_info_layout).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 更新界面
	 */
	private void initTakeOnView() {
		// Switches the panel to carrying mode, sets status 3 and re-arms the drop-off
		// announcement; in modes 1 and 3 location upload stops until the new path is published.
		findViewById(R.id.dis_layout).setVisibility(View.GONE);                        //隐藏距离初始界面
		findViewById(R.id.cancel_confirm_layout).setVisibility(View.GONE);                        //隐藏取消搭载初始响应界面
		findViewById(R.id.take_off_layout).setVisibility(View.VISIBLE);
		LogUtil.e("executeTakeOn ", "乘客已上车...");
		if(uiParam==1 || uiParam==3){
			if(locationService!=null){
				locationService.stopUploadLocation();
			}
		}
		takeOffLayout.setVisibility(View.VISIBLE);
		BaseApplication.getInstance().setDriverStatus(3);
		isSpeakEnable=true;
	}

	/**
	 * 乘客下车
	 */
	private void takeOffCar() {
		// Label 2 means drop-off; the same 200 m reverse geocode feeds onRegeocodeSearched.
		queryLabel=2;
		LatLonPoint point=new LatLonPoint(LocationService.nLatitude, LocationService.nLongitude);
		RegeocodeQuery query=new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
	}
	/**
	 * Shows the carbon-mileage result. Confirming returns to status 1 with no passenger and
	 * restores the end-trip button, without replanning the route.
	 */
	private void executeTakeOff(double acquireCarbonMileage, String recordId) {
		LogUtil.e("executeTakeOn ", "乘客已下车...");
		CarbonConsumeDialog.Builder builder=new CarbonConsumeDialog.Builder(mContext);
		builder.setPassenger(passenger);
		builder.setRecordId(recordId);
		builder.setCarbonMileage(acquireCarbonMileage);
		builder.setPositiveButton(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancelRouteLayout.setVisibility(View.VISIBLE);
				BaseApplication.getInstance().setDriverStatus(1);
				passenger=null;
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * One-shot flag for the approaching-drop-off announcement, shared by three distance checks;
	 * initTakeOnView sets it to true again.
	 */
	private boolean isSpeakEnable=true;
	@Override
	public void onLocationChange(AMapNaviLocation location) {
		super.onLocationChange(location);
		naviLatLng=location.getCoord();
		current=new LatLng(naviLatLng.getLatitude(), naviLatLng.getLongitude());
		if(passenger!=null){
			LatLng position=new LatLng(passenger.getTakeOffPoint().getLatitude(), passenger.getTakeOffPoint().getLongitude());
			if(AMapUtils.calculateLineDistance(position, current)<200){
				if(isSpeakEnable){
					if(mTtsManager!=null){
						mTtsManager.playText("前方即将到达停车点附近，请寻找下车地点");
						isSpeakEnable=false;
					}
				}
			}
		}
	}

	@Override
	public void onReCalculateRouteForYaw() {
		// Only logs; the rerouting itself is left to the base class and the SDK.
		super.onReCalculateRouteForYaw();
		LogUtil.e("onReCalculateRouteForYaw", "偏移路径重新规划 ");

	}

	/**
	 * 重新发布路线
	 */
	private void reloadRoute() {
		// Publishes the navigator's current path only when the service is bound. Upload stops
		// first and uploadPath restarts it along the server's returned points.
		LogUtil.e("reloadRoute ", "重新发布路线成功...");
		AMapNaviPath path=mAMapNavi.getNaviPath();
		if(locationService!=null){
			locationService.stopUploadLocation();
			String pathStr=JsonUtil.toJson(path);
			uploadPath(pathStr);
		}
	}

	@Override
	public void onGetNavigationText(int type, String text) {
		super.onGetNavigationText(type, text);
	}

	private void bindSuccess() {
		// Starts long-running location, then restores state from the intent: status "2" resumes a
		// pickup and "4" resumes carrying a passenger. Otherwise mode 3 plans a new route, while
		// mode 1 plans nothing and publishes whatever path mAMapNavi already holds before starting
		// guidance.
		locationService.startLongLocation();
		if("2".equals(getIntent().getStringExtra("status"))){
			passenger=getIntent().getParcelableExtra("passenger");
			Message message=mHandler.obtainMessage();
			message.what=SELECT_YES;
			mHandler.sendMessage(message);
		}
		else if("4".equals(getIntent().getStringExtra("status"))){
			passenger=getIntent().getParcelableExtra("passenger");
			findViewById(R.id.navi_passenger_info_layout).setVisibility(View.VISIBLE);
			executeTakeOn();
		}
		else{
			if(uiParam==3){
				initNaviView(beginPoint, endPoint);
			}
			else if(uiParam==1){
				reloadRoute();
				if(isGps){
					mAMapNavi.startNavi(1);
				}else{
					mAMapNavi.startNavi(2);
				}
			}
		}
	}

	/**
	 * 发布路线成功后，将路线点阵传递给服务端
	 * @param pathStr
	 */
	private void uploadPath(String pathStr) {
		// Posts the path JSON, fed by reloadRoute (SDK path) and mmHandler what 2 (mode-2
		// polyline). On the success message, points becomes the server's list and location upload
		// runs along it.
		LogUtil.i("path json navi", pathStr);
		HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/driver/driverpath", pathStr, new MyJsonHttpResponseHandler(mContext){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				String msg=response.optString("msg");
				if("操作成功".equals(msg)){
					JSONObject dataJson= response.optJSONObject("data");
					points=JsonUtil.toList(dataJson);
					locationService.uploadDriverLocationTask(points);
					LogUtil.e("uploadPath ", "发布路线成功...");
				}
			}
			@Override
			public void onFailure(Throwable error, JSONObject tipInfo) {
				super.onFailure(error, tipInfo);
				LogUtil.e("onFailure ", "发布失败,请重新发布！");
			}
		});
	}


	/**
	 * 更新UI
	 * @param naviInfo
	 */
	@Override
	public void onNaviInfoUpdate(NaviInfo naviInfo) {
		// Refreshes the guidance widgets from each update. While carrying (status 3) it checks the
		// 200 m drop-off announcement; during pickup (status 2) the distance label shows remaining
		// road distance rather than straight-line distance.
		super.onNaviInfoUpdate(naviInfo);
		this.naviInfo=naviInfo;
		initNaviInfo();
		NaviLatLng naviLatLng=naviInfo.getCoord();
		double latitude=naviLatLng.getLatitude();
		double longitude=naviLatLng.getLongitude();
		LatLng monitor=new LatLng(latitude, longitude);
		if(passenger!=null){
			//正在搭载乘客
			if(BaseApplication.getInstance().getDriverStatus()==3){
				LatLng takeOff=new LatLng(passenger.getTakeOffPoint().getLatitude(), passenger.getTakeOffPoint().getLongitude());
				if(AMapUtils.calculateLineDistance(takeOff, monitor)<200){
					if(isSpeakEnable){
						if(mTtsManager!=null){
							mTtsManager.playText("前方即将到达停车点附近，请寻找下车地点");
							isSpeakEnable=false;
						}
					}
				}
			}else if(BaseApplication.getInstance().getDriverStatus()==2){
				//正在接载乘客
				int remainDis=naviInfo.getPathRetainDistance();
				initDistanceValue(remainDis);
			}
		}
	}

	private void initNaviInfo(){
		// Does nothing before the first update; onConfigurationChanged also calls it to fill the
		// newly inflated widgets.
		if(naviInfo!=null){
			int iconType=naviInfo.getIconType();
			roadName.setText(naviInfo.getNextRoadName());                                         //获得导航转向下一道路名称

			mSegRemainDis=naviInfo.getCurStepRetainDistance();                                    //当前路段剩余距离，单位：米
			mRouteRemainDis=naviInfo.getPathRetainDistance();
			if(mSegRemainDis<1000){
				lastDistance.setText(mSegRemainDis+"");
				lastUnit.setText("米");
			}
			else{
				lastDistance.setText(UnitUtil.getKM(mSegRemainDis)+"");
				lastUnit.setText("公里");
			}
			if(mRouteRemainDis<1000){
				totalLastDistance.setText(mRouteRemainDis+"米");
			}else{
				totalLastDistance.setText(UnitUtil.getKM(mRouteRemainDis)+"公里");
			}
			// Seconds divided by 60 with integer division: 125 s shows as 2 minutes.
			totalLastTime.setText(naviInfo.getPathRetainTime()/60+"分钟");
			// Maps the navigator's icon type to a turn image; types not listed keep the previous
			// image.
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
					turnNavi.setImageResource(R.mipmap.navi_left_turn_around);
					break;
				case 9:
					turnNavi.setImageResource(R.mipmap.navi_straight);
					break;
				case 10:
					turnNavi.setImageResource(R.mipmap.navi_arrived_waypoint);
					break;
				case 11:
					turnNavi.setImageResource(R.mipmap.navi_enter_roundabout);
					break;
				case 12:
					turnNavi.setImageResource(R.mipmap.navi_out_roundabout);
					break;
				case 13:
					turnNavi.setImageResource(R.mipmap.navi_arrived_service_area);
					break;
				case 14:
					turnNavi.setImageResource(R.mipmap.navi_arrived_tollgate);
					break;
				case 15:
					turnNavi.setImageResource(R.mipmap.navi_arrived_destination);
					break;
				case 16:
					turnNavi.setImageResource(R.mipmap.navi_arrived_tunnel);
					break;
				case 17:
					turnNavi.setImageResource(R.mipmap.navi_crosswalk);
					break;
				case 18:
					turnNavi.setImageResource(R.mipmap.navi_overpass);
					break;
				case 19:
					turnNavi.setImageResource(R.mipmap.navi_underpass);
					break;
			}
		}
	}

	/**
	 * 结束当前行程弹框
	 */
	private void showEndTripDialog() {
		// Every path builds and shows a fresh dialog, dismissing a visible one first so two never
		// stack.
		if(endTripDialog==null){
			endTripDialog=generateEndTripDialog();
		}
		else{
			if(endTripDialog.isShowing()){
				endTripDialog.dismiss();
				endTripDialog=generateEndTripDialog();
			}
			else{
				endTripDialog=generateEndTripDialog();
			}
		}
	}

	/**
	 * 生成结束行程dialog
	 * @return
	 */
	private AlertDialog generateEndTripDialog() {
		// The negative button, labelled confirm, ends the trip; the positive one, labelled cancel,
		// does nothing. Back cannot dismiss it.
		AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.tip);
		builder.setMessage(R.string.string_end_trip);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				executeEndTrip();
			}
		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setCancelable(false);
		return builder.show();
	}

	/**
	 * 结束当前行程
	 */
	private void executeEndTrip() {
		// Saves the isEndTrip flag and stops upload and location tracking. Mode 1 returns isEnd
		// true to its caller, mode 3 opens MainActivity, and the screen then closes.
		SharedPreferenceUtil.saveBooleanDataToSharePreference(mContext, "isEndTrip", true);
		if(locationService!=null){
			locationService.stopUploadLocation();
			locationService.stopLocationTask();
		}

		if(uiParam==1){
			Intent intent=new Intent();
			intent.putExtra("isEnd", true);
			setResult(RESULT_OK, intent);
		}
		else if(uiParam==3 || uiParam==1){
			MainActivity.startActivity(mContext, new Bundle());
		}
		finish();
	}

	/**
	 * Like showEndTripDialog, it always replaces any existing dialog with a new one bound to the
	 * latest position.
	 */
	private void showIsNaviDialog(final LatLng current) {
		if(isNavi==null){
			isNavi=generateIsNaviDialog(current);
		}
		else{
			if(isNavi.isShowing()){
				isNavi.dismiss();
				isNavi=generateIsNaviDialog(current);
			}
			else{
				isNavi=generateIsNaviDialog(current);
			}
		}
	}

	private AlertDialog generateIsNaviDialog(final LatLng current) {
		AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.tip);
		builder.setMessage(R.string.string_for_yaw);
		// Confirming replans a direct route from the off-route position to endPoint with strategy
		// 0 and switches to the navigation view.
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mStartList.clear();
				mEndList.clear();
				mStartList.add(new NaviLatLng(current.latitude, current.longitude));
				mEndList.add(new NaviLatLng(endPoint.getLatitude(), endPoint.getLongitude()));
				mAMapNavi.calculateDriveRoute(mStartList, mEndList, null, 0);
				mAMapNaviView.setVisibility(View.VISIBLE);
				mapView.setVisibility(View.INVISIBLE);
			}
		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Declining stops upload, saves the isEndTrip flag and closes the screen.
				locationService.stopUploadLocation();
				SharedPreferenceUtil.saveBooleanDataToSharePreference(mContext, "isEndTrip", true);
				finish();
			}
		});
		builder.setCancelable(false);
		return builder.show();
	}

	/**
	 * 确认乘客下车
	 */
	private void showConfirmOffDialog() {
		// Confirming through the negative button starts the drop-off geocode; cancelling does
		// nothing.
		android.support.v7.app.AlertDialog.Builder builder=new android.support.v7.app.AlertDialog.Builder(mContext);
		builder.setTitle(R.string.tip);
		builder.setMessage(R.string.string_end_off);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				takeOffCar();
			}
		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setCancelable(false);
		builder.show();
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
		super.onRegeocodeSearched(regeocodeResult, i);
		String locationName="";
		// The place name is the first POI's title when the search code is 0 and POIs exist;
		// otherwise it stays an empty string.
		if(i==0 && !regeocodeResult.getRegeocodeAddress().getPois().isEmpty()){
			locationName=regeocodeResult.getRegeocodeAddress().getPois().get(0).getTitle();
		}
		JSONObject param=new JSONObject();
		try {
			param.put("locationName", locationName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Boarding posts the name and, on the success message, runs executeTakeOn. Drop-off posts
		// it, hides the passenger panel and passes the record's carbon mileage and id to
		// executeTakeOff.
		if(queryLabel==1){
			HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/driver/takeoncar", param.toString(), new MyJsonHttpResponseHandler(mContext){
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					if(response.has("msg")){
						String msg=response.optString("msg");
						if(!"".equals(msg) && msg.equals("操作成功")){
							executeTakeOn();
						}
					}
				}
				@Override
				public void onFailure(Throwable error, JSONObject tipInfo) {
					super.onFailure(error, tipInfo);
				}
			});
		}
		else if(queryLabel==2){
			HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/driver/takeoffcar", param.toString(), new MyJsonHttpResponseHandler(mContext){
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					if(response.has("msg")){
						String msg=response.optString("msg");
						if(!"".equals(msg) && msg.equals("操作成功")){
							findViewById(R.id.navi_passenger_info_layout).setVisibility(View.GONE);
							JSONObject record= response.optJSONObject("data").optJSONObject("record");
							double acquireCarbonMileage=record.optDouble("acquireCarbonMileage");
							String recordId=record.optString("id");
							executeTakeOff(acquireCarbonMileage,recordId);
						}
					}
				}
				@Override
				public void onFailure(Throwable error, JSONObject tipInfo) {
					super.onFailure(error, tipInfo);
				}
			});
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The old plain map is destroyed before its layout is replaced, and the new one is resumed
		// directly because onResume does not run for this change.
		mapView.onDestroy();
		setContentView(R.layout.activity_navi);
		initView();
		mapView.onResume();
		initUiParam();
		initHandler();
		setEndPointBitmap();
		initNaviInfo();
		if(BaseApplication.getInstance().getDriverStatus()==1 && uiParam==2){
			if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
				findViewById(R.id.navi_info_layout).setVisibility(View.GONE);
				findViewById(R.id.myOverviewButtonView).setVisibility(View.GONE);
			}
			mAMapNaviView.setVisibility(View.GONE);
			mapView.setVisibility(View.VISIBLE);
		}
		else if(BaseApplication.getInstance().getDriverStatus()==2){
			initAcceptTakeView();
		}
		else if(BaseApplication.getInstance().getDriverStatus()==3){
			//更新乘客信息
			findViewById(R.id.navi_passenger_info_layout).setVisibility(View.VISIBLE);
			initTakeOnView();
			//更新导航控件位置
			if(uiParam==2){
				// In mode 2 the carrying state has no turn-by-turn guidance, so the overview
				// button and guidance panels are hidden and the portrait passenger panel is pinned
				// to the bottom.
				findViewById(R.id.myOverviewButtonView).setVisibility(View.GONE);
				if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
					findViewById(R.id.navi_info_layout).setVisibility(View.GONE);
				}
				else {
					findViewById(R.id.navi_road_top_layout).setVisibility(View.GONE);
					findViewById(R.id.navi_road_bottom_layout).setVisibility(View.GONE);
					RelativeLayout.LayoutParams rpMini=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					rpMini.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					findViewById(R.id.navi_passenger_info_layout).setLayoutParams(rpMini);
				}
			}
			if(uiParam==2){
				mAMapNaviView.setVisibility(View.GONE);
				mapView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles every key press by returning false without calling super, so Activity's default
		// onKeyDown handling is skipped.
		return false;
	}
	@Override
	public void showCross(AMapNaviCross aMapNaviCross) {
		// Shows the SDK's enlarged intersection image; hideCross uses INVISIBLE, so the layout
		// keeps its space.
		findViewById(R.id.zoom_in_layout).setVisibility(View.VISIBLE);
		mZoomInIntersectionView.setImageBitmap(aMapNaviCross.getBitmap());
	}
	@Override
	public void hideCross() {
		findViewById(R.id.zoom_in_layout).setVisibility(View.INVISIBLE);
	}
}

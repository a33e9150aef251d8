/*
 * Shows a start-up video and then sends the user to the first screen that fits their state. When
 * playback completes, or cannot start, the completion listener routes first-time users to
 * GuideActivity and users without a token to SigninActivity. Everyone else goes to queryStatus,
 * which asks the server about an unfinished trip. A passenger or driver with such a trip gets a
 * dialog; confirming it leads, sometimes after a location fix or a route lookup, to MainActivity
 * or DriverLocationActivity with a Bundle describing the trip. dataJson, role and the static
 * status hold the server reply between these asynchronous steps, and initAnimation ends the
 * navigation paths by finishing this activity.
 */
package com.zalvivio.cooperation.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import com.amap.api.maps.model.LatLng;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.app.BaseApplication;
import com.zalvivio.cooperation.db.PoiHelper;
import com.zalvivio.cooperation.db.ReasonHelper;
import com.zalvivio.cooperation.db.RecordHelper;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.model.entity.Driver;
import com.zalvivio.cooperation.model.entity.FixedPointPath;
import com.zalvivio.cooperation.model.entity.OutlineDriver;
import com.zalvivio.cooperation.model.entity.OutlinePassenger;
import com.zalvivio.cooperation.model.entity.Passenger;
import com.zalvivio.cooperation.presenter.IWelcomePresenter;
import com.zalvivio.cooperation.presenter.impl.WelcomePresenter;
import com.zalvivio.cooperation.ui.BaseActivity;
import com.zalvivio.cooperation.ui.dialog.CommonDialog;
import com.zalvivio.cooperation.ui.mvpview.IWelcomeView;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.SharedPreferenceUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动动画
 *
 */
public class WelcomeActivity extends BaseActivity implements IWelcomeView {

	/**
	 * Created in initMediaPlayer and released in onDestroy.
	 */
	private MediaPlayer mediaPlayer;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private Context mContext;
	private PoiHelper poiHelper;
	private IWelcomePresenter welcomePresenter;
	/**
	 * Trip status from the last querystatus reply. It is static and is read by the dialog and
	 * handler callbacks after the request returns.
	 */
	public static String status;
	private ReasonHelper reasonHelper;
	
	/**
	 * The "data" object of the querystatus reply, kept for the dialog handlers and for
	 * setLocationResult.
	 */
	private JSONObject dataJson;
	private String role;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window flags and requestWindowFeature have to be set before setContentView, which is why
		// they run ahead of super.onCreate and the layout.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		mContext = this;
		initMediaPlayer();
	}
	
	private void initMediaPlayer() {
		surfaceView = (SurfaceView) this.findViewById(R.id.surface);
		surfaceHolder = surfaceView.getHolder();
		// Playback waits for the surface: the callback starts the video only once surfaceCreated
		// fires, because the player needs a display to attach to.
		surfaceHolder.addCallback(new SurfaceViewLis());
		surfaceHolder.setKeepScreenOn(true);
		mediaPlayer = new MediaPlayer();
	}
	
	private class SurfaceViewLis implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				playVideo();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {

		}

	}
	
	/**
	 * Applies the fade transition where the SDK level allows it, then finishes, so the welcome
	 * screen is removed once the next screen is started.
	 */
	private void initAnimation() {
		// 淡入淡出
		if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
			overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		}
		finish();
	}
	
	/**
	 * 查询未结束行程状态
	 */
	private void queryStatus(){
		String params = new String();
		// A reply with code "0000" dispatches on role. Any other code, a failure, or a false
		// return from post opens the main screen with an empty Bundle.
		boolean result = HttpClient.post(this, "https://api.carpool-service.example/carpool-server-api/record/querystatus", params, new MyJsonHttpResponseHandler(this){
		
			@Override
			public void onSuccess(JSONObject jsonObject) {
				super.onSuccess(jsonObject);
				String code = jsonObject.optString("code");
				if("0000".equals(code)){
					LogUtil.i("response", jsonObject.toString());
					dataJson = jsonObject.optJSONObject("data");
					status = dataJson.optString("status");
					role = dataJson.optString("role");
					LogUtil.i("role,status", role+"--"+status);
					//未结束行程状态
					if("unkonw".equals(role)){
						MainActivity.startActivity(mContext, new Bundle());
						initAnimation();
					}else if("passenger".equals(role)){//乘客
						showPassengerStatusDialog();
					}else if("driver".equals(role)){//司机
						showDriverStatusDialog();
					}
				}else{//code为其他
					MainActivity.startActivity(mContext, new Bundle());
					initAnimation();
				}
			}

			@Override
			public void onFailure(Throwable arg0, JSONObject arg1) {
				super.onFailure(arg0, arg1);
				LogUtil.i("queryStatus", "查询状态失败！");
				MainActivity.startActivity(mContext, new Bundle());
				initAnimation();
			}
		});
		if(!result){
			MainActivity.startActivity(mContext, new Bundle());
			initAnimation();
		}
	}

	/**
	 * 弹出乘客末尾状态对话框
	 */
	private void showPassengerStatusDialog(){
		CommonDialog.Builder builder = new CommonDialog.Builder(mContext);
		builder.setMessage("当前有未结束行程，点击继续行程");
		builder.setClickTitle("确定");
		builder.setClickListener(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				handlePassengerStatus(status,dataJson);
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * 弹出司机末尾状态对话框
	 */
	private void showDriverStatusDialog(){
		CommonDialog.Builder builder = new CommonDialog.Builder(mContext);
		builder.setMessage("当前有未结束行程，点击继续行程");
		builder.setClickTitle("确定");
		builder.setClickListener(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The "driver" object of the reply is parsed as a Passenger or OutlinePassenger.
				// Status "-1" goes straight to the main screen with the reason; any other status
				// first fetches the route by its id.
				JSONObject passJson = dataJson.optJSONObject("driver");
				
				//取消状态
				if("-1".equals(status)){
					String reason = dataJson.optString("reason");
					Passenger passenger = Passenger.json2ShortPassenger(passJson);
					Bundle bundle = new Bundle();
					bundle.putString("role", "driver");
					bundle.putParcelable("passenger", passenger);
					bundle.putString("reason", reason);
					bundle.putString("UIStatus", WelcomeActivity.status);
					MainActivity.startActivity(mContext, bundle);
					initAnimation();
				}else{
					//查询当前路线
					OutlinePassenger outlinePassenger = OutlinePassenger.json2OutlinePassenger(passJson);
					fetchPathById(outlinePassenger);
					dialog.dismiss();
				}
			}
		});
		builder.create().show();
	}
	
	/**
	 * 乘客状态监听
	 */
	private void handlePassengerStatus(String status, JSONObject dataObject) {
		// Statuses "2" and "4" need a location fix first. The result arrives in setLocationResult.
		// Other statuses open the main screen.
		switch (status) {
		case "2":
		case "4":
			// 先定位，结果在setLocationResult中处理
			welcomePresenter.startLocation();
			break;
		// Status "-1" reads the "passenger" object as a Driver and passes it to the main screen
		// together with the server's reason and the status.
		case "-1":
			JSONObject driverJson = dataJson.optJSONObject("passenger");
			Driver driver = Driver.json2ShortDriver(driverJson);
			Bundle bundle = new Bundle();
			bundle.putString("role", "passenger");
			String reason = dataObject.optString("reason");
			bundle.putParcelable("driver", driver);
			bundle.putString("reason", reason);
			bundle.putString("UIStatus", status);
			MainActivity.startActivity(mContext, bundle);
			initAnimation();
			break;
		default:
			MainActivity.startActivity(mContext, new Bundle());
			initAnimation();
			break;
		}
	}

	/**
	 * 司机状态监听
	 */
	private void handleDriverStatus(FixedPointPath fixedPointPath, OutlinePassenger outlinePassenger) {
		// The route's tag and the pick-up and drop-off point lists go into the bundle before the
		// switch, but only statuses "2" and "4" use it. Other statuses open the main screen with a
		// fresh empty Bundle.
		Bundle bundle = new Bundle();
		bundle.putString("UIStatus", WelcomeActivity.status);
		bundle.putString("tag", fixedPointPath.getTag());
		bundle.putParcelableArrayList("takeOnPoints", fixedPointPath.getTakeOnPointsList());
		bundle.putParcelableArrayList("takeOffPoints", fixedPointPath.getTakeOffPointsList());
		switch (status) {
		case "2":
		case "4":
			bundle.putParcelable("outlinePassenger", outlinePassenger);
			DriverLocationActivity.startActivity(mContext, bundle);
			break;
		default:
			MainActivity.startActivity(mContext, new Bundle());
			break;
		}
		initAnimation();
	}
	
	/**
	 * 定位成功后回调函数
	 * @param current   当前位置
	 */
	@Override
	public void setLocationResult(LatLng current) {
		// Builds the passenger bundle from the "passenger" object stored in dataJson plus the
		// current position, then opens the main screen.
		JSONObject driverJson = dataJson.optJSONObject("passenger");
		OutlineDriver outlineDriver = OutlineDriver.json2ShortDriver(driverJson);
		Bundle bundle = new Bundle();
		bundle.putString("role", "passenger");
		bundle.putParcelable("outlineDriver", outlineDriver);
		bundle.putParcelable("currentPoint", current);
		bundle.putString("UIStatus", status);
		MainActivity.startActivity(mContext, bundle);
		initAnimation();
	}
	
	/**
	 * 根据路线id获取路线信息
	 */
	private void fetchPathById(final OutlinePassenger outlinePassenger){
		// Posts the outline passenger's route id. A success message leads to handleDriverStatus
		// with the parsed "path"; any other reply, or a failure, opens the main screen.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", outlinePassenger.getPathId());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HttpClient.post(mContext, "https://api.carpool-service.example/carpool-server-api/v2/point/querypathbyid", jsonObject.toString(),
				new MyJsonHttpResponseHandler(mContext) {

					@Override
					public void onSuccess(JSONObject jsonObject) {
						super.onSuccess(jsonObject);
						String msg = jsonObject.optString("msg");
						if("操作成功".equals(msg)){
							// This local dataJson shadows the field, so the stored querystatus
							// reply stays untouched.
							JSONObject dataJson = jsonObject.optJSONObject("data");
							JSONObject pathJson = dataJson.optJSONObject("path");
							FixedPointPath fixedPointPath = FixedPointPath.json2FixedPointPath(pathJson);
							handleDriverStatus(fixedPointPath, outlinePassenger);
						}else{
							MainActivity.startActivity(mContext, new Bundle());
							initAnimation();
						}
					}

					@Override
					public void onFailure(Throwable arg0, JSONObject tipInfo) {
						super.onFailure(arg0, tipInfo);
						MainActivity.startActivity(mContext, new Bundle());
						initAnimation();
					}
		});
	}
	
	/**
	 * 播放视频
	 */
	private void playVideo() throws IllegalArgumentException,
			IllegalStateException, IOException {
		// Builds a URI to the welcome video stored as a raw resource in this package.
		String uri = "android.resource://" + getPackageName() + "/" + R.raw.welcome;
		// reset returns the player to its idle state so that setDataSource can be called again,
		// even if surfaceCreated fires more than once.
		mediaPlayer.reset();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// All navigation happens when playback completes, or at once if the video cannot be
		// played.
		final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// A false guideEnable sends the user to the guide screen instead of the normal
				// start-up path.
				boolean guideEnable = SharedPreferenceUtil.getBooleanValue("markIdTable", 
						"guideEnable", mContext);
				if(!guideEnable){
					//首次安装需要进行引导页面
					GuideActivity.startActivity(mContext);
					finish();
				}else{
					//非首次安装直接进入首页面
					poiHelper = new PoiHelper(mContext);
					poiHelper.createPoiTable();//初始化POI数据表
					
					welcomePresenter = new WelcomePresenter(WelcomeActivity.this);
					
					reasonHelper = new ReasonHelper(mContext);
					
					Boolean isRecordExist = BaseApplication.isRecordExist();
					if(isRecordExist){
						//离线记录上传
						RecordHelper recordHelper = new RecordHelper(mContext);
						recordHelper.uploadPaths();
					}
					String token = SharedPreferenceUtil.getValue("markIdTable", 
							"token", mContext);
					//检查是否登录
					if(null == token || "".equals(token)){
						SigninActivity.startActivity(mContext, new Bundle());
						initAnimation();
					}else{
						queryStatus();
					}
				}
			}
		};
		mediaPlayer.setOnCompletionListener(completionListener);
		try {
			mediaPlayer.setDataSource(mContext, Uri.parse(uri));
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
			e.printStackTrace();
			completionListener.onCompletion(mediaPlayer);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the player's resources and clears the field.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}

/*
 * Plays a splash video on a SurfaceView and, once it finishes or fails to start, decides where the
 * user goes. If neither the guide flag nor a saved phone number is set, the user goes to the guide
 * screen. If no token is stored, the user goes to login. Otherwise WelcomePresenter is asked for
 * the current trip status. The presenter answers through the View methods: an "unkonw" role leads
 * home, while a passenger or driver role shows a resume-trip dialog whose click picks a screen
 * from the status code; statuses "2" and "4" first wait for a one-shot location fix delivered to
 * setLocationResult. Routes that open another screen also finish this activity, mostly through
 * initAnimation.
 */
package com.zalvivio.cooperation.function.welcome;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.db.PoiHelper;
import com.zalvivio.cooperation.db.RecordHelper;
import com.zalvivio.cooperation.function.GuideActivity;
import com.zalvivio.cooperation.function.HomeActivity;
import com.zalvivio.cooperation.function.base.AppManager;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.base.BaseApplication;
import com.zalvivio.cooperation.function.commondialog.CommonDialog;
import com.zalvivio.cooperation.function.driver.datecar.model.DatePassenger;
import com.zalvivio.cooperation.function.driver.match.DriverNaviActivity;
import com.zalvivio.cooperation.function.driver.match.OutlinePassenger;
import com.zalvivio.cooperation.function.driver.match.model.Driver;
import com.zalvivio.cooperation.function.login.LoginActivity;
import com.zalvivio.cooperation.function.passenger.match.model.Passenger;
import com.zalvivio.cooperation.function.passenger.model.OutlineDriver;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;

import java.io.IOException;

import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity implements WelcomeContract.View{
    private SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;
    private MediaPlayer mediaPlayer;
    private Context mContext;
    /**
     * Created only inside the video completion routing, so the startLocation calls in the status
     * handlers depend on that routing having run first.
     */
    private WelcomePresenter welcomePresenter;
    /**
     * The "data" object from the last status reply, kept so the dialog click handlers and
     * setLocationResult can read it after the dialog is shown.
     */
    private JSONObject dataJson;
    /**
     * Static, so it is shared across instances; written by both dialog methods and read later by
     * handleDriverStatus and setLocationResult.
     */
    public static String status;
    /**
     * "passenger" selects the passenger branch in setLocationResult; any other value, including
     * empty, takes the driver navigation branch.
     */
    private String role;
    private PoiHelper poiHelper;
    /**
     * Kept in a field so surfaceCreated's catch blocks can run the same routing directly when
     * playback setup throws.
     */
    private MediaPlayer.OnCompletionListener completionListener;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// Window flags and the no-title feature are requested before setContentView, because
		// Android rejects feature requests once content has been added.
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		AppManager.getAppManager().addActivity(this);

		setContentView(R.layout.activity_welcome);
		mContext = WelcomeActivity.this;

		initMediaPlayer();
	}
    
    /**
     * Playback is not started here: it waits for the surfaceCreated callback, because setDisplay
     * needs a surface that already exists.
     */
    private void initMediaPlayer(){
		surfaceView = (SurfaceView)findViewById(R.id.surface);  
	    surfaceHolder = surfaceView.getHolder();//SurfaceHolder是SurfaceView的控制接口  
	    surfaceHolder.addCallback(new SurfaceViewLis());
	    surfaceHolder.setKeepScreenOn(true);
	    mediaPlayer = new MediaPlayer();
	}
    
    /**
     * Applies the fade transition after the next activity has been started and then finishes this
     * one, so the welcome screen is never returned to with Back.
     */
    private void initAnimation() {
        if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
            this.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out); //参数1:新页面进入动画,参数2:当前页面退出动画
        }
        this.finish();
    }

	@Override
	public void toHomePage() {
		// An empty bundle carries no recovery extras, so the home screen opens in its normal
		// state.
		HomeActivity.startActivity(mContext, new Bundle());
		initAnimation();
	}

	@Override
	public void showPassengerStatusDialog(JSONObject result) {
		// The reply is stored in fields because the click listener runs later and reads status and
		// dataJson from here rather than from the parameter.
		dataJson = result;
		status = dataJson.optString("status");
		role = dataJson.optString("role");
		CommonDialog.Builder builder = new CommonDialog.Builder(mContext);
        builder.setMessage("当前有未结束行程，点击继续行程");
        builder.setClickTitle("确定");
        builder.setClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	handlePassengerStatus(status, dataJson);
            	dialog.dismiss();
            }
        });
        builder.create().show();
	}
    
	@Override
	public void showDriverStatusDialog(JSONObject result) {
		dataJson = result;
		status = dataJson.optString("status");
		role = dataJson.optString("role");
		CommonDialog.Builder builder = new CommonDialog.Builder(mContext);
        builder.setMessage("当前有未结束行程，点击继续行程");
        builder.setClickTitle("确定");
        builder.setClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	// For a driver, the trip partner's data is under the "driver" key.
            	JSONObject passJson = dataJson.optJSONObject("driver");
            	// Status "-1" goes straight home with the partner summary and reason; every other
            	// status is handled by handleDriverStatus.
            	if("-1".equals(status)){
            		String reason = dataJson.optString("reason");
					Passenger passenger = Passenger.json2ShortPassenger(passJson);
					Bundle bundle = new Bundle();
					bundle.putString("role", "driver");
					bundle.putParcelable("passenger", passenger);
					bundle.putString("reason", reason);
					bundle.putString("UIStatus", status);
					HomeActivity.startActivity(mContext, bundle);
					dialog.dismiss();
					initAnimation();
            	}else {
					handleDriverStatus();
					dialog.dismiss();
				}
            }
        });
        builder.create().show();
	}
    
	/**
	 * For statuses "2" and "4", a location fix is requested first. Statuses "-1" and "6" open the
	 * home screen at once. Any other code does nothing, leaving this activity on screen.
	 */
	private void handlePassengerStatus(String status, JSONObject data){
		switch (status) {
			case "2":
			case "4":
				welcomePresenter.startLocation();
				break;
			case "-1":
				JSONObject driverJson = dataJson.optJSONObject("passenger");
				Driver driver = Driver.json2ShortDriver(driverJson);
				Bundle bundle = new Bundle();
				bundle.putString("role", "passenger");
				String reason = data.optString("reason");
				bundle.putParcelable("driver", driver);
				bundle.putString("reason", reason);
				bundle.putString("UIStatus", status);
				HomeActivity.startActivity(mContext, bundle);
				initAnimation();
				break;
			case "6":
				DatePassenger datePassenger = DatePassenger.json2DatePassenger(dataJson.optJSONObject("passenger"), true);
				bundle = new Bundle();
				bundle.putString("role", "passenger");
				bundle.putParcelable("pPassenger", datePassenger);
				bundle.putBoolean("isPRecovery", true);
				bundle.putString("pRecoveryStatus", status);
				HomeActivity.startActivity(mContext, bundle);
				initAnimation();
				break;
			default:
				break;
		}
	}

	/**
	 * Reads the shared status and dataJson fields. Cases "6" and "7" build the same bundle and
	 * differ only in the boolean passed to json2DatePassenger.
	 */
	private void handleDriverStatus(){
		Bundle bundle;
		switch (status) {
			case "2":
			case "4":
				welcomePresenter.startLocation();
				break;
			case "6":
				DatePassenger datePassenger = DatePassenger.json2DatePassenger(dataJson.optJSONObject("driver"), true);
				bundle = new Bundle();
				bundle.putParcelable("dPassenger", datePassenger);
				bundle.putBoolean("isDRecovery", true);
				bundle.putString("dRecoveryStatus", status);
				HomeActivity.startActivity(mContext, bundle);
				initAnimation();
				break;
			case "7":
				datePassenger = DatePassenger.json2DatePassenger(
						dataJson.optJSONObject("driver"), false);
				bundle = new Bundle();
				bundle.putParcelable("dPassenger", datePassenger);
				bundle.putBoolean("isDRecovery", true);
				bundle.putString("dRecoveryStatus", status);
				HomeActivity.startActivity(mContext, bundle);
				initAnimation();
				break;
			default:
				break;
		}
	}

	@Override
	public void setLocationResult(LatLng current) {
		if("passenger".equals(role)){
			JSONObject driverJson = dataJson.optJSONObject("passenger");
			OutlineDriver outlineDriver = OutlineDriver.shortOutlineDriver(driverJson);
			Bundle bundle = new Bundle();
			bundle.putString("role", "passenger");
			bundle.putParcelable("outlineDriver", outlineDriver);
			bundle.putParcelable("currentPoint", current);
			bundle.putString("UIStatus", status);
			HomeActivity.startActivity(mContext, bundle);
		}else {
			JSONObject passJson = dataJson.optJSONObject("driver");
			OutlinePassenger outlinePassenger = OutlinePassenger.json2OutlinePassenger(passJson);
			Intent intent = new Intent(mContext, DriverNaviActivity.class);
			intent.putExtra("status", status);
			intent.putExtra("uiParam", 3);
			// The map LatLng is converted to the services-library LatLonPoint with the same
			// latitude and longitude.
			intent.putExtra("beginPoint", new LatLonPoint(current.latitude,
					current.longitude));
			intent.putExtra("outlinePassenger", outlinePassenger);
			startActivity(intent);
		}
		initAnimation();
	}

	private class SurfaceViewLis implements SurfaceHolder.Callback {  
	    
		@Override  
	    public void surfaceCreated(SurfaceHolder holder) { //surfaceview生成时回调此函数  
			 // Setup failures are printed, and the completion routing below is then run directly.
			 try { 
				// Any of the four caught exception types skips the video, and the routing runs
				// immediately instead of on completion.
				playVideo(); //安装参数对mediaPlayer进行设置 
				
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				completionListener.onCompletion(mediaPlayer);
			} catch (SecurityException e) {
				e.printStackTrace();
				completionListener.onCompletion(mediaPlayer);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				completionListener.onCompletion(mediaPlayer);
			} catch (IOException e) {
				e.printStackTrace();
				completionListener.onCompletion(mediaPlayer);
			}
	    }
		
	    @Override  
	    public void surfaceChanged(SurfaceHolder holder, int format, int width,  
	            int height) {//surfaceview改变时回调此函数  
	    }  
	    
	    @Override  
	    public void surfaceDestroyed(SurfaceHolder holder) {//surfaceview销毁时回调此函数  
	    }  
	}  

	/**
	 * Resets and configures the player, registers the routing listener, then binds the surface.
	 * prepare() is synchronous, so start() runs only after the source is ready; setup exceptions
	 * propagate to surfaceCreated.
	 */
	private void playVideo() throws IllegalArgumentException, IllegalStateException, IOException {  
	    String uri = "android.resource://" + getPackageName() + "/2131165185";  
	    mediaPlayer.reset();  
	    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);  
	    // All routing waits until the video has finished playing, or runs at once if it can't play.
	    mediaPlayer.setOnCompletionListener(completionListener = new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				String phone = SharedPreferencesUtil.getStringValue("phoneNumber");
				
				boolean guideEnable = SharedPreferencesUtil.getBooleanValue("guideEnable");
				// The guide is skipped if it was already seen or if a phone number is stored.
				if(guideEnable || !TextUtils.isEmpty(phone)){
					// The POI table is created before the presenter, so later screens find it in
					// place.
					poiHelper = new PoiHelper(mContext);
			        poiHelper.createPoiTable();
					welcomePresenter = new WelcomePresenter(WelcomeActivity.this);
					BaseApplication application = BaseApplication.getInstance();
					// Previously recorded paths are uploaded only when the application reports
					// that a record exists.
					if(application.isRecordExist()){
						RecordHelper recordHelper = new RecordHelper(mContext);
						recordHelper.uploadPaths();
					}
					String token = SharedPreferencesUtil.getStringValue("token");
					// A null or empty token sends the user to login; only a stored token triggers
					// the status query.
					if(token == null || "".equals(token)){
						LoginActivity.startActivity(mContext, new Bundle());
						initAnimation();
					}else {
						welcomePresenter.queryStatus();
					}
				}else {
					// The guide route calls finish() directly, without the fade transition.
					GuideActivity.startActivity(mContext);
					finish();
				}
			}
		});
	    mediaPlayer.setDataSource(mContext, Uri.parse(uri));  
	    mediaPlayer.setDisplay(surfaceHolder);  
	    mediaPlayer.prepare();  
	    mediaPlayer.start();  
	}
	
	@Override  
	protected void onDestroy() {  
	    super.onDestroy();  
	    // The null check keeps a second onDestroy from releasing the player twice, since the field
	    // is cleared after release.
	    if (mediaPlayer != null) {  
	        mediaPlayer.release();//记得退出时将它释放掉  
	        mediaPlayer = null;  
	    }  
	}  
	
}

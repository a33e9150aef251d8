/*
 * Sets up process-wide services when the app starts: the image loader, push-channel registration
 * (which saves the device id to preferences), FIR, and analytics with crash capture and automatic
 * page tracking turned off. At start-up it also asks RecordHelper whether a leftover recording
 * exists. It keeps static state that other code reads and writes: driver and passenger status, the
 * leftover-recording flag, a running push status log, and a cache of unfinished tracks. The cache
 * is keyed by owner index and then by an integer flag, holds at most five owners, and evicts the
 * oldest-inserted owner first.
 */
package com.zalvivio.cooperation.app;

import android.app.Application;
import android.content.Context;

import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.zalvivio.cooperation.db.RecordHelper;
import com.zalvivio.cooperation.model.entity.FixedPoint;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.SharedPreferenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import im.fir.sdk.FIR;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BaseApplication extends Application {

	/* singleton */
	private static BaseApplication baseApplication = null;
	
	private RecordHelper recordHelper;
	
	public static final int GO_DRIVER = 2;
	public static final int GO_PASSENGER = 2;
	public static final int GO_TOGETHER = 3;
	public static final int DRIVER_DEFAULT = 1;
	public static final int PASSENGER_DEFAULT = 1;
	
	private static int driverStatus = DRIVER_DEFAULT;         //司机状态
	private static int passengerStatus = PASSENGER_DEFAULT;   //乘客状态
	
	public static boolean recordExist; //当前是否存在未保存的录音
	
	public static StringBuilder pushMsg = new StringBuilder(); //CloudPush
	
	private static final String TAG = "Init";
	
	// 最多保存五个车主（由index表示）的轨迹，新增第六个时删除最早加入的一个
	private static Map<String,Map<Integer,List<FixedPoint>>> fixedPointMap = new LinkedHashMap<String,Map<Integer,List<FixedPoint>>>();

	/**
	 * Under the class lock, creates an instance with new on the first call and returns that same
	 * object on every later call.
	 */
	public synchronized static BaseApplication getInstance() {
		if (baseApplication == null) {
			baseApplication = new BaseApplication();
		}
		return baseApplication;
	}
	
    @Override
    public void onCreate() {
    	super.onCreate();
    	
    	/* UIL */
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this).writeDebugLogs().build();		
		ImageLoader.getInstance().init(configuration);
		
		initCloudChannel(this); /* Alibaba Cloud Channel */

		/* FIR */
		FIR.init(this);
		
		/* 遗留录音 */
		recordHelper = new RecordHelper(this);
		// The flag starts from whatever RecordHelper finds in storage at launch, so a recording
		// left from a previous run is reported as existing.
		setRecordExist(recordHelper.isRecordExists());
		
		/* Mobile Analytics */
		initMobileAnalytics();
    }
    
    /**
     * init Cloud Channel SDK 
     */
    private void initCloudChannel(final Context applicationContext) {
        // The factory must be initialised before getCloudPushService returns the service used for
        // register below.
        PushServiceFactory.init(applicationContext);
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
            	LogUtil.d(TAG, "init cloudchannel success");
            	// pushMsg only grows; both callbacks append status text to it and the shown code
            	// never clears it.
            	pushMsg.append("-init cloudchannel success-");
            	LogUtil.d(TAG, "deviceId:"+pushService.getDeviceId());
            	//写入本地
    			SharedPreferenceUtil.modify("markIdTable", "deviceId", pushService.getDeviceId(), BaseApplication.this);
            }
            @Override
            public void onFailed(String errorCode, String errorMessage) {
            	LogUtil.d(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            	pushMsg.append("init cloudchannel failerr:"+ errorCode + " - message:" + errorMessage);
            }
        });
    }
	
	/**
	 * mobile analytics
	 */
	private void initMobileAnalytics() {
		// The analytics init call is made first because the two turn-off calls act on the same
		// analytics object afterwards.
		MANService manService = MANServiceProvider.getService();
	    // AppInit 初始化
	    manService.getMANAnalytics().init(this, getApplicationContext());
	    // 关闭崩溃捕获
	    manService.getMANAnalytics().turnOffCrashHandler();
	    // 关闭默认页面PV(profile)打点
	    manService.getMANAnalytics().turnOffAutoPageTrack();
	}
	
	/**
	 * 切换身份
	 * @param status
	 */
	synchronized public void setDriverStatus(int status){
		driverStatus = status;
	}
	
	synchronized public int getDriverStatus(){
		return driverStatus;
	}

	public static int getPassengerStatus() {
		return passengerStatus;
	}

	public static void setPassengerStatus(int passengerStatus) {
		BaseApplication.passengerStatus = passengerStatus;
	}

	public static boolean isRecordExist() {
		return recordExist;
	}

	public static void setRecordExist(boolean recordExist) {
		BaseApplication.recordExist = recordExist;
	}
	
	/**
	 * 存放车主(index)拥有未完成的轨迹
	 */
	public void addFixedPoint(String index,int flag,List<FixedPoint> fixedPoints){
		// Reuses the owner's inner map if one exists, otherwise creates a new one; putting the
		// same flag again replaces that flag's list.
		Map<Integer,List<FixedPoint>> fixedPointsMap;
		if(isExistIndex(index)){
			fixedPointsMap = fixedPointMap.get(index);
		}else{
			fixedPointsMap = new HashMap<Integer,List<FixedPoint>>();
		}
		fixedPointsMap.put(flag, fixedPoints);
		// Re-putting an existing owner does not move it in LinkedHashMap insertion order, so
		// updating an owner never protects it from eviction.
		fixedPointMap.put(index, fixedPointsMap);
		// With owners A to E stored, adding F makes the size 6, and the first key in iteration
		// order (A) is removed, even if A was updated just before.
		if(fixedPointMap.size() > 5){
			String key = "";
			Set<String> keys = fixedPointMap.keySet();
			for (Iterator<String> it = keys.iterator(); it.hasNext();) {
				key = it.next(); 
				break;
			}
			fixedPointMap.remove(key);
		}
	}
	
	/**
	 *  根据车主Id查询未完成的轨迹
	 */
	public List<FixedPoint> queryFixedPointByIndex(String index,int flag){
		// Returns a new empty list when the owner or flag is absent; on a hit it returns the
		// stored list object itself.
		List<FixedPoint> fixedPoints = new ArrayList<FixedPoint>();
		Set<String> keys = fixedPointMap.keySet();
		for (Iterator<String> it = keys.iterator(); it.hasNext();) {
		   String key = it.next(); 
		   if(index.equals(key) && fixedPointMap.get(key).containsKey(flag)){
			   fixedPoints = fixedPointMap.get(key).get(flag);
		   }
		}
		return fixedPoints;
	}
	
	/**
	 * 根据Id查询定点
	 * @param id
	 */
	public FixedPoint queryFixedPointById(String id) {
		// Searches every list of every owner, and because the loop does not break, the last
		// matching point wins; returns null when no id matches.
		FixedPoint fp = null;
		Collection<Map<Integer, List<FixedPoint>>> fPoints = fixedPointMap.values();
		for(Map<Integer, List<FixedPoint>> map : fPoints) {
			Collection<List<FixedPoint>> fixedPoints = map.values();
			for(List<FixedPoint> l : fixedPoints) {
				for(FixedPoint f : l) {
					if(id.equals(f.getId()))
						fp = f;
				}
			}
		}
		return fp;
	}
	
	/**
	 * Looks only at owner keys that are still cached, so an evicted owner reports false.
	 */
	public boolean isExistIndex(String index){
		return fixedPointMap.containsKey(index);
	}
}

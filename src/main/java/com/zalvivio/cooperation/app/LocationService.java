/*
 * Wraps the AMap location client in a bound service that keeps the newest fix and runs one
 * repeating 5-second timer task in one of three modes. In the first mode, the driver's position is
 * snapped onto a route polyline, distances to each pickup point are computed, and the result is
 * posted to the server. The second mode posts distances measured from the route start, and
 * switches to the first mode once speed exceeds 3. The third mode polls the passenger's pickup
 * status. Server replies are turned into broadcasts. The timer slots are shared, so
 * stopLocationTask must run before a different mode can start.
 */
package com.zalvivio.cooperation.app;

import com.zalvivio.cooperation.http.HttpConstant;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.zalvivio.cooperation.function.base.BaseApplication;
import com.zalvivio.cooperation.function.driver.match.DriverNaviActivity;
import com.zalvivio.cooperation.function.driver.match.OutlinePassenger;
import com.zalvivio.cooperation.function.passenger.match.model.FixedPoint;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.util.JsonUtil;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.MapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationService extends Service implements AMapLocationListener{

    private AMapLocationClient locClient;
	/**
	 * Error code from the most recent location callback; updated on every non-null callback,
	 * including failed ones.
	 */
	public static int nErrorCode=0;
	public static String nPoiName="";
	/**
	 * Ring buffer of the five most recent successful fixes, written at index and wrapping after
	 * slot 4.
	 */
	public static double[] latitudes = new double[5];//最近五个坐标
	public static double[] longitudes = new double[5];
	/**
	 * Next slot to write in latitudes and longitudes; static, so it is shared across all instances
	 * of the service.
	 */
	private static int index=0;
	
	private double mLatitude ;
	private double mLongitude;
	private double lastLatitude;
	private double lastLongitude;
	/**
	 * Counts consecutive ticks on which the driver was more than 100 off the route and had moved;
	 * five in a row triggers a reroute message.
	 */
	private static int totalForYaw = 0;
	/**
	 * Period in milliseconds used by all three timer modes.
	 */
	private int timing = 5000;	//每隔五秒发送数据
	/**
	 * Last speed reported by AMap; it feeds the rounded speed history and the switch from the
	 * second mode to the first.
	 */
	private float currentSpeed;	//当前速度
	private List<LatLng> points;	//司机轨迹点
    /**
     * Each entry holds the pickup FixedPoint under "point" and, under "list", its most recent
     * distances along the route.
     */
    private List<Map<String, Object>> mTakeOnPoints= new ArrayList<Map<String,Object>>(); //接驾点
    private final LocBinder mBind = new LocBinder();
    public Timer timer;
    private TimerTask timerTask;
    private String nProvider = "";
    private int nSatellites = 0;
    /**
     * Stays at -1 until a tick sees the "gps" provider with no satellites; each such tick adds
     * one, and any other tick resets it to -1.
     */
    private int nSatellitesCount = -1;	//未定位到gps的次数----用于方案一关闭弹窗提示用
	private int countSpeed = 0;
	/**
	 * Ring of the last three speeds rounded up to multiples of 3; countSpeed is the write
	 * position.
	 */
	private int[] speeds = {0,0,0};
	/**
	 * Status from the previous successful driver submission, used to detect a repeated "2".
	 */
	private String lastStatus = "0";
	
	
    // 绑定Binder接口，实现交互   
    public class LocBinder extends Binder{    
        /**
         * Gives clients that bind to the service direct access to its public methods.
         */
        public LocationService getService(){    
            return LocationService.this;    
        }    
    }    
       
    @Override    
    public IBinder onBind(Intent intent) {  
        // Every bind receives the same binder instance.
        return mBind;    
    }    
    
    @Override    
    public int onStartCommand(Intent intent, int flags, int startId) {    
        return super.onStartCommand(intent, flags, startId);    
    }    
    
    @Override    
    public void onCreate() {    
        super.onCreate();    
    } 
    

    /**
     * 定位开始
     */
	public void startLongLocation(){
		// A new client is built on each call; stopLongLocation and onDestroy act on whichever
		// client was created last.
		locClient = new AMapLocationClient(this.getApplicationContext());
        AMapLocationClientOption locClientOption = new AMapLocationClientOption();
        locClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locClient.setLocationOption(locClientOption);
        locClient.setLocationListener(this);
        locClient.startLocation();
	}
	/**
	 * 定位停止
	 */
	public void stopLongLocation(){
		// Requires startLongLocation to have run first, since locClient is only assigned there.
		locClient.stopLocation();
	}
	
	/**
	 *	开始定位监听并提交当前的位置信息--方案一
	 */
	public void driverLocationTask(){
		// Timer and task are shared by all three modes; if a task already exists this call does
		// nothing, so a switch of mode needs stopLocationTask first.
		if(timer==null){
			timer = new Timer();
		}
		if(timerTask == null ){
			timerTask = new TimerTask() {

				@Override
				public void run() {
					calculateVerticalOver();
				}
			} ;
			// First run after 10 ms, then every timing ms on the timer's background thread.
			timer.schedule(timerTask, 10, timing);
		}
	}
	
	/**
	 *	开始定位监听并提交当前的位置信息--方案二
	 */
	public void driverLocationPrepareTask(List<LatLng> points,List<FixedPoint> takeOnPoints){
		// The route list is kept by reference, and each pickup point gets a fresh, empty distance
		// history.
		this.points = points;
		mTakeOnPoints.clear();
		for(FixedPoint point:takeOnPoints){
			Map<String, Object> maps = new HashMap<String,Object>();
			maps.put("point", point);
			maps.put("list", new ArrayList<Integer>());
			mTakeOnPoints.add(maps);
		}
		if(timer==null){
			timer = new Timer();
		}
		if(timerTask == null ){
			timerTask = new TimerTask() {

				@Override
				public void run() {
					// Above speed 3 this tick cancels its own timer and starts the first mode; the
					// new Timer is created because stopLocationTask nulls both fields.
					if(currentSpeed>3){
						stopLocationTask();
						driverLocationTask();
					}else{
						calculateDistanceInfoPrepare();
					}
				}
			} ;
			timer.schedule(timerTask, 10, timing);
		}
	}
	/**
	 * 获取乘客当前接驾状态
	 */
	public void queryPassengerStatusTask(){
		if(timer==null){
			timer = new Timer();
		}
		if(timerTask == null ){
			timerTask = new TimerTask() {

				@Override
				public void run() {
					// Each tick sends one status request; replies arrive asynchronously through
					// the handler.
					queryPassengerStatus();
				}
			} ;
			timer.schedule(timerTask, 10, timing);
		}
	}
	
	/**
     *
     *@Description 判断垂足是否是线段一部分
     *@param frontPoint 前一个坐标点
     *@param behindPoint 后一个坐标点
     *@param foot 条件坐标点
     *        第一步：比较纬度上，垂足是否在两点之间。
     *        第二步：比较经度上，垂足是否在两点之间。
     *        如果都满足，说明垂足在线段范围内
     */
    private boolean rightVertical(LatLng frontPoint,LatLng behindPoint,LatLng foot){
        
        // Inclusive bounding-box test: front (30,120), behind (31,121) and foot (30.5,120.5) give
        // true, while foot (31.2,120.5) fails the latitude check.
        boolean xCeterRight = false;
        boolean yCeterRight = false;

        if(frontPoint.latitude > behindPoint.latitude)
        {
        	
            if(foot.latitude <= frontPoint.latitude && foot.latitude >= behindPoint.latitude){
                xCeterRight = true;
            }
        }else
        {
            if(foot.latitude >= frontPoint.latitude && foot.latitude <= behindPoint.latitude){
                xCeterRight = true;
            }
        }
        
        if(frontPoint.longitude > behindPoint.longitude)
        {
            if(foot.longitude <= frontPoint.longitude && foot.longitude >= behindPoint.longitude){
                yCeterRight = true;
            }
        }else
        {
            if(foot.longitude >= frontPoint.longitude && foot.longitude <= behindPoint.longitude){
                yCeterRight = true;
            }
        }
        // 如果两个条件都满足， 则垂足在线段内
        return xCeterRight && yCeterRight;
    }
    /**
     * 计算轨迹上两点下标之间的总距离（m）
     * @param start
     * @param end
     * @return
     */
    private int calculateVerticalPointDis(List<LatLng> points, int start,int end){
    	// Sums straight distances between consecutive route points from the lower index to the
    	// higher, e.g. start 5 and end 2 add segments 2–3, 3–4 and 4–5; equal indices give 0.
    	int dis = 0;
    	if(start > end)
    	{
    		int temp = start;
    		start = end;
    		end = temp;
    	}
    	
    	if(points.size() > start+1){
    		for(int i=start;i<end;i++){
        		dis += MapUtil.getStraightDistance(points.get(i), points.get(i+1));
        	}
    	}
    	return dis;
    }
	 /**
     * 计算某点在由多个点组成的线上距离最近的点
     * 得到点对应的线形对应点下标
     */
    private int calculateOverPoint(List<LatLng> points,LatLng point){
    	// A shortRange of 0 also means "no candidate yet", so the first segment always sets a
    	// candidate, and a route with fewer than two points returns 0.
    	float shortRange = 0f;
    	int overPoint = 0;
    	for(int i=0;i<points.size()-1;i++){
    		LatLng frontPoint = points.get(i);
    		LatLng behindPoint = points.get(i+1);
    		LatLng foot = JsonUtil.getVerticalpoint(frontPoint, behindPoint, point);
    		// When the perpendicular foot lies within the segment, the segment's start index i is
    		// the match.
    		if(rightVertical(frontPoint, behindPoint, foot)){
    			float distance = AMapUtils.calculateLineDistance(foot, point);
    			if(shortRange == 0 || (distance != 0 && distance < shortRange)){
    				shortRange = distance;
    				overPoint = i;
    			}
    		}else{
    			float distanceFront = AMapUtils.calculateLineDistance(frontPoint, point);
				float distanceBehind = AMapUtils.calculateLineDistance(behindPoint, point);
				
				// Otherwise the nearer endpoint wins; while shortRange is still 0 the first test
				// passes, so the behind point (i+1) is taken.
				if(shortRange ==0 || (shortRange != 0 && distanceFront > distanceBehind && distanceBehind < shortRange)){
					shortRange = distanceBehind;
					overPoint = i+1;
				}else if(shortRange == 0 || (shortRange != 0 && distanceFront < distanceBehind && distanceFront < shortRange)){
    				shortRange = distanceFront;
    				overPoint = i;
    			}
    		}
		}
    	return overPoint;
    }
	/**
	 * 方案一	司机路线上到直线的最短距离
	 */
	public void calculateVerticalOver(){
	  // Zero coordinates mean no successful fix has arrived yet, so the tick is skipped.
	  if(mLatitude!=0d&&mLongitude!=0d){
		float shortRange = 0f;
		LatLng mbpoint = null;
		int overPoint =0;
		LatLng point = new LatLng(mLatitude,mLongitude);
		// Same nearest-point search as calculateOverPoint, but it also keeps the snapped point:
		// the foot or the chosen endpoint.
		for(int i=0;i<points.size()-1;i++){
			LatLng frontPoint = points.get(i);
			LatLng behindPoint = points.get(i+1);
			LatLng foot = JsonUtil.getVerticalpoint(frontPoint, behindPoint, point);
			if(rightVertical(frontPoint, behindPoint, foot)){    //判断垂点是否在点集合上  
				float distance = AMapUtils.calculateLineDistance(foot, point);
				if(shortRange == 0 || (distance != 0 && distance < shortRange)){
					shortRange = distance;
					mbpoint = foot;
					overPoint = i;
				}
			}else{
				float distanceFront = AMapUtils.calculateLineDistance(frontPoint, point);
				float distanceBehind = AMapUtils.calculateLineDistance(behindPoint, point);
				if(shortRange == 0 || (shortRange != 0 && distanceFront > distanceBehind && distanceBehind < shortRange)){
					shortRange = distanceBehind;
					mbpoint = behindPoint;
					overPoint = i+1;
				}else if( shortRange == 0 || (shortRange != 0 && distanceFront < distanceBehind && distanceFront < shortRange)){
					shortRange = distanceFront;
					mbpoint = frontPoint;
					overPoint = i;
				}
			}
		}
		 //----------------------------------- start  悬空检测--------------------------------------------------
		if(shortRange>100L&&mLatitude!=lastLatitude&&mLongitude!=lastLongitude){
			 totalForYaw=totalForYaw+1;
		 }else{
			 totalForYaw=0;
		 } 
		//----------------------------------- end 悬空检测--------------------------------------------------
		//----------------------------------- start  方案一  检测弹窗--------------------------------------------------
		 LogUtil.i("nProvider,nSatellites", nProvider+nSatellites);
		 // Counts ticks on which the fix comes from GPS but reports no satellites.
		 if("gps".equals(nProvider)&&nSatellites<1){
			 nSatellitesCount = nSatellitesCount+1;
		 }else{
			 nSatellitesCount = -1;
		 }
		//----------------------------------- end 方案一 检测弹窗--------------------------------------------------
		 if(totalForYaw==5){
			 Message msg;
			 // Sends AUTO_NAVI when uiParam is 2 and the driver status is not 2, or AUTO_ROUTE
			 // when uiParam is not 2; when both are 2, nothing is sent.
			 if(BaseApplication.getInstance().getDriverStatus()!=2&&DriverNaviActivity.uiParam==2){
				 msg = DriverNaviActivity.mHandler.obtainMessage();
				 msg.what = DriverNaviActivity.AUTO_NAVI;
				 msg.obj = point;
				 DriverNaviActivity.mHandler.sendMessage(msg);
			 }else if(DriverNaviActivity.uiParam!=2){
				 msg = DriverNaviActivity.mHandler.obtainMessage();
				 msg.what = DriverNaviActivity.AUTO_ROUTE;
				 msg.obj = point;
				 DriverNaviActivity.mHandler.sendMessage(msg);
			 }
			 //---------------方案一  start  弹窗------------------------------
			 if(nSatellitesCount>5){
				 msg = DriverNaviActivity.mHandler.obtainMessage();
				 msg.what = DriverNaviActivity.GPS_EXCEPTION;
				 DriverNaviActivity.mHandler.sendMessage(msg);
				 nSatellitesCount = 0;
			 }else if(nSatellitesCount==0){
				 msg = DriverNaviActivity.mHandler.obtainMessage();
				 msg.what = DriverNaviActivity.GPS_NORMAL;
				 DriverNaviActivity.mHandler.sendMessage(msg);
				 nSatellitesCount = -1;
			 }
			 //---------------方案一  end  弹窗------------------------------
			 totalForYaw =0;	//恢复记录位置
		 }
		 // mbpoint stays null only when the route has fewer than two points, because the first
		 // segment always sets a candidate.
		 if(mbpoint!=null){	//垂点不为空
			 calculateDistanceInfo(mbpoint, overPoint,point);
		 }
		 // Stored so that the next tick can tell whether the driver moved.
		 lastLatitude = mLatitude;		 
		 lastLongitude = mLongitude;
	}
	}
	/**
	 * 方案一：计算各接驾点的距离信息并提交
	 * @param verticalPoint 轨迹上的垂点
	 * @param overPoint 垂点对应的轨迹点下标
	 * @param oldPoint 真实定位点
	 */
	private void calculateDistanceInfo(LatLng verticalPoint,int overPoint,LatLng oldPoint){
		// Wraps the write position to 0..2 before use.
		if(countSpeed>2){
			countSpeed = 0;
		}
		int speedTemp = (int) Math.floor(currentSpeed);
		// Rounds up to a multiple of 3 with a minimum of 3: 7.6 gives 7, and 7%3=1 gives
		// (2+1)*3=9; 2 gives 3; 6 stays 6.
		speeds[countSpeed] = speedTemp<3?3:(speedTemp%3>0?(speedTemp/3+1)*3:speedTemp);	//向上取3的整数倍，最小为3
		countSpeed++;
		// Integer division is exact because every stored value is a multiple of 3; after the first
		// tick {9,0,0} averages 3, and the average is never below 1, so the time division is never
		// by zero.
		float currentAverageSpeed = (speeds[0]+speeds[1]+speeds[2])/3;
		
		JSONArray onArray = new JSONArray();
		try {
			for(int i=0;i<mTakeOnPoints.size();i++){
				FixedPoint more = (FixedPoint) mTakeOnPoints.get(i).get("point");
				List<Integer> list = (ArrayList<Integer>) mTakeOnPoints.get(i).get("list");
				JSONObject onObject = new JSONObject();
		        LatLng end = new LatLng(more.getY(),more.getX());
		        // Projects the pickup point onto the route and measures the distance along the
		        // route between the driver's index and the pickup's index.
		        int entOverPoint = calculateOverPoint(points, end);
		        int allDistance = calculateVerticalPointDis(points,overPoint,entOverPoint);
		        onObject.put("id", more.getId());
		        // True when the pickup lies further along the route than the driver's snapped
		        // index.
		        boolean isApproach = overPoint<entOverPoint;
		        // The distance is added before trimming, so the history holds at most the last
		        // three values.
		        list.add(allDistance);
		        // Updates the FixedPoint objects that the caller passed to
		        // driverLocationPrepareTask.
		        more.setApproach(isApproach);
				onObject.put("isApproach", isApproach);
				
				if(list.size()>3){
					list.remove(0);	//只保留最后三个距离
				}
				onObject.put("distance", allDistance);
				// Seconds to arrive, truncated: 450 at an average of 6 gives 75.
				onObject.put("time", (int)(allDistance/currentAverageSpeed));	//秒
				onArray.put(onObject);
			}
			JSONObject json = new JSONObject();
			json.put("isEndTrip", false);
			// x/y are the snapped point on the route, while gpsX/gpsY are the raw fix.
			json.put("x",verticalPoint.longitude);		//垂点的经度
			json.put("y",verticalPoint.latitude);		//垂点的纬度
			json.put("gpsX",oldPoint.longitude);		//真实点的经度
			json.put("gpsY",oldPoint.latitude);			//真实点的纬度
			json.put("speed", currentAverageSpeed);
			json.put("overPoints", overPoint);
			json.put("distanceInfo", onArray);
			// Not the final submission, so a successful reply is turned into a broadcast.
			submitDriverLocation(json,false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 方案二
	 */
	private void calculateDistanceInfoPrepare(){
		// Distances here are measured from route index 0 instead of a snapped position, and x/y
		// report the first route point.
		int entOverPoint;
		int allDistance;
        int overPoint =0;
        LatLng point = new LatLng(mLatitude,mLongitude);
        // Runs only after a successful fix; otherwise the tick posts nothing.
        if(mLatitude != 0d && mLongitude !=0d){	//定位成功
        	 if(countSpeed>2){
     			countSpeed = 0;
     		 }
        	 int speedTemp = (int) Math.floor(currentSpeed);
     		 // Same rounding and three-slot averaging as in calculateDistanceInfo.
     		 speeds[countSpeed] = speedTemp<3?3:(speedTemp%3>0?(speedTemp/3+1)*3:speedTemp);	//向上取3的整数倍，最小为3
     		 countSpeed++;
     		 float currentAverageSpeed = (speeds[0]+speeds[1]+speeds[2])/3;
        	JSONArray onArray = new JSONArray();
    		try {
    			for(int i=0;i<mTakeOnPoints.size();i++){
    				FixedPoint more = (FixedPoint) mTakeOnPoints.get(i).get("point");
    				List<Integer> list = (ArrayList<Integer>) mTakeOnPoints.get(i).get("list");
    				JSONObject onObject = new JSONObject();
    		        LatLng end0 = new LatLng(more.getY(),more.getX());
    		        entOverPoint = calculateOverPoint(points, end0);
    		        allDistance = calculateVerticalPointDis(points,overPoint,entOverPoint);
    		        
    		        onObject.put("id", more.getId());
    		        boolean isApproach = overPoint<entOverPoint;
    		        list.add(allDistance);
    		        more.setApproach(isApproach);
    				onObject.put("isApproach", isApproach);
    				
    				if(list.size()>3){
    					list.remove(0);	//只保留最后三个距离
    				}
    				onObject.put("distance", allDistance);
    				onObject.put("time", (int)(allDistance/currentAverageSpeed));
    				onArray.put(onObject);
    			}
    			JSONObject json = new JSONObject();
    			json.put("isEndTrip", false);
    			json.put("x",points.get(overPoint).longitude);
    			json.put("y",points.get(overPoint).latitude);
    			json.put("gpsX",point.longitude);
    			json.put("gpsY",point.latitude);
    			json.put("speed", currentAverageSpeed);
    			json.put("overPoints", overPoint);
    			json.put("distanceInfo", onArray);
    			
    			submitDriverLocation(json,false);
    			
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
        }   
      
	}
	
	/**
	 * 司机完成行程时，提交最后一次定位数据
	 * 传true给后台，此时其他参数可以传默认值
	 */
	public void commitDriverLocationLast(){
		// The trip-end payload has isEndTrip true, zero placeholders and one dummy distance entry;
		// the raw fix is sent even if it is still (0,0).
		try {
			LatLng point = new LatLng(mLatitude,mLongitude);
			JSONObject json = new JSONObject();
			json.put("isEndTrip", true);
			json.put("x",0);
			json.put("y",0);
			json.put("gpsX",point.longitude);
			json.put("gpsY",point.latitude);
			json.put("speed", 0);
			json.put("overPoints", 0);
			JSONArray onArray = new JSONArray();
			JSONObject onObject = new JSONObject();
			onObject.put("id","");
			onObject.put("isApproach", false);
			onObject.put("distance", 0);
			onObject.put("time", 0);
			onArray.put(onObject);
			json.put("distanceInfo", onArray);
			submitDriverLocation(json,true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 发送司机位置信息
	 * @param json 位置数据
	 * @param isLast 是否为行程结束时的最后一次提交
	 */
	private void submitDriverLocation(JSONObject json, final boolean isLast){
		LogUtil.e("driver Location",json.toString());
		// Posts the payload asynchronously; only onSuccess reacts to the reply.
		HttpClient.post(this,HttpConstant.DRIVER_LOCATION,json.toString(),new MyJsonHttpResponseHandler(){

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				String msg = response.optString("msg");
				// A reply is acted on only when msg matches the success text and this is not the
				// final submission.
				if("操作成功".equals(msg)){
					if(!isLast){
						JSONObject data = response.optJSONObject("data");
						String status = data.optString("status");
						LatLng current = new LatLng(mLatitude,mLongitude);
						Intent broad  = new Intent("com.zalvivio.cooperation.passenger.info");
						Bundle driverBundle = new Bundle();
						driverBundle.putInt("nSatellites", nSatellites);
						// A repeated "2" while the driver status is not 1 becomes "-2" with only
						// the current position; otherwise the passenger summary is attached with
						// the real status.
						if("2".equals(status)){
							
							if(lastStatus.equals(status) && BaseApplication.getInstance().getDriverStatus()!=1){
								//保持司机大头针
								driverBundle.putParcelable("current", current);
								driverBundle.putString("status", "-2");
							}else{
								JSONObject passObject = data.optJSONObject("passenger");
								OutlinePassenger outlinePassenger = OutlinePassenger.shortOutlinePassenger(passObject);
								driverBundle.putParcelable("outlinePassenger", outlinePassenger);
								driverBundle.putParcelable("current", current);
								driverBundle.putString("status", status);
							}
						}else if("-1".equals(status)){
							String reason = data.optString("reason");
							driverBundle.putString("status", status);
							driverBundle.putString("reason", reason);
						}else if("4".equals(status)){
							JSONObject passObject = data.optJSONObject("passenger");
							OutlinePassenger outlinePassenger = OutlinePassenger.shortOutlinePassenger(passObject);
							driverBundle.putParcelable("outlinePassenger", outlinePassenger);
							driverBundle.putParcelable("current", current);
							//保持司机大头针
							if(BaseApplication.getInstance().getDriverStatus()==2 || BaseApplication.getInstance().getDriverStatus()==1){
								driverBundle.putString("status", status);
							}else{
								driverBundle.putString("status", "-2");
							}
						}else{
							driverBundle.putParcelable("current", current);
							driverBundle.putString("status", status);
						}
						broad.putExtras(driverBundle);
						sendBroadcast(broad);
						// Recorded only after a successful, non-final reply, so the next reply
						// compares against it.
						lastStatus = status;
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
	 *	查询乘客当前接驾状态（status）
	 */
	private void queryPassengerStatus(){
		// Posts an empty body and broadcasts the reply on the driver.info action.
		HttpClient.post(this,HttpConstant.PASSENGER_STATUS,new String(),new MyJsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				String msg = response.optString("msg");
				if("操作成功".equals(msg)){
					JSONObject data = response.optJSONObject("data");
					String status = data.optString("status");
					Intent broad = new Intent("com.zalvivio.cooperation.driver.info");
					Bundle driverBundle = new Bundle();
					if("2".equals(status)){
						// The server gives the driver's position with y as latitude and x as
						// longitude; the passenger's own position is added only after a fix.
						JSONObject gpsObject = data.optJSONObject("driver").optJSONObject("gpsLocation");
						LatLng gpsPoint = new LatLng(gpsObject.optDouble("y"),gpsObject.optDouble("x"));
						driverBundle.putParcelable("gpsPoint", gpsPoint);
						if(mLatitude!=0d && mLongitude !=0d){
							LatLng currentLatLng = new LatLng(mLatitude,mLongitude);
							driverBundle.putParcelable("currentLatLng", currentLatLng);
						}
						driverBundle.putString("status", status);
						broad.putExtras(driverBundle);
					}else if("4".equals(status)){
						JSONObject gpsObject = data.optJSONObject("driver").optJSONObject("gpsLocation");
						LatLng gpsPoint = new LatLng(gpsObject.optDouble("y"),gpsObject.optDouble("x"));
						driverBundle.putParcelable("gpsPoint", gpsPoint);
						driverBundle.putString("status", status);
						broad.putExtras(driverBundle);
					}else if("-1".equals(status)){
						String reason = data.optString("reason");
						driverBundle.putString("reason", reason);
						driverBundle.putString("status", status);
						broad.putExtras(driverBundle);
					}else if("5".equals(status)){
						driverBundle.putString("status", status);
						driverBundle.putString("recordId", data.optString("recordId"));
						broad.putExtras(driverBundle);
					}else{
						JSONObject gpsObject = data.optJSONObject("driver").optJSONObject("gpsLocation");
						LatLng gpsPoint = new LatLng(gpsObject.optDouble("y"),gpsObject.optDouble("x"));
						driverBundle.putParcelable("gpsPoint", gpsPoint);
						driverBundle.putString("status", status);
						broad.putExtras(driverBundle);
					}
					
					// Sent for every successful reply; each status branch attaches its own extras.
					sendBroadcast(broad);
				}
				
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
			}
		});
	}
	
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // The error code is always recorded, but the coordinates change only on success, so
            // the last good fix survives failed callbacks.
            nErrorCode = aMapLocation.getErrorCode();

            if ( nErrorCode== 0) { // 定位成功
            	mLatitude = aMapLocation.getLatitude();
            	mLongitude = aMapLocation.getLongitude();
            	nPoiName = aMapLocation.getPoiName();
            	nProvider = aMapLocation.getProvider();
            	nSatellites = aMapLocation.getSatellites();
            	

            	
            	// Wraps the ring index; writing then incrementing keeps it in 0..4 at each write.
            	if(index>4){	//保持五个点
					index=0;
				}
            	latitudes[index]=mLatitude;
        		longitudes[index]=mLongitude;
        		index++;
            	
            	// Updated only on success, so a failed callback leaves the previous speed in use.
            	currentSpeed = aMapLocation.getSpeed();
            	LogUtil.i("gps-speed", currentSpeed);
            	
            	
            } else{
                LogUtil.e("AmapError", "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
	}
	//点
	public NaviLatLng getNaviLatLng(){
		
		// Returns (0,0) until the first successful fix.
		return new NaviLatLng(mLatitude, mLongitude);
	}
	/**
	 * 经纬度
	 *@return
	 */
	public LatLonPoint getLatLonPoint(){
		// Like getNaviLatLng, it returns (0,0) before the first fix.
		return new LatLonPoint(mLatitude,mLongitude);
	}
	
	public void stopLocationTask(){
		// Both fields are nulled so that the next mode method creates a fresh timer and task.
		if(timerTask!=null){
			timerTask.cancel();
			timerTask = null;
		}
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the periodic work before releasing the location client, which is null if
		// startLongLocation never ran.
		stopLocationTask();
		if(locClient != null){
			 locClient.stopLocation();
			 locClient.onDestroy();
		}
	}

}

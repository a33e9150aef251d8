/*
 * Runs the passenger's wait-for-match screen, which shows a spinning scan image and a seconds
 * counter, picks boarding and drop-off fixed points near the trip's ends, registers them with the
 * server and then polls for a matched driver. Candidate points come from the application's cache
 * by map index and fall back to the server through fetchStartFixed and then fetchEndFixed. Each
 * start candidate then gets an asynchronous walking-route search whose listener fills
 * startPointInfoList. Once every remaining start has a result, registerStartEndPoint posts the
 * choice, and a successful reply sets enableContinue so the timer polls match status every fifth
 * tick.
 */
package com.zalvivio.cooperation.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseApplication;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.function.passenger.match.model.FixedPoint;
import com.zalvivio.cooperation.function.passenger.model.OutlineDriver;
import com.zalvivio.cooperation.model.entity.StartPointInfo;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.MapUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  等待匹配页面
 */
public class MatchNewWaitActivity extends BaseActivity {

	private Context mContext;
	private TextView cancelWait;
	/**
	 * Message what-code that mHandler turns into a counter update.
	 */
	public final static int COUNT_TIME = 1002;
	private ImageView scanIndex;
	private static Animation animation;
	private TimerTask timerTask = null;
	/**
	 * Recreated in startWaitTimer if stopTimerTask has nulled it.
	 */
	private Timer timer = new Timer();
	
	/**
	 * Count of one-second timer ticks, shown on screen and used to space match polls five ticks
	 * apart.
	 */
	private int progress = 0;
	private static TextView countTime;
	
	/**
	 * Gate for polling. It stays false until registration succeeds, and matchedList clears it
	 * before each request so that only one poll is in flight.
	 */
	private boolean enableContinue = false;
	
	
	/**
	 * Keys are start candidates and values are their straight-line distances from
	 * MapUtil.getStraightDistance. Entries are removed when their walk search fails.
	 */
	private Map<FixedPoint,Integer> startsMap = new HashMap<FixedPoint, Integer>();		//符合上车点距离
	private List<FixedPoint> endList = new ArrayList<FixedPoint>();							//符合下车条件
	/**
	 * Walk results keyed by fixed point id. Registration waits until this map is as large as
	 * startsMap.
	 */
	private Map<String,StartPointInfo> startPointInfoList = new HashMap<String,StartPointInfo>();	//命中上车点
	
	/**
	 * Passed as the mode of every WalkRouteQuery.
	 */
	private int walkMode = 0;
	
	/**
	 * Static so that startWalkRouteQuery can reach it by class name even though its own parameter
	 * is also named endPoint.
	 */
	private static LatLonPoint startPoint;
	private static LatLonPoint endPoint;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_wait);
		
		mContext = this;
		countTime = (TextView)findViewById(R.id.count_time);
		// The trip's start and end are read from the launching intent and must be present, because
		// the index lookups and distance checks below use both.
		startPoint = getIntent().getParcelableExtra("startPoint");
		endPoint = getIntent().getParcelableExtra("endPoint");
		initView();
	}

	private void initView() {
		scanIndex = (ImageView)findViewById(R.id.scanindex_iv);
		animation = AnimationUtils.loadAnimation(this, R.anim.scan_rotate);
		LinearInterpolator linearInterpolator = new LinearInterpolator();
		animation.setInterpolator(linearInterpolator);
		animation.setFillAfter(true);
		animation.setFillEnabled(true);
		scanIndex.startAnimation(animation);
		
		cancelWait = (TextView)findViewById(R.id.cancel_wait);
		cancelWait.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel reports param 0, which also tells the server through matchedList(true)
				// that matching has ended.
				finishInfo(0);
			}
		});
		startWaitTimer();		//开启计时
		
		// 查看上下车点
		String fromIndex = MapUtil.latLng2Index(startPoint);
		String toIndex = MapUtil.latLng2Index(endPoint);
		
		
		// 获取初始点
		
		List<FixedPoint> fixedStarts = BaseApplication.getInstance().queryFixedPointByIndex(fromIndex, 0);
		// Type 0 asks for boarding points and type 1 for drop-off points, and the same codes go to
		// the server in the fetch requests.
		List<FixedPoint> fixedEnds = BaseApplication.getInstance().queryFixedPointByIndex(toIndex, 1);
		if(fixedStarts.size() > 0) // 有上车点
		{
			for(FixedPoint fixedPoint : fixedStarts)
			{
				int tempDis = MapUtil.getStraightDistance(startPoint, fixedPoint);
				// Only starts closer than 300 are kept. If none pass, the server is asked, because
				// the cache may be missing nearer points.
				if(tempDis < 300)
				{
					startsMap.put(fixedPoint, tempDis);
				}
			}
			if(startsMap.size() == 0)
			{
				fetchStartFixed(fromIndex,toIndex);
			}
			else
			{
				// Drop-off candidates use a wider 500 radius. An empty local list or no match
				// within range falls back to fetchEndFixed, which then starts the walk searches
				// itself.
				if(fixedEnds.size() > 0)
				{
					for(FixedPoint fixedPoint : fixedEnds)
					{
						int tempDis = MapUtil.getStraightDistance(endPoint, new LatLng(fixedPoint.getY(),fixedPoint.getX()));
						if(tempDis < 500)
						{
							endList.add(fixedPoint);
						}
						
					}
					if(endList.size() == 0)
					{
						fetchEndFixed(toIndex);
					}
					else
					{
						// 查询最终结果
						for(FixedPoint startPoint : startsMap.keySet())
						{
							// One asynchronous search per start. Completion is detected in the
							// listener by comparing map sizes, not here.
							startWalkRouteQuery(startPoint);
						}
					}
				}
				else
				{
					fetchEndFixed(toIndex);
				}
			}
		}
		else
		{
			// 本地没有上车点，去服务器查询上车点
			fetchStartFixed(fromIndex,toIndex);
		}
	}
	
	/**
	 * Asks for a walking route from the passenger's start to the given fixed point, whose Y is
	 * taken as latitude and X as longitude. The result arrives in a MyOnRouteSearchListener bound
	 * to that point.
	 */
	private void startWalkRouteQuery(FixedPoint endPoint)
	{
		RouteSearch routeSearch = new RouteSearch(mContext);
		routeSearch.setRouteSearchListener(new MyOnRouteSearchListener(endPoint));
		LatLonPoint fromPoint = new LatLonPoint(endPoint.getY(), endPoint.getX());
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(MatchNewWaitActivity.startPoint, fromPoint);
		RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, walkMode);
		routeSearch.calculateWalkRouteAsyn(query);
	}
	
	/**
	 * Carries the fixed point that a route search was made for, so that the callback knows which
	 * candidate to update.
	 */
	public class MyOnRouteSearchListener implements RouteSearch.OnRouteSearchListener
	{
		private FixedPoint fixedPoint;
		
		public MyOnRouteSearchListener(FixedPoint fixedPoint) {
			super();
			this.fixedPoint = fixedPoint;
		}

		/**
		 * With fixedPoint null, onWalkRouteSearched neither removes nor stores anything.
		 */
		public MyOnRouteSearchListener() {
			super();
		}


		@Override
		public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
			
		}


		@Override
		public void onDriveRouteSearched(DriveRouteResult driveRouteResult,
				int i) {
			
		}


		@Override
		public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
			// A failed or empty search drops the candidate so it is never registered. Because the
			// target count shrinks, the size check runs again here: with three starts where two
			// succeeded and the third fails, 2 == 2 triggers registration.
			if(fixedPoint != null && (rCode != 1000 || result == null || result.getPaths() == null || result.getPaths().size() == 0))
			{
				startsMap.remove(fixedPoint);
				if(startPointInfoList.size() == startsMap.size())
				{
					registerStartEndPoint();
				}
				return;
			}
			if(rCode == 1000)
			{
				if(result != null && result.getPaths() != null && result.getPaths().size() > 0)
				{
					// Only the first returned path is used for the distance and the duration.
					WalkPath walkPath = result.getPaths().get(0);
					if(fixedPoint != null)
					{
						int distance = (int)walkPath.getDistance();
						long time = walkPath.getDuration();
						StartPointInfo startPointInfo = new StartPointInfo();
						startPointInfo.setId(fixedPoint.getId());
						startPointInfo.setDistance(distance);
						startPointInfo.setTime(time);
						startPointInfoList.put(fixedPoint.getId(), startPointInfo);
						// Registration runs only once every start point in startsMap has a walk
						// result stored by id. A start whose route search fails or returns no path
						// is removed from startsMap, so the counts can still meet.
						if(startPointInfoList.size() == startsMap.size())
						{
							registerStartEndPoint();
						}
					}
				}
			}
			
		}
		
	}
	/**
	 * Stops the timer and the animation, then returns the code in "param" and closes. Code 0 is a
	 * cancel and is reported to the server first. The callers use 2 for no boarding point and 3
	 * for no drop-off point.
	 */
	private void finishInfo(int param)
	{
		stopTimerTask();
		scanIndex.clearAnimation();
		if(param == 0)
		{
			matchedList(true);
		}
		Intent intent = new Intent();
		intent.putExtra("param", param);
		setResult(RESULT_OK, intent);
		finish();
	}
	/**
	 * Same shutdown, but with a "msg" extra. It is used only for registration errors, with code 4.
	 */
	private void finishInfo(int param,String msg)
	{
		stopTimerTask();
		scanIndex.clearAnimation();
		Intent intent = new Intent();
		intent.putExtra("msg", msg);
		intent.putExtra("param", param);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	 /**
     * 开启计时
     */
    private void startWaitTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                	// Polls happen at progress 0, 5, 10 and so on, but only while enableContinue
                	// is set. A tick where the gate is closed skips that poll, and the next try is
                	// five ticks later.
                	if( progress % 5 == 0 )
                	{
                		if(enableContinue)
                    	{
                			matchedList(false);		//不可终止的查询匹配状态
                    	}
                	}
                	progress ++;
                	// The timer runs on its own thread, so the view update is handed to mHandler.
                	Message msg = mHandler.obtainMessage(); // 更新界面上计时显示
                    msg.what = COUNT_TIME;
                    msg.arg1 = progress;
                    mHandler.sendMessage(msg);
                }
            };
            // The first tick runs after 10 ms and later ticks follow every 1000 ms.
            timer.schedule(timerTask, 10, 1000);
        }
    }
    
    /**
     * 获取匹配列表
     */
    private void matchedList(boolean isEndMatch)
    {
    	// Cleared at once so that later ticks do not send another request while this one is
    	// pending.
    	enableContinue = false;
    	JSONObject param = new JSONObject();
    	try {
			param.put("isEndMatch", isEndMatch);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/passenger/marchstatus",  param.toString(), new MyJsonHttpResponseHandler(mContext)
    	{
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				String msg = response.optString("msg");
				if("操作成功".equals(msg))
				{
					JSONObject dataJson = response.optJSONObject("data");
					// Status 2 means a driver was matched and status 0 means none yet. Other
					// status values change nothing apart from reopening the gate below.
					int status = dataJson.optInt("status");
					if(status == 2)			// 匹配到顺风车
					{
						LogUtil.e("onSuccess ", "匹配成功,有顺风车");
						// The match ends the screen with param 1 and the parsed driver as the
						// "outlineDriver" extra.
						stopTimerTask();
						cancelWait.setClickable(false);
						OutlineDriver outlineDriver = OutlineDriver.json2OutlineDriver(dataJson.optJSONObject("driver"));
						Intent intent = new Intent();
						intent.putExtra("outlineDriver", outlineDriver);
						intent.putExtra("param", 1);
						setResult(RESULT_OK, intent);
						finish();
						enableContinue = false;
						
					}
					else if(status == 0)	// 没有顺风车
					{
						LogUtil.e("onSuccess ", "没有顺风车...");
						cancelWait.setClickable(true);
					}

				}
				else
				{
					LogUtil.e("onFailure ", msg);
				}
				
				// Reached after any reply, so polling resumes at the next fifth tick.
				enableContinue = true;
			}
			@Override
			public void onFailure(Throwable throwable, JSONObject tipInfo) {
				super.onFailure(throwable, tipInfo);
				// A failed request also reopens the gate, so the poll is retried on a later tick.
				enableContinue = true;
			}

    	});
    }
    

    /**
     *  停止计时
     */
    private void stopTimerTask() {
        // Safe to call repeatedly, because both objects are nulled after cancel. finishInfo and
        // onDestroy both call it.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
    
    
    /**
     * 刷新计时
     */
    public static Handler mHandler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // countTime is static and is assigned in onCreate, so this handler writes to the
            // latest instance's view.
            if (msg.what == COUNT_TIME) {
                int count = msg.arg1;
                countTime.setText(count + "s");
            }
        }
    };
    
    
    /**
     * 获取起始点
     */
    private void  fetchStartFixed(final String fromIndex,final String toIndex)
    {
    	JSONObject json = new JSONObject();    // 获取上车点
		try {
			json.put("index", fromIndex);
			json.put("type", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/v2/point/getfixed",  json.toString(), new MyJsonHttpResponseHandler(mContext)
		{
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					String msg = response.optString("msg");
					if("操作成功".equals(msg))
					{
						JSONObject dataJson = response.optJSONObject("data");
						JSONArray pointArr = dataJson.optJSONArray("points");
						// Server results replace any cached matches. Every parsed point is cached
						// below, not only the nearby ones, so later local lookups for this index
						// find them.
						startsMap.clear();
						List<FixedPoint> list = new ArrayList<FixedPoint>();
						for(int i = 0 ;i < pointArr.length() ; i ++)
						{
							JSONObject pointJson = pointArr.getJSONObject(i);
							FixedPoint fixedPoint = FixedPoint.json2FixedPoint(pointJson);
							list.add(fixedPoint);
							int tempDis = MapUtil.getStraightDistance(startPoint, fixedPoint);
							if(tempDis < 300)
							{
								startsMap.put(fixedPoint, tempDis);
							}
						}
						if(list.size() > 0)
						{
							BaseApplication.getInstance().addFixedPoint(fromIndex, 0, list);
						}
						// With no boarding point in range the screen ends with code 2, and so does
						// a non-success reply, a parse error or a failed request.
						if(startsMap.size() == 0)		// 附近没有上车点
						{
							finishInfo(2);
						}
						else
						{
							fetchEndFixed(toIndex);
						}
						
					}
					else
					{
						finishInfo(2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					finishInfo(2);
				}
			
			}
			
			@Override
			public void onFailure(Throwable throwable, JSONObject tipInfo) {
				super.onFailure(throwable, tipInfo);
				finishInfo(2);
			}
		});
		
    }
    
    /**
     * 获取下车点
     */
    private void fetchEndFixed(final String toIndex)
    {
    	JSONObject json = new JSONObject();
		try {
			json.put("index", toIndex);
			json.put("type", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/v2/point/getfixed",  json.toString(), new MyJsonHttpResponseHandler(mContext)
		{
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					String msg = response.optString("msg");
					if("操作成功".equals(msg))
					{
						JSONObject dataJson = response.optJSONObject("data");
						JSONArray pointArr = dataJson.optJSONArray("points");
						endList.clear();
						List<FixedPoint> list = new ArrayList<FixedPoint>();
						for(int i = 0 ;i < pointArr.length() ; i ++)
						{
							JSONObject pointJson = pointArr.getJSONObject(i);
							FixedPoint fixedPoint = FixedPoint.json2FixedPoint(pointJson);
							list.add(fixedPoint);
							// Y is passed as latitude and X as longitude.
							int tempDis = MapUtil.getStraightDistance(endPoint, new LatLng(fixedPoint.getY(),fixedPoint.getX()));
							if(tempDis < 500)
							{
								endList.add(fixedPoint);
							}
						}
						if(list.size() > 0)
						{
							BaseApplication.getInstance().addFixedPoint(toIndex, 1, list);
						}
						// No drop-off point within 500 ends the screen with code 3. Otherwise the
						// walk searches start from here, just as initView does on a cache hit.
						if(endList.size() == 0)		// 下车点为0
						{
							finishInfo(3);
						}
						else
						{
							// 为每个上车点计算步行路线
							for(FixedPoint startPoint : startsMap.keySet())
							{
								startWalkRouteQuery(startPoint);
							}
						}
						
					}
					else
					{
						finishInfo(3);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			}
			
			@Override
			public void onFailure(Throwable throwable, JSONObject tipInfo) {
				super.onFailure(throwable, tipInfo);
				finishInfo(3);
			}
		});
    	
    }
    /**
     * 注册起始点
     */
    private void registerStartEndPoint()
    {
		//based on value
    	cancelWait.setClickable(false);
		// Sorts the starts by straight-line distance, ascending. For example, distances A=120,
		// B=50, C=260 and D=200 give the order B, A, D, C.
		List<Map.Entry<FixedPoint,Integer>> list = new ArrayList<Map.Entry<FixedPoint,Integer>>(startsMap.entrySet());
		Collections.sort(list, new Comparator<Map.Entry<FixedPoint, Integer>>() {
			
			@Override
			public int compare(Map.Entry<FixedPoint, Integer> entry1,
					Map.Entry<FixedPoint, Integer> entry2) {
				// Subtraction yields negative, zero or positive as the ordering needs.
				return entry1.getValue() - entry2.getValue();
			}
		});
		// The LinkedHashMap keeps the sorted order for the loop below.
		Map<FixedPoint, Integer> newMap = new LinkedHashMap<FixedPoint, Integer>();
		for (int i = 0; i < list.size(); i++) {
			newMap.put(list.get(i).getKey(), list.get(i).getValue());
		}
		JSONObject base = new JSONObject();
		try {
			JSONArray startArr = new JSONArray();
			Iterator<FixedPoint> iterator = newMap.keySet().iterator();
			while (iterator.hasNext()) {
				FixedPoint startPoint = iterator.next();
				StartPointInfo startPointInfo = startPointInfoList.get(startPoint.getId());
				// Only starts with a walking duration of at most 180, as reported by
				// WalkPath.getDuration, are sent. In the example, if A took 240 the array would be
				// B, D, C.
				if (startPointInfo.getTime() <= 180) {
					JSONObject object = new JSONObject();
					object.put("id", startPointInfo.getId());
					object.put("distance", startPointInfo.getDistance());
					object.put("time", startPointInfo.getTime());
					startArr.put(object);
				}
				// At most the three nearest qualifying starts are sent.
				if (startArr.length() >= 3) {
					break;
				}
			}
			// If no start is walkable within the limit, the screen ends as if no boarding point
			// exists.
			if (startArr.length() == 0) {
				finishInfo(2);
				return;
			}
			base.put("startPointInfo", startArr);
			JSONArray endArr = new JSONArray();
			for (FixedPoint endPoint : endList) {
				endArr.put(endPoint.getId());
			}
			base.put("endList", endArr);
			// X carries longitude and Y carries latitude for the passenger's own start and end.
			base.put("startX", startPoint.getLongitude());
			base.put("startY", startPoint.getLatitude());
			base.put("endX", endPoint.getLongitude());
			base.put("endY", endPoint.getLatitude());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		LogUtil.e("passenger path", base.toString());
		HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/passenger/passengerpath",  base.toString(), new MyJsonHttpResponseHandler(mContext)
		{

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				String msg = response.optString("msg");
				if ("操作成功".equals(msg)) {
		            LogUtil.i("passenger location ", "登记起始点成功！");
		            // Polling can begin only after the server has accepted the registration.
		            enableContinue = true;		//开启查询匹配
		            cancelWait.setClickable(true);
		        } else {
		        	// The server's own message is passed back with code 4.
		        	finishInfo(4,msg);
		        }
				
			}
			
			@Override
			public void onFailure(Throwable throwable, JSONObject tipInfo) {
				super.onFailure(throwable, tipInfo);
				finishInfo(4,"登记起始点失败！");
			}
		});
    }
    @Override
	protected void onDestroy() {
		// Stops the timer if finishInfo has not already done so.
		stopTimerTask();
		super.onDestroy();
	}
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back is handled like the cancel button, reporting code 0 and notifying the server.
    	if(keyCode == KeyEvent.KEYCODE_BACK)
    	{
    		finishInfo(0);
    	}
		// The key is still passed on to the default handling.
		return super.onKeyDown(keyCode, event);
	}
    
}

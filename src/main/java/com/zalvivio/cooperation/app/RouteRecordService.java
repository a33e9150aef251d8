/*
 * Runs a bound service that keeps the latest location fix in static fields from a high-accuracy
 * location client. While recording, a five-second timer snaps the current position onto a planned
 * route, then buffers matched points covering roughly 500 m of movement. Each fifth distinct
 * matched point is handed as a batch to RouteRecordActivity's handler (what 1001), and a weak-GPS
 * warning (1004) is sent when satellite data keeps coming back empty. Callers bind through
 * MsgBind, call initService to supply the database helper and table name, and then call
 * uploadDriverLocation(list) to start. stopUploadLocation cancels the timer task, whose overridden
 * cancel writes the route up to the best buffered match, plus later forward matches, into the
 * table.
 */
package com.zalvivio.cooperation.app;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import com.zalvivio.cooperation.db.RecordHelper;
import com.zalvivio.cooperation.model.entity.LocationBean;
import com.zalvivio.cooperation.ui.activity.RouteRecordActivity;
import com.zalvivio.cooperation.util.JsonUtil;
import com.zalvivio.cooperation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RouteRecordService extends Service implements
		AMapLocationListener {

	/***带顺序的新轨迹路线点 */
	private List<NaviLatLng> points;
	/**
	 * fitPoint is the route point matched in the latest tick; lastFitPoint holds the previous one
	 * so that unchanged matches are not forwarded again.
	 */
	private NaviLatLng fitPoint;
	private NaviLatLng lastFitPoint;
	/**
	 * lastGps is the raw position of the last buffered sample, used to measure how far the device
	 * has moved since.
	 */
	private static LatLng lastGps;

	/**
	 * These statics are overwritten only by fixes whose error code is 0; the timer tick reads
	 * them.
	 */
	public static double nLatitude;
	public static double nLongitude;
	public static String nCityCode = "0755";
	public static String nPoiName = "";
	public static float nSpeed;
	public static long nTime;
	public static int nErrorCode = 0;
	private String nProvider; // gps / network
	private int nSatellites; // 卫星数目

	/**
	 * Counts consecutive forwarded matches whose fix came from the gps provider with zero
	 * satellites.
	 */
	private int nSatellitesCount = 0;

	public static boolean mBound = false;

	private RecordHelper recordHelper;
	public Cursor cursor;
	private String tableName;

	private MsgBind mBind = new MsgBind();;

	/**储存五条经纬度数据后一起发送 */
	private ArrayList<LocationBean> locations = new ArrayList<LocationBean>();

	/**当前点匹配到的轨迹点下标 */
	private static int overPoints = 0;
	
	/**缓冲区内相邻点的总距离（不超过500米） */
	private static double totalDistance = 0.0;
	/**
	 * The buffer holds matched samples in time order, and totalDistance is the sum of their
	 * frontDistance values.
	 */
	private static List<LocationBean> buffer = new ArrayList<LocationBean>();

	private AMapLocationClient locClient;
	private Context mContext;


	private Timer timer;
	private TimerTask timerTask;

	@Override
	public IBinder onBind(Intent intent) {
		mBound = true;
		return mBind;
	}

	/**
	 * 定位回调
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			// The error code is stored even when it is nonzero, while the other fields keep the
			// last good fix.
			nErrorCode = location.getErrorCode();

			if (nErrorCode == 0) {
				nTime = location.getTime();
				nSpeed = location.getSpeed();
				nCityCode = location.getCityCode();
				nLatitude = location.getLatitude();
				nLongitude = location.getLongitude();
				nPoiName = location.getPoiName();
				nProvider = location.getProvider();
				nSatellites = location.getSatellites();

			}
		}
	}
	
	/**
	 * 每隔五秒; 轨迹点与当前点匹配, 上传匹配后的最新点 
	 */
	public void uploadDriverLocation(List<NaviLatLng> points) {
		// Replaces the route on every call, but the timer and task are created only once, so later
		// calls only swap the route that the running tick reads.
		this.points = points;
		if(timer == null)
			timer = new Timer();
		if(timerTask == null) {
			timerTask = new TimerTask() {
				
				@Override
				public void run() {
					uploadDriverLocation();
				}
				
				@Override
				public boolean cancel() {
					// Takes the same lock as the synchronized uploadDriverLocation(), so the flush
					// cannot interleave with a tick.
					synchronized (RouteRecordService.this) {
					int buffIndex = -1;
					int buffTemp = -1;
					double minDistance = Double.MAX_VALUE;
					if (buffer.size() > 0) {
						LogUtil.i("缓冲区大小",buffer.size());
						// Scans from newest to oldest, keeping the closest sample, but the first
						// sample under 10 m wins at once; with distances [5, 30, 8], oldest first,
						// index 2 (8 m) is chosen.
						for (int i = buffer.size() - 1; i >= 0; i--) {
							LocationBean bean = buffer.get(i);
							if (minDistance > bean.getDistance()) {
								buffIndex = bean.getOverIndex();
								minDistance = bean.getDistance();
								buffTemp = i;
							}
							if (bean.getDistance() < 10) {
								buffIndex = bean.getOverIndex();
								buffTemp = i;
								break;
							}
						}
					}
					// With an empty buffer, buffIndex stays -1, so none of the loops below writes
					// anything.
					int next = buffIndex;
					// A once-route saves route points strictly before the matched index; otherwise
					// the matched point is included and later buffered matches follow.
					if (RouteRecordActivity.isOnceRoute) {  //只保存匹配点之前的轨迹点
						 for (int i = 0; i < buffIndex; i++) {
							 NaviLatLng p = RouteRecordService.this.points.get(i);
							 LocationBean bean = initLocate(p);
							 saveDb(bean);
						 }
					} else {
						// points[0,buffIndex] 以经纬度保存
						for (int i = 0; i <= buffIndex; i++) {
							NaviLatLng p = RouteRecordService.this.points.get(i);
							LocationBean bean = initLocate(p);
							saveDb(bean);
						}
						// buffer[buffTemp,size) 中轨迹下标递增的点以匹配点保存
						if (buffTemp != -1) {
							// Only samples whose route index exceeds the highest index saved so
							// far are written; with buffIndex 4 and later indexes 6, 5, 7, the
							// samples at 6 and 7 are saved.
							for (int j = buffTemp; j < buffer.size(); j++) {
								LocationBean bean2 = buffer.get(j);
								if (next < bean2.getOverIndex()) {
									next = bean2.getOverIndex();
									saveBuffer2Db(bean2);
								}
							}
						}
					}
					// reset 
					buffer.clear();
					totalDistance = 0;
					overPoints = 0;
					return super.cancel();
					}
				}
			};
			// The first run happens after 10 ms and then every 5000 ms on the Timer's own thread.
			timer.schedule(timerTask, 10, 5 * 1000);
		}
	}

	/**经纬度通过马路点, 并计算离上一个点的距离 */
	public synchronized void uploadDriverLocation() {
		LogUtil.i("当前点经纬度", nLatitude + "," + nLongitude);
		// A coordinate of exactly 0 is treated as no fix yet, and the tick does nothing.
		if (nLatitude != 0 && nLongitude != 0) {
			LatLng curP = new LatLng(nLatitude, nLongitude);
			float min = Float.MAX_VALUE;
			// For each segment j to j+1, the perpendicular foot is used if it falls between the
			// endpoints; otherwise the nearer endpoint is used. When both endpoints are equally
			// distant, the segment yields no candidate.
			for (int j = 0; j < points.size() - 1; j++) {
				LatLng front = new LatLng(points.get(j).getLatitude(), points
						.get(j).getLongitude());
				LatLng back = new LatLng(points.get(j + 1).getLatitude(), points
						.get(j + 1).getLongitude());
				LatLng vPoint = JsonUtil.getVerticalpoint(front, back, curP);

				if (rightVertical(front, back, vPoint)) {
					float frontBehind = AMapUtils.calculateLineDistance(vPoint,
							curP);
					if (frontBehind < min) {
						min = frontBehind;
						overPoints = j;
					}
				} else {
					float frontToCurp = AMapUtils.calculateLineDistance(front,
							curP);
					float behindToCurp = AMapUtils.calculateLineDistance(back,
							curP);

					if (frontToCurp > behindToCurp) {
						if (behindToCurp < min) {
							min = behindToCurp;
							overPoints = j + 1;
						}
					} else if (frontToCurp < behindToCurp) {
						if (frontToCurp < min) {
							min = frontToCurp;
							overPoints = j;
						}
					}
				}
			}
			fitPoint = points.get(overPoints);
			LocationBean bean = new LocationBean();
			if (null != lastGps) {
				// w is in metres; a sample that moved 10 m or less is not buffered, and lastGps
				// stays put.
				float w = AMapUtils.calculateLineDistance(lastGps, curP);
				if (w > 10) {
					// Drops the oldest samples until the new one fits in 500 m; for example, with
					// a total of 480, w of 40 and the oldest sample at 100, the total becomes 380
					// + 40 = 420.
					while (buffer.size() > 0 && totalDistance + w > 500) {
						LocationBean temp = buffer.get(0);
						totalDistance -= temp.getFrontDistance();
						buffer.remove(0);
					}
					bean.setGps(fitPoint);
					bean.setOverIndex(overPoints);
					bean.setDistance(min);
					bean.setFrontDistance(w);
					buffer.add(bean);
					totalDistance += w;
					lastGps = curP;
				}
			} else {
				bean.setGps(fitPoint);
				bean.setOverIndex(overPoints);
				bean.setDistance(min);
				bean.setFrontDistance(0);
				buffer.add(bean);
				lastGps = curP;
			}

			// Matched points are forwarded only when they differ from the previous tick's match.
			if (null == lastFitPoint) {
				trackLocations(fitPoint);
			} else {
				// Emits when latitude or longitude differs from the previous match.
				if (lastFitPoint.getLatitude() != fitPoint.getLatitude()
						|| lastFitPoint.getLongitude() != fitPoint
								.getLongitude()) {
					trackLocations(fitPoint);
				}
			}
			lastFitPoint = fitPoint;
		}
	}

	/**交叉点是否在前后两点之间 */
	private boolean rightVertical(LatLng frontP, LatLng curP, LatLng vRP) {
		// Tests that vRP lies inside the latitude and longitude ranges spanned by the two points,
		// inclusive; the second parameter is the segment's far end.
		boolean legeal = true;
		if (frontP.latitude > curP.latitude) {
			if (vRP.latitude > frontP.latitude
					|| vRP.latitude < curP.latitude) {
				legeal = false;
			}
		} else {
			if (vRP.latitude < frontP.latitude
					|| vRP.latitude > curP.latitude) {
				legeal = false;
			}
		}

		if (frontP.longitude > curP.longitude) {
			if (vRP.longitude > frontP.longitude
					|| vRP.longitude < curP.longitude) {
				legeal = false;
			}
		} else {
			if (vRP.longitude < frontP.longitude
					|| vRP.longitude > curP.longitude) {
				legeal = false;
			}
		}

		return legeal;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		locClient = new AMapLocationClient(getApplicationContext());
		AMapLocationClientOption locClientOption = new AMapLocationClientOption();
		locClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		locClient.setLocationOption(locClientOption);
		locClient.setLocationListener(this);
		// Location starts as soon as the service is created, so the static fields are fresh before
		// recording begins.
		locClient.startLocation();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mBound = true;
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * This must be called before the timer task is cancelled, because the flush writes through
	 * recordHelper into tableName.
	 */
	public void initService(Context context, RecordHelper helper,
			String tableName) {
		this.mContext = context;
		this.recordHelper = helper;
		this.tableName = tableName;
	}
	
	private void trackLocations(NaviLatLng pgs) {
		LocationBean locate = initLocate(pgs);
		locations.add(locate);
		// The batch is copied before sending because the list is cleared right after, while the
		// receiver still holds the bundle.
		if (locations.size() == 5) {
			ArrayList<LocationBean> temp = new ArrayList<LocationBean>();
			for (LocationBean l : locations) {
				temp.add(l);
			}
			Message msg = RouteRecordActivity.mHandler.obtainMessage();
			msg.what = 1001;
			Bundle bundle = new Bundle();
			bundle.putParcelableArrayList("locations", temp);
			msg.setData(bundle);
			RouteRecordActivity.mHandler.sendMessage(msg);
			locations.clear();
		}
		LogUtil.i("nProvider,nSatellites", nProvider + nSatellites);
		// The counter advances per forwarded match, not per tick; after six consecutive
		// empty-satellite gps fixes, message 1004 is sent and the counter restarts.
		if ("gps".equals(nProvider) && nSatellites < 1) {
			nSatellitesCount++;
		} else {
			nSatellitesCount = 0;
		}
		// GPS信号弱
		if (nSatellitesCount > 5) {
			Message msg = RouteRecordActivity.mHandler.obtainMessage();
			msg.what = 1004;
			RouteRecordActivity.mHandler.sendMessage(msg);
			nSatellitesCount = 0;
		}

	}

	/**
	 * 停止上传定位
	 */
	public void stopUploadLocation() {
		if(timerTask != null) {
			// Calling cancel runs the overridden flush before the task reference is dropped and
			// the timer is stopped.
			timerTask.cancel();
			timerTask = null;
		}
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public void saveDb(LocationBean bean) {
		// saveDb stores a route point's own coordinates with an empty description, whereas
		// saveBuffer2Db stores the matched route point carried in getGps.
		recordHelper
				.insertRecord("", bean.getLatitude(), bean.getLongitude(), tableName);
	}

	public void saveBuffer2Db(LocationBean bean) {
		recordHelper.insertRecord("", bean.getGps().getLatitude(), bean.getGps().getLongitude(), tableName);
	}

	private LocationBean initLocate(NaviLatLng pgs) {
		LocationBean locate = new LocationBean();
		locate.setLatitude(pgs.getLatitude());
		locate.setLongitude(pgs.getLongitude());
		locate.setDescribe("");
		return locate;
	}

	@Override
	public void onDestroy() {
		// Stopping uploads first lets the flush write through recordHelper before the helper is
		// closed below.
		stopUploadLocation();
		if (locClient != null) {
			locClient.stopLocation();
			locClient.onDestroy();
		}
		if (recordHelper != null) {
			recordHelper.close();
		}
		if (cursor != null) {
			cursor.close();
		}
		super.onDestroy();
	}

	public class MsgBind extends Binder {
		/**
		 * getService hands bound clients the running instance so they can call initService and the
		 * upload methods directly.
		 */
		public RouteRecordService getService() {
			return RouteRecordService.this;
		}
	}

}

/*
 * Lets the user pick a place, either the device's current location or a result of a keyword POI
 * search, and returns it to the caller as an activity result. Each edit of the search box starts
 * an asynchronous AMap POI query. onPoiSearched replaces the list only when the reply belongs to
 * the latest query held in endSearchQuery. When the box is empty, the list falls back to history
 * rows loaded through PoiHelper, and each picked POI is written to that store. poiItems is shared
 * by the adapter updates and the click listener, so it has to point at the rows on screen; with
 * the "isDate" extra a pick opens a route screen, whose OK result is passed back.
 */
package com.zalvivio.cooperation.function.sidemenu.setting.usedaddress;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.db.PoiHelper;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.driver.chosedest.RouteSearchAdapter;
import com.zalvivio.cooperation.function.driver.choseroute.MultipleRouteActivity;
import com.zalvivio.cooperation.function.view.ClearEditText;
import com.zalvivio.cooperation.map.amap.CPAMapLocationClient;
import com.zalvivio.cooperation.map.amap.CPLatLng;
import com.zalvivio.cooperation.map.amap.CPPoiSearch;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchLocationActivity extends BaseActivity implements View.OnClickListener, PoiSearch.OnPoiSearchListener {

	/**
	 * Created lazily, the first time there are rows to show, and reused afterwards through
	 * setData; stays null while nothing has been listed.
	 */
	private RouteSearchAdapter adapter;
	private Context mContext;
	/**
	 * Query of the most recent search. onPoiSearched compares replies against it so late replies
	 * to older keystrokes are dropped, and it is set to null when the box is cleared.
	 */
	private PoiSearch.Query endSearchQuery;
	private ClearEditText endEditText;
	/**
	 * Null until the first location fix arrives, and until then the current-location row ignores
	 * taps.
	 */
	private CPLatLng cpLatLng; // 定位得到的当前位置经纬度
	private TextView locationName; // 定位得到的当前位置名称
	/**
	 * Rows currently displayed. ListOnItemClickListener indexes into it by list position, so it is
	 * reassigned every time the adapter gets new data.
	 */
	public List<PoiItem> poiItems;// poi数据
	private ListView resultLV;
	private CPAMapLocationClient cpaMapLocationClient;// 高德定位客户端
	/**
	 * Request code for MultipleRouteActivity; its result is handled in onActivityResult.
	 */
	public static final int DATE_CAR = 3001; // 预约多路径回调显示
	public PoiHelper poiHelper;// POI存储助手
	/**
	 * Snapshot of history taken once in onCreate. Items picked later in this session are inserted
	 * into the store but not added here.
	 */
	public List<PoiItem> usedPoiItems = new ArrayList<PoiItem>();// 历史记录的数据，没有输入内容时显示

	/**
	 * The bundle supplies the optional extras read by this screen: meLocation, isDate, startPoint
	 * and startName.
	 */
	public static void startActivity(Context context, Bundle mBundle) {
		Intent mIntent = new Intent(context, SearchLocationActivity.class);
		mIntent.putExtras(mBundle);
		context.startActivity(mIntent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_location);

		mContext = this;
		findViewById(R.id.return_layout).setOnClickListener(this);
		findViewById(R.id.location_layout).setOnClickListener(this);
		endEditText = (ClearEditText) findViewById(R.id.end_place);
		endEditText.addTextChangedListener(new CPTextWatcher());
		resultLV = (ListView) findViewById(R.id.results_lv);
		locationName = (TextView) findViewById(R.id.location_name);
		// 取定位
		cpaMapLocationClient = new CPAMapLocationClient(mContext);
		// The client is stopped inside the first callback, so only one fix is recorded and its POI
		// name is shown in the location row.
		cpaMapLocationClient.start(new CPAMapLocationClient.OnRequestLocation() {
			@Override
			public void onLocationChanged(CPLatLng cpLatLng) {
				SearchLocationActivity.this.cpLatLng = cpLatLng;
				cpaMapLocationClient.stop();
				String title = cpLatLng.getPoiName();
				locationName.setText(title);
			}
		});

		// meLocation defaults to true, so the current-location row is hidden only when the caller
		// passes false explicitly.
		if (!getIntent().getBooleanExtra("meLocation", true)) {
			findViewById(R.id.location_layout).setVisibility(View.GONE);
		} else {
			findViewById(R.id.location_layout).setVisibility(View.VISIBLE);
		}

		// 初始化poi存储助手
		poiHelper = new PoiHelper(mContext);
		// 查询所有的历史数据
		poiItems = poiHelper.queryPoiItems();
		// History is copied into usedPoiItems so it survives when search results later replace
		// poiItems.
		usedPoiItems.addAll(poiItems);
		// 有数据时，重新显示数据
		if (poiItems.size() > 0) {
			adapter = new RouteSearchAdapter(mContext, poiItems, true);
			resultLV.setAdapter(adapter);
			resultLV.setOnItemClickListener(new ListOnItemClickListener());
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_layout:
			this.finish();
			break;
		case R.id.location_layout:
			// 尚未定位成功
			if (cpLatLng == null) {
				break;
			}
			// Result format is "lat,lon", e.g. latitude 22.54 and longitude 114.05 give
			// "22.54,114.05"; UsedLocationActivity splits this string on the comma.
			String latLon = cpLatLng.getCurrent().latitude + "," + cpLatLng.getCurrent().longitude;
			Intent intent = new Intent();
			intent.putExtra("title", cpLatLng.getPoiName());
			intent.putExtra("latLon", latLon);
			setResult(RESULT_OK, intent);
			finish();

		default:
			break;
		}

	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// rCode 1000 is treated as success; 27 and 32 are logged with network and key error
		// messages, and any other code is logged with its number appended.
		if (rCode == 1000) {
			// Only a non-empty result for the current query replaces the list. Anything else
			// leaves the previous rows on screen and is only logged.
			if (result != null && result.getQuery() != null && result.getPois() != null
					&& result.getPois().size() > 0 && result.getQuery().equals(endSearchQuery)) {
				poiItems = result.getPois();
				if (poiItems.size() > 0) {
					// Still null when history was empty and this is the first result to arrive.
					if (adapter == null) {
						adapter = new RouteSearchAdapter(mContext, poiItems, true);
						resultLV.setAdapter(adapter);
						resultLV.setOnItemClickListener(new ListOnItemClickListener());
					} else {
						adapter.setData(poiItems);
					}
				}
			} else {
				LogUtil.e("onPoiSearched", R.string.no_result);
			}
		} else if (rCode == 27) {
			LogUtil.e("onPoiSearched", R.string.error_network);
		} else if (rCode == 32) {
			LogUtil.e("onPoiSearched", R.string.error_key);
		} else {
			LogUtil.e("onPoiSearched", mContext.getString(R.string.error_other) + rCode);
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int code) {

	}

	/**
	 * 发起POI查询
	 */
	public void setSearchQuery(String place) {
		// The city code comes from preferences, falling back to "0755" when none is saved. Only
		// the first page of 20 matches is requested.
		String cityStr = SharedPreferencesUtil.getStringValue("cityCode", "0755");
		endSearchQuery = new PoiSearch.Query(place, "", cityStr);
		endSearchQuery.setPageNum(0);
		endSearchQuery.setPageSize(20);
		CPPoiSearch poiSearch = new CPPoiSearch(mContext, endSearchQuery);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	// 列表项点击，返回选中的地点
	public class ListOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position maps directly into poiItems because the adapter was last given that same
			// list.
			PoiItem poiItem = poiItems.get(position);
			double lat = poiItem.getLatLonPoint().getLatitude();
			double lon = poiItem.getLatLonPoint().getLongitude();
			String title = poiItem.getTitle();
			String latLon = lat + "," + lon;
			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hide the keyboard before this screen is left or covered by the route screen.
			imm.hideSoftInputFromWindow(endEditText.getWindowToken(), 0);

			// 将查询到的poiItem写入数据库
			poiHelper.insertPoiItem(poiItem);

			// 是否为预约
			if (getIntent().getBooleanExtra("isDate", false)) {
				Bundle mBundle = new Bundle();
				mBundle.putString("destName", "预约出发");
				mBundle.putParcelable("startPoint", getIntent().getParcelableExtra("startPoint"));
				mBundle.putString("startName", getIntent().getStringExtra("startName"));
				mBundle.putParcelable("endPoint", new NaviLatLng(lat, lon));
				mBundle.putString("endName", poiItem.getTitle());
				mBundle.putBoolean("isDate", true);
				Intent mIntent = new Intent(mContext, MultipleRouteActivity.class);
				mIntent.putExtras(mBundle);
				startActivityForResult(mIntent, DATE_CAR);
			} else {
				// Normal flow returns title, latLon and the raw point to the caller and closes.
				Intent intent = new Intent();
				intent.putExtra("title", title);
				intent.putExtra("latLon", latLon);
				intent.putExtra("point", poiItem.getLatLonPoint());
				setResult(RESULT_OK, intent);
				finish();

			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, so any OK result (in practice from the route screen) is
		// forwarded with its data and closes this screen; a cancel keeps it open.
		switch (resultCode) {
		case RESULT_OK:
			setResult(resultCode, data);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stop here too, since the client is left running when no fix ever arrived.
		if (cpaMapLocationClient != null) {
			cpaMapLocationClient.stop();
		}
		super.onDestroy();
	}

	private class CPTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			// Whitespace-only text counts as empty, but non-empty text is sent untrimmed as the
			// keyword.
			if (s.toString().trim().length() > 0) {
				String endPlace = endEditText.getText().toString();
				setSearchQuery(endPlace);
			} else {
				// Clearing the query makes any pending reply fail the equals check, so search
				// results cannot overwrite the restored history.
				endSearchQuery = null;
				poiItems = usedPoiItems;
				if (adapter == null) {
					adapter = new RouteSearchAdapter(mContext, usedPoiItems, true);
					resultLV.setAdapter(adapter);
					resultLV.setOnItemClickListener(new ListOnItemClickListener());
				} else {
					adapter.setData(usedPoiItems);
				}
			}
		}
	}

}

/*
 * Lets the user pick a vehicle in three steps and returns the choice to the caller: a brand list,
 * a type list for the tapped brand, then a popup list of emission entries whose row tag becomes
 * the "tagId" result extra. getCarList loads the data asynchronously from onCreate. Its success
 * callback fills the brand list, takes the letter-to-position map from the brand adapter and
 * simulates a tap so a type list appears. An A–Z index is built on the first window focus change,
 * with each letter sized from the index layout's measured height. Touching the index scrolls the
 * brand list to that letter's section.
 */
package com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar;

import com.zalvivio.cooperation.http.HttpConstant;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar.model.Cars;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyAsyncHttpResponseHandler;
import com.zalvivio.cooperation.util.LogUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCarBrandActivity extends BaseActivity implements
		View.OnClickListener {
	private PopupWindow popup;
	private ListView brandListView;
	private ListView typeListView;
	private ListView tagListView;
	private CarBrandAdapter brandAdapter;
	private CarTypeAdapter typeAdapter;
	private Context mContext;
	private Cars cars;
	private View lastRightView;

	/**
	 * The caller receives RESULT_OK with a "tagId" extra after a popup row is tapped. If the
	 * return button finishes the screen first, the caller gets no result data.
	 */
	public static void startActivity(Activity context, int requestCode) {
		Intent intent = new Intent(context, SelectCarBrandActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_car_brand);
		mContext = this;
		TextView title = ((TextView) findViewById(R.id.title_name)); // 设置标题
		title.setText("车牌选择");

		findViewById(R.id.return_layout).setOnClickListener(this);

		layoutIndex = (LinearLayout) findViewById(R.id.layout);
		showTv = (TextView) findViewById(R.id.showTv);
		brandListView = (ListView) findViewById(R.id.search_brand_listview);
		typeListView = (ListView) findViewById(R.id.search_type_listview);
		// cars is set only in the success callback, so both item listeners below rely on the
		// response having arrived.
		getCarList();

		// 品牌选择
		brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (view != null) {
							TextView tagTextView = (TextView) view
									.findViewById(R.id.car_type_data);
							// 右边开始 透明色
							initRightView(view);
							if (tagTextView != null) {
								// The brand row's displayed text is the key into the type map, so
								// it must match that key exactly.
								String tag = tagTextView.getText().toString();
								typeAdapter = new CarTypeAdapter(mContext,
										cars.getTypeMap().get(tag));
								typeListView.setAdapter(typeAdapter);
							}
						}
					}
				});
		
		// 车型选择	
		typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView tagTextView = (TextView) view
						.findViewById(R.id.car_type_data);
				String tag = tagTextView.getText().toString();
				// The type row's text is the key into the emission map that the popup lists.
				initPop(tag);
			}
		});
	}
	/**
	 * Keeps one brand row marked: the previous row's right_bg is shown again before the tapped
	 * row's right_bg is hidden.
	 */
	private void initRightView(View view) {
		// 右边开始 透明色
		if(lastRightView!=null){
			lastRightView.setVisibility(View.VISIBLE);
		}
		lastRightView = view.findViewById(R.id.right_bg);
		if(lastRightView!=null){
			lastRightView.setVisibility(View.GONE);
		}
	}

	/*
	 * 排放标准选择
	 */
	private void initPop(String tag) {
		View popView = getLayoutInflater().inflate(
				R.layout.pop_car_tag_list, null);
		// The popup fills the screen and is focusable, so it takes the touches below its anchor
		// until it is dismissed.
		popup = new PopupWindow(popView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, true);
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0xb0acacac);
		popup.setBackgroundDrawable(dw);

		tagListView = (ListView) popView
				.findViewById(R.id.search_tag_listview);

		CarTagAdapter carColorAdapter = new CarTagAdapter(mContext, cars
				.getEmissionMap().get(tag));
		tagListView.setAdapter(carColorAdapter);

		popView.findViewById(R.id.background_view).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popup.dismiss();
					}
				});

		tagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tag is whatever CarTagAdapter.getView last set on this row, normally the map
				// value for the row's key.
				String tagId = (String) view.getTag();
				Intent data = new Intent();
				data.putExtra("tagId",tagId);
				// The result is set before finish so the caller's onActivityResult receives it.
				// Dismissing first keeps the popup from outliving the activity.
				setResult(RESULT_OK, data);
				popup.dismiss();
				finish();
			}
		});
		// Anchoring to the title view places the popup's top edge just below the title bar.
		popup.showAsDropDown(findViewById(R.id.title));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_layout:
			finish();
			break;
		}
	}

	public void getCarList() {
		String param = new String();
		HttpClient.post(
				mContext,
				HttpConstant.CARINFO_LIST,
				param, new MyAsyncHttpResponseHandler(mContext, "查询中...") {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Expected shape: {msg, data: {cars: [...]}}.
							if (jsonObject.has("msg")) {
								String msg = jsonObject.optString("msg");
								// Only this exact msg counts as success. Any other msg is dropped
								// without logging, while a missing msg logs a server error.
								if ("操作成功".equals(msg)) {
									JSONArray carsArr = jsonObject.optJSONObject(
											"data").getJSONArray("cars");
									cars = Cars.json2Cars(carsArr);
									brandAdapter = new CarBrandAdapter(mContext,
											cars.getBrandMap());
									brandListView.setAdapter(brandAdapter);
									
									// This replaces the empty selector, so index touches made
									// before the data arrives find no letter.
									selector = brandAdapter.getSelectorMap();
									// Simulates a tap on position 1 so a type list is shown
									// without user action.
									go2Index(1);
								}
							} else {
								LogUtil.e("onFailure ", "服务器请求异常！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							LogUtil.e("onFailure ", "查询异常,请重新查询！");
						}
					}

					@Override
					public void onFailure(Throwable arg0, String tipInfo) {
						super.onFailure(arg0, tipInfo);
						LogUtil.e("onFailure ", "查询失败,请重新查询！");
					}
				});
	}
	
	/**
	 * Posting the click to this thread's queue lets the ListView lay out its new rows first. The
	 * same index serves as the child index, which counts from the first visible row, and as the
	 * adapter position. If no such child exists, getChildAt returns null and the brand listener
	 * does nothing.
	 */
	private void go2Index(final int index){
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				brandListView.performItemClick(brandListView.getChildAt(index),index, brandListView.getAdapter().getItemId(index));
			}
		});
	}

	/** 指示字母--‘A-Z’ */
	private String[] indexStr = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z" };

	private int height;// 单个字母高度
	private LinearLayout layoutIndex;
	private TextView showTv;
	private boolean flag = false;// 只执行一次
	private HashMap<String, Integer> selector = new HashMap<String, Integer>();

	/**
	 * 把layout填满屏幕
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs only once, because layoutIndex has been measured by the first focus change. Integer
		// division splits its height over the 26 letters, e.g. 520 px gives 20 px per letter.
		if (!flag) {
			height = layoutIndex.getMeasuredHeight() / indexStr.length;
			drawIndexView();
			flag = true;
		}
	}
	
	public void drawIndexView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height);
		for (int i = 0; i < indexStr.length; i++) {
			TextView tv = new TextView(this);
			tv.setTextColor(getResources().getColor(R.color.btn_blue_normal));
			tv.setLayoutParams(params);
			tv.setText(indexStr[i]);
			tv.setGravity(Gravity.CENTER);
			layoutIndex.addView(tv);

			// The listener is replaced on each pass of the loop, and every pass installs the same
			// behaviour.
			layoutIndex.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					float y = event.getY();
					// Converts the touch's y into a letter row: with height 20, y = 75 gives index
					// 3, which is "D". Touches outside rows 0–25 are ignored.
					int index = (int) y / height;
					if (index >= indexStr.length || index < 0) {
						;
					} else {
						String key = indexStr[index];
						if (selector.containsKey(key)) {
							int pos = selector.get(key);
							if (brandListView.getHeaderViewsCount() > 0) {// 防止ListView有标题栏
								brandListView
										.setSelectionFromTop(
												pos
														+ brandListView
																.getHeaderViewsCount(),
												0);
							} else {
								brandListView.setSelectionFromTop(pos, 0);
							}
							showTv.setText(key);
							showTv.setVisibility(View.VISIBLE);
							
							// Looks for the visible child whose title is this letter and taps the
							// row after it, so the first brand under the letter gets selected.
							// Child 0 leads to position 1 and child i to position i+1.
							TextView firstView = (TextView)brandListView.getChildAt(0).findViewById(R.id.car_type_title);
							if(firstView!=null && key.equals(firstView.getText().toString())){
								go2Index(1);
							}else{
								for(int i = 1; i < brandListView.getChildCount(); i++){
									firstView = (TextView)brandListView.getChildAt(i).findViewById(R.id.car_type_title);
									if(firstView!=null && key.equals(firstView.getText().toString())){
										go2Index(i+1);
										break;
									}
								}
							}
						}
					}
					// The letter overlay stays visible while the finger drags and hides when it
					// lifts. Returning true keeps the rest of the gesture coming to this listener.
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						showTv.setVisibility(View.GONE);
						break;
					}
					return true;
				}
			});
		}

	}


	
}

/*
 * Shows the user's cars in a list and lets them add one. onCreate posts to the car-list endpoint,
 * and each entry of data.cars is turned into a CarInfo by JsonUtil and collected in carList, which
 * initCarList then binds to the ListView. The add button opens AddCarActivity for a result. On
 * RESULT_OK, the parcelable "carList" extra it returns replaces carList wholesale before the list
 * is rebound.
 */
package com.zalvivio.cooperation.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar.model.CarInfo;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar.AddCarActivity;
import com.zalvivio.cooperation.ui.adapter.CarInfoAdapter;
import com.zalvivio.cooperation.util.JsonUtil;
import com.zalvivio.cooperation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车辆信息
 *
 */
public class CarInfoActivity extends BaseActivity implements View.OnClickListener{

	private Context mContext;
	
	private ListView listView;
	
	private CarInfoAdapter adapter;
	
	/**
	 * Filled by fetchCarList and replaced by the list returned from AddCarActivity; initCarList
	 * always binds whichever list this field holds at that moment.
	 */
	private List<CarInfo> carList = new ArrayList<CarInfo>();
	
	/**
	 * Request code for AddCarActivity; onActivityResult uses it to recognise the reply that
	 * carries the updated car list.
	 */
	private final static int RETURN_CAR_LIST = 1001;
	
	public static void startActivity(Activity context) {
		Intent intent = new Intent(context, CarInfoActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_car_info);
		
		((TextView)findViewById(R.id.title_name)).setText("车辆列表");
		
		mContext = this;
		
		findViewById(R.id.return_layout).setOnClickListener(this);
		findViewById(R.id.add_layout).setOnClickListener(this);
		
		listView = (ListView)findViewById(R.id.car_list);
		
		fetchCarList();
	}
	
	/**
	 * 获取服务器存储的车辆列表
	 */
	private void fetchCarList(){
		String param = new String();
		HttpClient.post(this, 
				"https://api.server.example/carpool-server-api/userinfo/getcarlist", 
				param,
				new MyJsonHttpResponseHandler(this){

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				if(response.has("msg")){
					String msg = response.optString("msg");
					if(!"".equals(msg) && msg.equals("操作成功")){
						JSONObject dataJson = response.optJSONObject("data");

						// Cleared before refilling so that a repeated fetch does not leave
						// duplicate entries.
						carList.clear();
						JSONArray carsArr = dataJson.optJSONArray("cars");
						for(int i = 0; i < carsArr.length(); i++){
							JSONObject carInfoObject = carsArr.optJSONObject(i);
							carList.add(JsonUtil.json2CarList(carInfoObject));
						}
						
						initCarList();
					}
				}
			}

			@Override
			public void onFailure(Throwable arg0, JSONObject arg1) {
				super.onFailure(arg0, arg1);
				LogUtil.i("fetchCarList ", "获取失败！");
			}
		});
	}
	
	/**
	 * 设置车辆列表
	 */
	private void initCarList(){
		// A new adapter is built on each call because onActivityResult assigns a new list object
		// to carList, so the adapter must be created around the current reference.
		adapter = new CarInfoAdapter(mContext, carList);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.add_layout:
			startActivityForResult(new Intent(this, AddCarActivity.class), RETURN_CAR_LIST);
			break;
		case R.id.return_layout:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as backing out of AddCarActivity, leaves the
		// displayed list untouched.
		if(resultCode == RESULT_OK){
			switch(requestCode){
				case RETURN_CAR_LIST:
					// The returned list replaces, rather than merges with, the one fetched from
					// the server.
					carList = data.getParcelableArrayListExtra("carList");
					initCarList();
					break;
				default:
					break;
			}
		}
	}
}

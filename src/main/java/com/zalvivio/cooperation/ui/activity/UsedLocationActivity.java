/*
 * Lets the user pick a home and a work location, each through a search screen, and reports the
 * chosen labels back to its caller. A tap on either row opens SearchLocationActivity with
 * HOME_LOCATION or WORK_LOCATION as the request code. onActivityResult shows the returned title
 * and posts the coordinates to the server. Only after the server replies with its success message
 * are the title and the "lat,lon" string stored in shared preferences, under keys prefixed with
 * the saved phone number, which onCreate reads back on the next visit.
 */
package com.zalvivio.cooperation.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyAsyncHttpResponseHandler;
import com.zalvivio.cooperation.ui.BaseActivity;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.SharedPreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  常用地点
 */
public class UsedLocationActivity extends BaseActivity implements
		View.OnClickListener {
	
	/**
	 * Labels showing the current home and work titles; onClick reads them back to build the result
	 * Intent.
	 */
	private TextView homeEdit,workEdit;
	private Context mContext;
	
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell which
	 * row started the search.
	 */
	public final static int HOME_LOCATION = 3001;
	public final static int WORK_LOCATION = 3002;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_used_location);
		
		((TextView)findViewById(R.id.title_name)).setText("设置地点");
		findViewById(R.id.return_layout).setOnClickListener(this);
		findViewById(R.id.save_button).setOnClickListener(this);
		mContext = this;
		
		findViewById(R.id.home_layout).setOnClickListener(this);
		findViewById(R.id.work_layout).setOnClickListener(this);
		
		homeEdit = (TextView) findViewById(R.id.home_place);
		workEdit = (TextView) findViewById(R.id.work_place);
		
		// Saved locations are kept per phone number: with phone P the keys are "PhomeLocation" and
		// "PworkLocation", the same keys the upload callbacks write.
		String phone = SharedPreferenceUtil.getValue(
				"markIdTable", "phoneNumber", mContext);
		String homeTitle = SharedPreferenceUtil.getValue("markIdTable", phone+"homeLocation", mContext);
		// When nothing is stored, the label keeps the text from the layout.
		if(homeTitle != null){
			homeEdit.setText(homeTitle);
		}
		
		String workTitle = SharedPreferenceUtil.getValue("markIdTable", phone+"workLocation", mContext);
		if(workTitle != null){
			workEdit.setText(workTitle);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Back and save share one path, so leaving by either returns RESULT_OK with whatever the
		// labels show.
		case R.id.return_layout:
		case R.id.save_button:
			Intent data = new Intent();
			String homeLocation = homeEdit.getText().toString().trim();
			String workLocation = workEdit.getText().toString().trim();
			// An extra is added only when the label no longer shows its default prompt, so the
			// caller gets no key for a location that was never chosen.
			if(!homeLocation.equals("回家位置选择")){
				data.putExtra("homeLocation", homeLocation);
			}
			if(!workLocation.equals("上班位置选择")){
				data.putExtra("workLocation", workLocation);
			}
			
			setResult(RESULT_OK, data);
			finish();
			break;
		case R.id.work_layout:
			Intent intent2 = new Intent(mContext,SearchLocationActivity.class);
			startActivityForResult(intent2, WORK_LOCATION);
			break;
		case R.id.home_layout:
			Intent intent = new Intent(mContext,SearchLocationActivity.class);
			startActivityForResult(intent, HOME_LOCATION);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 重写onActivityReuslt
	 * a、requestCode请求页面回传的值
	 * b、resultCode 结果页面回传的值，有RESULT_OK
	 * c、data 页面回传的Intent
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled search leaves both the label and the stored values unchanged.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case HOME_LOCATION:
				// The search screen returns a display title and a "latitude,longitude" string. The
				// label updates at once, before the server confirms.
				String homeTitle = data.getStringExtra("title");
				final String homeLatLon = data.getStringExtra("latLon");
				homeEdit.setText(homeTitle);
				uploadHomeUsedLocation(homeLatLon, homeTitle);
				break;
			case WORK_LOCATION:
				String workTitle = data.getStringExtra("title");
				final String workLatLon = data.getStringExtra("latLon");
				workEdit.setText(workTitle);
				uploadWorkUsedLocation(workLatLon,workTitle);
				break;
			default:
				break;
			}
		}
		
	}

	/**
	 * Splits latLon on the comma: "30.5,114.3" gives latitude 30.5, sent as companyLocationY, and
	 * longitude 114.3, sent as companyLocationX.
	 */
	private void uploadWorkUsedLocation(final String latLon,final String title) {
		double workLatitude = Double.parseDouble(latLon.split(",")[0]);
		double workLongitude = Double.parseDouble(latLon.split(",")[1]);
		JSONObject json = new JSONObject();
		try {
			json.put("companyLocationX", workLongitude);				
			json.put("companyLocationY", workLatitude);
			json.put("companyName", title);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		HttpClient.post(mContext,
				"https://api.carpool-service.example/carpool-server-api/userinfo/modifycommonloaction", json.toString(),
				new MyAsyncHttpResponseHandler(mContext,"修改中...") {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("msg")) {
								String msg = jsonObject.optString("msg");
								if (!"".equals(msg)) {
									// Local storage is updated only when msg equals the server's
									// success text. Any other reply, or a failure, keeps the old
									// stored values even though the label already shows the new
									// title.
									if(msg.equals("操作成功")){
										String phone = SharedPreferenceUtil.getValue(
												"markIdTable", "phoneNumber", mContext);
										SharedPreferenceUtil.modify("markIdTable", phone+"workLocation", title, mContext);
										SharedPreferenceUtil.modify("markIdTable", phone+"workLatLon", latLon, mContext);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable arg0, String tipInfo) {
						super.onFailure(arg0, tipInfo);
						// A failure is only logged here; the label is not reverted.
						LogUtil.e("onFailure ", "修改失败，请重新修改");
					}

				});
	}

	/**
	 * Same flow as uploadWorkUsedLocation, but with home keys in both the request and the stored
	 * preferences.
	 */
	private void uploadHomeUsedLocation(final String latLon,final String title) {
		double homeLatitude = Double.parseDouble(latLon.split(",")[0]);
		double homeLongitude = Double.parseDouble(latLon.split(",")[1]);

		JSONObject json = new JSONObject();
		try {
			json.put("homeLocationX", homeLongitude);				
			json.put("homeLocationY", homeLatitude);
			json.put("homeName", title);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.post(mContext,
				"https://api.carpool-service.example/carpool-server-api/userinfo/modifycommonloaction", json.toString(),
				new MyAsyncHttpResponseHandler(mContext,"修改中...") {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("msg")) {
								String msg = jsonObject.optString("msg");
								if (!"".equals(msg)) {
									if(msg.equals("操作成功")){
										String phone = SharedPreferenceUtil.getValue(
												"markIdTable", "phoneNumber", mContext);
										SharedPreferenceUtil.modify("markIdTable", phone+"homeLocation", title, mContext);
										SharedPreferenceUtil.modify("markIdTable", phone+"homeLatLon", latLon, mContext);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable arg0, String tipInfo) {
						super.onFailure(arg0, tipInfo);
						LogUtil.e("onFailure ", "修改失败，请重新修改！");
					}

				});
		
	}
}

/*
 * Shows and edits the user's home and work addresses. Tapping a row opens SearchLocationActivity
 * for a result. The returned title and "lat,lon" string are shown at once and posted to the
 * server. Only when the server answers with the success message are the name and coordinates saved
 * in shared preferences, which also prefill the rows in onCreate. Back and save both return the
 * current row texts to the caller.
 */
package com.zalvivio.cooperation.function.sidemenu.setting.usedaddress;

import com.zalvivio.cooperation.http.HttpConstant;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyAsyncHttpResponseHandler;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UsedLocationActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	private TextView homeEdit;
	private TextView workEdit;
	/**
	 * Request codes telling onActivityResult which row started the search.
	 */
	public static final int HOME_LOCATION = 3001;// 家地址
	public static final int WORK_LOCATION = 3002;// 公司地址

	public static void startActivity(Context context) {
		Intent mIntent = new Intent(context, UsedLocationActivity.class);
		context.startActivity(mIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_used_location);
		((TextView) findViewById(R.id.title_name)).setText("常用地址");
		findViewById(R.id.return_layout).setOnClickListener(this);
		findViewById(R.id.save_button).setOnClickListener(this);

		mContext = this;
		findViewById(R.id.home_layout).setOnClickListener(this);
		findViewById(R.id.work_layout).setOnClickListener(this);
		homeEdit = (TextView) findViewById(R.id.home_place);
		workEdit = (TextView) findViewById(R.id.work_place);

		// Null when nothing was saved yet; the row then keeps its layout placeholder text.
		String homeLocation = SharedPreferencesUtil.getStringValue("homeLocation");
		if (homeLocation != null) {
			homeEdit.setText(homeLocation);
		}
		String workLocation = SharedPreferencesUtil.getStringValue("workLocation");
		if (workLocation != null) {
			workEdit.setText(workLocation);
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.return_layout:
		// Back and save behave the same. Texts still equal to the placeholders "家的地址" and "公司地址"
		// count as unset and their extras are left out.
		case R.id.save_button:
			Intent intent = new Intent();
			String home = homeEdit.getText().toString().trim();
			String work = workEdit.getText().toString().trim();
			if (!home.equals("家的地址")) {
				intent.putExtra("homeLocation", home);
			}
			if (!work.equals("公司地址")) {
				intent.putExtra("workLocation", work);
			}
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.home_layout:
			// Launched without extras, so the current-location row is shown and a pick returns
			// directly instead of opening route planning.
			Intent homeIntent = new Intent(mContext, SearchLocationActivity.class);
			startActivityForResult(homeIntent, HOME_LOCATION);

			break;
		case R.id.work_layout:
			Intent workIntent = new Intent(mContext, SearchLocationActivity.class);
			startActivityForResult(workIntent, WORK_LOCATION);

			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The outer switch filters on an OK result and the inner one on which row asked; cancelled
		// searches change nothing.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case HOME_LOCATION:
				String homeTitle = data.getStringExtra("title");
				String homeLatLon = data.getStringExtra("latLon");
				// The row shows the new pick immediately, even though preferences are only updated
				// after the upload succeeds.
				homeEdit.setText(homeTitle);
				uploadHomeUsedLocation(homeLatLon, homeTitle);
				break;
			case WORK_LOCATION:
				String workTitle = data.getStringExtra("title");
				String workLatLon = data.getStringExtra("latLon");
				workEdit.setText(workTitle);
				uploadWorkUsedLocation(workLatLon, workTitle);
				break;

			default:
				break;
			}
		default:
			break;
		}
	}

	// 上传常用地址
	private void uploadWorkUsedLocation(final String latLon, final String workLoation) {
		// latLon is "lat,lon", e.g. "22.54,114.05" gives lat 22.54 and lon 114.05. The server gets
		// longitude as X and latitude as Y.
		double lat = Double.parseDouble(latLon.split(",")[0]);
		double lon = Double.parseDouble(latLon.split(",")[1]);
		JSONObject json = new JSONObject();
		try {
			json.put("companyLocationX", lon);
			json.put("companyLocationY", lat);
			json.put("companyName", workLoation);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = HttpConstant.COMMON_LOCATION;
		HttpClient.post(mContext, url, json.toString(),
				new MyAsyncHttpResponseHandler(mContext, "修改中...") {

					@Override
					public void onSuccess(String response) {

						super.onSuccess(response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Preferences are written only when msg equals the success text; a
							// missing, empty or different msg leaves the saved work values
							// unchanged.
							if (jsonObject.has("msg")) {
								String msg = jsonObject.optString("msg");
								if (!"".equals(msg)) {
									if (msg.equals("操作成功")) {
										SharedPreferencesUtil.putStringValue("workLocation",
												workLoation);
										SharedPreferencesUtil.putStringValue("workLatLon",latLon);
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
						// Failure is only logged. The row keeps the new text, while preferences
						// keep the old value.
						LogUtil.e("onFailure ", "修改失败，请重新修改");
					}
				});
	}

	// 上传常用地址
	private void uploadHomeUsedLocation(final String latLon, final String homeLoation) {
		// Same steps as uploadWorkUsedLocation, but using the home field names and the
		// homeLocation and homeLatLon preference keys.
		double lat = Double.parseDouble(latLon.split(",")[0]);
		double lon = Double.parseDouble(latLon.split(",")[1]);
		JSONObject json = new JSONObject();
		try {
			json.put("homeLocationX", lon);
			json.put("homeLocationY", lat);
			json.put("homeName", homeLoation);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = HttpConstant.COMMON_LOCATION;
		HttpClient.post(mContext, url, json.toString(),
				new MyAsyncHttpResponseHandler(mContext, "修改中...") {

					@Override
					public void onSuccess(String response) {

						super.onSuccess(response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("msg")) {
								String msg = jsonObject.optString("msg");
								if (!"".equals(msg)) {
									if (msg.equals("操作成功")) {
										SharedPreferencesUtil.putStringValue("homeLocation",
												homeLoation);
										SharedPreferencesUtil.putStringValue("homeLatLon",latLon);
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

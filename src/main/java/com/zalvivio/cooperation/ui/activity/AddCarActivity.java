/*
 * Lets a driver register a car. The driver picks a car model in SelectCarBrandActivity, picks a
 * colour from a popup list and types a licence plate; these are checked and posted to the server,
 * and the server's updated car list is handed back to the caller. onCreate wires the clicks,
 * builds the colour popup and requests the list of car models. onActivityResult stores the chosen
 * model's tagId, and the identify row validates the three inputs and calls uploadIdentify, whose
 * success handler sets the result and finishes.
 */
package com.zalvivio.cooperation.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyAsyncHttpResponseHandler;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.model.entity.CarInfo;
import com.zalvivio.cooperation.ui.BaseActivity;
import com.zalvivio.cooperation.ui.adapter.CarColorAdapter;
import com.zalvivio.cooperation.util.JsonUtil;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.SharedPreferenceUtil;
import com.zalvivio.cooperation.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆信息界面
 * 
 */
public class AddCarActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code for SelectCarBrandActivity, matched again in onActivityResult.
	 */
	private static final int RETURN_CARBRAND_INFO = 0x0bb9;
	private Context mContext;

	private TextView carBrandTV, carColorTV;
	private EditText license_et;

	private ListView colorsList;
	private PopupWindow popup;

	/**
	 * Model id returned by SelectCarBrandActivity and sent as carInfoId; it is written only in
	 * onActivityResult, at the same moment the brand label changes to 已选.
	 */
	private String tagId;

	/**
	 * Rebuilt from the server reply after a successful add and returned to the caller as a
	 * Parcelable list.
	 */
	private List<CarInfo> carList = new ArrayList<CarInfo>();
	/**
	 * Filled by fetchCarList with the selectable models; it stays null until that reply succeeds.
	 */
	private List<CarInfo> carTypes = null;

	/**
	 * Use this launcher to receive the isAdd, carId and carList result; the other launcher starts
	 * without asking for a result.
	 */
	public static void startActivity(Activity context, int request) {
		Intent intent = new Intent(context, AddCarActivity.class);
		context.startActivityForResult(intent, request);
	}

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, AddCarActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_car);
		((TextView) findViewById(R.id.title_name)).setText("添加车辆");
		mContext = this;

		findViewById(R.id.return_layout).setOnClickListener(this);
		findViewById(R.id.identify_layout).setOnClickListener(this);
		findViewById(R.id.carBrand_layout).setOnClickListener(this);
		findViewById(R.id.car_color_layout).setOnClickListener(this);

		license_et = (EditText) findViewById(R.id.drivingLicense_value);
		carBrandTV = (TextView) findViewById(R.id.carBrand_value);
		carColorTV = (TextView) findViewById(R.id.car_color_value);

		initPop();
		fetchCarList();
	}

	private void initPop() {
		final View popView = getLayoutInflater().inflate(R.layout.pop_color_list, null);
		// A focusable, outside-touchable popup over the whole window; tapping its background, its
		// cancel row or a colour closes it.
		popup = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		final ColorDrawable dw = new ColorDrawable(0xb0acacac);
		popup.setBackgroundDrawable(dw);
		colorsList = (ListView) popView.findViewById(R.id.colors_lv);
		CarColorAdapter carColorAdapter = new CarColorAdapter(mContext);
		colorsList.setAdapter(carColorAdapter);
		popView.findViewById(R.id.background_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		popView.findViewById(R.id.cancel_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});

		colorsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The chosen colour is read from the row's color_name text rather than from the
				// adapter, and that text is later sent as carColor.
				String colorName = ((TextView) view.findViewById(R.id.color_name)).getText()
						.toString();
				carColorTV.setText(colorName);
				popup.dismiss();
			}
		});
	}

	/**
	 * 获取可选的车型
	 */
	private void fetchCarList() {
		String param = new String();
		HttpClient.post(this, "https://api.carpool.example/carpool-server-api/info/carinfolist", param,
				new MyJsonHttpResponseHandler(this) {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						if (response.has("msg")) {
							String msg = response.optString("msg");
							if (!"".equals(msg) && msg.equals("操作成功")) {
								JSONObject dataJson = response.optJSONObject("data");
								// Replaced with a fresh list on each successful reply, so repeated
								// fetches do not duplicate entries.
								carTypes = new ArrayList<CarInfo>();
								JSONArray carsArr = dataJson.optJSONArray("cars");
								for (int i = 0; i < carsArr.length(); i++) {
									JSONObject carInfoObject = carsArr.optJSONObject(i);
									carTypes.add(JsonUtil.json2CarInfo(carInfoObject));
								}
							}
						}
					}

					@Override
					public void onFailure(Throwable throwable, JSONObject errorResponse) {
						super.onFailure(throwable, errorResponse);
						LogUtil.i("fetchCarList ", "获取失败！");
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_layout:
			// Only callers that passed isReturn true get a result, with isAdd false to show that
			// nothing was added.
			if (getIntent().getBooleanExtra("isReturn", false)) {
				final Intent data = new Intent();
				data.putExtra("isAdd", false);
				setResult(RESULT_OK, data);
			}
			finish();
			break;
		case R.id.carBrand_layout:
			SelectCarBrandActivity.startActivity(this, RETURN_CARBRAND_INFO);
			break;
		case R.id.car_color_layout:
			popup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.identify_layout:
			// The checks run in order: brand, plate, colour. The first failure shows its toast and
			// stops, so at most one message appears per tap.
			String carBrand = carBrandTV.getText().toString();
			if ("请选择".equals(carBrand)) {
				ToastUtil.show(mContext, "请选择车型");
				break;
			}
			String license = license_et.getText().toString().trim();
			if ("".equals(license)) {
				ToastUtil.show(mContext, "车牌号不能为空");
				break;
			}
			String carColor = carColorTV.getText().toString().trim();
			if ("请选择".equals(carColor)) {
				ToastUtil.show(mContext, "车身颜色不能为空");
				break;
			}
			uploadIdentify(carColor, license);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RETURN_CARBRAND_INFO:
				// A cancelled pick keeps the previous tagId and label, because only RESULT_OK is
				// handled.
				tagId = data.getStringExtra("tagId");
				carBrandTV.setText("已选");
				break;
			default:
				break;
			}
		}
	}

	public void uploadIdentify(String carColor, String license) {
		JSONObject json = new JSONObject();
		try {
			json.put("carInfoId", tagId);
			json.put("carColor", carColor);
			// The typed plate is sent with 粤B prepended; e.g. typing 12345 sends 粤B12345.
			json.put("carLicense", "粤B" + license);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/userinfo/addcarinfo",
				json.toString(), new MyAsyncHttpResponseHandler(mContext, "添加中...") {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							String msg = jsonObject.optString("msg");
							if ("操作成功".equals(msg)) {
								ToastUtil.show(mContext, "添加成功...");
								// Sets the stored driverAuthStatus to 2 in the markIdTable
								// preferences before the result is built.
								SharedPreferenceUtil.modify("markIdTable", "driverAuthStatus", 2, mContext);
								JSONObject dataJson = jsonObject.optJSONObject("data");
								// Cleared first, so the list holds only the cars in this reply.
								carList.clear();
								JSONArray carsArr = dataJson.optJSONArray("cars");
								for (int i = 0; i < carsArr.length(); i++) {
									JSONObject carInfoObject = carsArr.optJSONObject(i);
									carList.add(JsonUtil.json2CarList(carInfoObject));
								}

								final Intent data = new Intent();
								data.putExtra("isAdd", true);
								// carId is the brand id of the first car in the reply.
								data.putExtra("carId", carList.get(0).getCarBrandId());
								data.putParcelableArrayListExtra("carList",
										(ArrayList<? extends Parcelable>) carList);
								// The caller receives RESULT_OK with isAdd true. Any other msg is
								// shown as a toast, and the screen stays open.
								setResult(RESULT_OK, data);
								finish();
							} else {
								ToastUtil.show(mContext, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable throwable, String tipInfo) {
						super.onFailure(throwable, tipInfo);
						LogUtil.e("onFailure ", "添加失败,请重新查询！");
					}
				});
	}

}

/*
 * Lets the user pick hobbies from a list the server sends and saves the pick. onCreate calls
 * fetchHobby, whose success handler turns the mostUsedHobby array into one CheckBox per entry
 * through initView. Each check toggle updates the hobbys list in onCheckedChanged, and the finish
 * button posts that list in updateHobby. When the save succeeds the list is handed back to the
 * caller as the result and the screen closes.
 */
package com.zalvivio.cooperation.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.ui.view.FixGridLayout;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兴趣爱好编辑页面
 */
public class HobbyActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	
	private Context mContext;
	private FixGridLayout containerLayout;
	/**
	 * Texts of the boxes currently checked, in the order they were checked; it starts empty
	 * because every box is created unchecked.
	 */
	private List<String> hobbys = new ArrayList<String>();
	
	/**
	 * The caller receives the result in onActivityResult under requestCode.
	 */
	public static void startActivity(Activity context, int requestCode){
		Intent intent = new Intent(context, HobbyActivity.class);
		context.startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hobby);
		mContext = this;
		TextView titleTV = (TextView) findViewById(R.id.title_name);
		titleTV.setText("兴趣爱好");
		findViewById(R.id.return_layout).setOnClickListener(this);
		findViewById(R.id.finish_tv).setOnClickListener(this);
		containerLayout = (FixGridLayout) findViewById(R.id.hobby_container_layout);
		fetchHobby();
	}
	
	private void fetchHobby(){
		// The request body is an empty string.
		String param = new String();
		HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/userinfo/getmostusedhobby", param, new MyJsonHttpResponseHandler(mContext){

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					// Only a response whose msg equals the success text is parsed; any other msg,
					// or a missing data object or array, leaves the container empty and shows
					// nothing to the user.
					if (response.has("msg")) {
						String msg = response.optString("msg");
						if (!"".equals(msg) && msg.equals("操作成功")) {
							JSONObject dataJson = response.optJSONObject("data");
							if (dataJson != null) {
								JSONArray usedHobby = dataJson.optJSONArray("mostUsedHobby");
								if (usedHobby != null) {
									List<String> hobbysList = new ArrayList<String>();
									for (int i = 0; i < usedHobby.length(); i++) {
										// get can throw JSONException, caught below; each element
										// is stored as its string form, so a number 3 becomes "3".
										hobbysList.add(usedHobby.get(i).toString());
									}
									initView(hobbysList);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable arg0, JSONObject arg1) {
				super.onFailure(arg0, arg1);
				LogUtil.i("update hobby", "更新兴趣爱好失败！");
			}
			
		});
	}
	
	private void initView(List<String> hobbysList){
		// An empty list adds nothing; boxes are appended after any views already in the container,
		// in server order.
		if (hobbysList.size() > 0) {
			for (String hobby : hobbysList) {
				CheckBox checkBox = new CheckBox(mContext);
				checkBox.setText(hobby);
				checkBox.setOnCheckedChangeListener(this);
				containerLayout.addView(checkBox);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_layout:
			finish();
			break;
		case R.id.finish_tv:
			updateHobby();
			break;
		default:
			break;
		}
	}
	
	private void updateHobby(){
		// Example: checking "A" then "B" sends {"hobby":["A","B"]}; with nothing checked an empty
		// array is still sent.
		JSONArray array = new JSONArray();
		for (String hobby : hobbys) {
			array.put(hobby);
		}
		JSONObject json = new JSONObject();
		try {
			json.put("hobby", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/userinfo/modifyhobby", json.toString(), new MyJsonHttpResponseHandler(mContext){

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				if (response.has("msg")) {
					String msg = response.optString("msg");
					if (!"".equals(msg) && msg.equals("操作成功")) {
						Intent intent = new Intent();
						// The cast holds because hobbys is created as an ArrayList.
						intent.putStringArrayListExtra("hobbys", (ArrayList<String>) hobbys);
						HobbyActivity.this.setResult(RESULT_OK, intent);
						HobbyActivity.this.finish();
						ToastUtil.show(mContext, "修改成功...");
					}
				}
			}

			@Override
			public void onFailure(Throwable arg0, JSONObject arg1) {
				super.onFailure(arg0, arg1);
				LogUtil.i("update work", "修改工作失败！");
			}
			
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			hobbys.add(buttonView.getText().toString());
		} else {
			// remove by value drops the first equal entry, so two boxes with the same text share
			// one list entry.
			hobbys.remove(buttonView.getText().toString());
		}
	}

}

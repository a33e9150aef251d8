/*
 * Edits the user's work description: it preloads the value stored under "workInfo", and the finish
 * button posts the trimmed text to the server. On a success reply, the value the server returns is
 * stored locally and kept in commitWork. The back button then returns it to the caller as the
 * "work" extra with RESULT_OK.
 */
package com.zalvivio.cooperation.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.SharedPreferenceUtil;
import com.zalvivio.cooperation.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/****
 * 修改工作
 *
 */
public class WorkInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText work_et;
	private Context mContext;
	/**
	 * Stays empty until a save succeeds; the back button uses it to decide whether to return a
	 * result.
	 */
	private String commitWork = "";

	/**
	 * The caller's requestCode comes back in the caller's onActivityResult together with the
	 * "work" extra.
	 */
	public static void startActivity(Activity context, int requestCode) {
		Intent intent = new Intent(context, WorkInfoActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_info);
		mContext = this;

		((TextView) findViewById(R.id.title_name)).setText("工作");

		findViewById(R.id.return_layout).setOnClickListener(this);
		findViewById(R.id.finish_tv).setOnClickListener(this);
		work_et = (EditText) findViewById(R.id.work_et);
		
		String work = SharedPreferenceUtil.getValue("markIdTable", "workInfo", mContext);
		if (work != null) {
			work_et.setText(work);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_layout:
			// Without a successful save no result is set, so the caller receives the default
			// cancelled result. Saving does not close the screen by itself.
			if (!"".equals(commitWork)) {
				Intent intent = new Intent();
				intent.putExtra("work", commitWork);
				this.setResult(RESULT_OK, intent);
			}
			finish();
			break;
		case R.id.finish_tv:
			String work = work_et.getText().toString().trim();
			// Blank input is rejected before any request is sent: "  " trims to "" and only shows
			// a toast.
			if ("".equals(work)) {
				ToastUtil.show(mContext, "工作内容不能为空！");
				return;
			}
			updateNickName(work);
			break;
		}
	}

	/**
	 * Posts the work text. Storage and commitWork take the "work" value from the reply's data
	 * rather than the typed text.
	 */
	private void updateNickName(String work) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("work", work);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpClient.post(mContext, "https://api.carpool-service.example/carpool-server-api/userinfo/modifywork",
				jsonObject.toString(), new MyJsonHttpResponseHandler(mContext) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							String msg = response.optString("msg");
							if ("操作成功".equals(msg)) {
								JSONObject dataJson = response.getJSONObject("data");
								commitWork = dataJson.optString("work");
								SharedPreferenceUtil.modify("markIdTable", "workInfo", commitWork, mContext);
								ToastUtil.show(mContext, "修改成功...");
							}else{
								// Any other msg is shown to the user as it is, while a failure is
								// only logged.
								ToastUtil.show(mContext, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable arg0, JSONObject arg1) {
						super.onFailure(arg0, arg1);
						LogUtil.i("update work", "修改工作失败！");
					}
				});
	}
}

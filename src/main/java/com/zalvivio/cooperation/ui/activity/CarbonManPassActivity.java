/*
 * Lets the user pass carbon membership to someone else by phone number. A TextWatcher enables the
 * submit button only while the trimmed input passes ConfigUtil.isMobileNo. Submitting posts
 * {"inviteNumber": number} and reports the server's reply in a toast.
 */
package com.zalvivio.cooperation.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyAsyncHttpResponseHandler;
import com.zalvivio.cooperation.ui.BaseActivity;
import com.zalvivio.cooperation.util.ConfigUtil;
import com.zalvivio.cooperation.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请碳人
 *
 */
public class CarbonManPassActivity extends BaseActivity implements View.OnClickListener{

	private Context mContext;
	
	private EditText numberET;
	private RelativeLayout passLayout;
	
	public static void startActivity(Context context) {
		Intent intent = new Intent(context, CarbonManPassActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_carbon_man_pass);
		((TextView)findViewById(R.id.title_name)).setText("碳员传递");
		
		mContext = this;
		
		findViewById(R.id.return_layout).setOnClickListener(this);
		
		numberET = (EditText)findViewById(R.id.number);
		numberET.addTextChangedListener(new CPTextWatcher());
		passLayout = (RelativeLayout)findViewById(R.id.submit_pass);
		passLayout.setOnClickListener(this);
		// Submit starts disabled and stays so until the watcher sees a number that isMobileNo
		// accepts.
		passLayout.setClickable(false);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.submit_pass:
			// Trimmed the same way as in afterTextChanged, so the number sent is the one that was
			// validated.
			String number = numberET.getText().toString().trim();
			pass2Other(number);
			break;
		case R.id.return_layout:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void pass2Other(String number){
		JSONObject json = new JSONObject();
		try {
			json.put("inviteNumber", number);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		HttpClient.post(mContext,
				"https://api.server.example/carpool-server-api/userinfo/transmitcarmember", 
				json.toString(),
				new MyAsyncHttpResponseHandler(mContext,"传递中...") {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						try {
							// The reply arrives as a raw string and is parsed here; a body that is
							// not valid JSON ends in the catch, and no toast is shown.
							String msg = 
									new JSONObject(response).optString("msg");
							// A success msg gives the fixed confirmation toast; any other msg,
							// including an empty one, is shown as it stands.
							if ("操作成功".equals(msg)) {
								ToastUtil.show(mContext, "邀请成功！");
							}else{
								ToastUtil.show(mContext, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable arg0, String tipInfo) {
						super.onFailure(arg0, tipInfo);
					}
				});
	}
	
	/**
	 * Re-checks the input after every edit; only afterTextChanged does any work.
	 */
	private class CPTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {}

		@Override
		public void afterTextChanged(Editable s) {
			
			String number = s.toString().trim();
			// Trimming first means leading or trailing spaces alone do not make an otherwise valid
			// number fail the check.
			if(ConfigUtil.isMobileNo(number)){
				passLayout.setClickable(true);
				passLayout.setBackgroundResource(R.drawable.call_ta);
			}else{
				passLayout.setClickable(false);
				passLayout.setBackgroundResource(R.drawable.call_ta_enable);
			}
		}
		
	}
}

/*
 * Collects a Chinese surname, given name and ID number, checks them locally and posts them for
 * identity verification. Three CPTextWatcher instances track which fields are blank and enable or
 * grey out the submit button. initView prefills the fields from the markIdTable preferences, which
 * fires those watchers. onClick checks name characters, then name lengths, then the ID pattern
 * before uploadIdentify posts the data. On success the returned account info is written back to
 * the same preference keys initView reads, so the next visit shows the server's values.
 */
package com.zalvivio.cooperation.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.zalvivio.cooperation.function.driver.match.model.Driver;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.util.JsonUtil;
import com.zalvivio.cooperation.util.SharedPreferenceUtil;
import com.zalvivio.cooperation.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身份认证页面
 */
public class IdentityActivity extends BaseActivity implements View.OnClickListener{
	
	private Context mContext;
	private EditText surname_et;	//姓
	private EditText given_et;		//名
	private EditText idCard_et;		//身份证
	private RelativeLayout submitLayout;
	
	/**
	 * These start false and change only when a field's text changes, so a field never edited
	 * counts as non-empty.
	 */
	private boolean nameEmpty;	//姓
	private boolean givenEmpty;	//名
	private boolean idEmpty;	//身份证
	
	public static void startActivity(Activity context){
		Intent intent = new Intent(context, IdentityActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identity);
		TextView titleTV = (TextView) findViewById(R.id.title_name);
		titleTV.setText("身份认证");
		mContext = this;
		findViewById(R.id.return_layout).setOnClickListener(this);
		
		submitLayout = (RelativeLayout) findViewById(R.id.submit_layout);
		submitLayout.setOnClickListener(this);
		
		idCard_et = (EditText) findViewById(R.id.idCard_value);
		// The flag picks which empty-flag the watcher updates: 1 the surname, 2 the given name,
		// any other value the ID number.
		idCard_et.addTextChangedListener(new CPTextWatcher(3));
		surname_et = (EditText) findViewById(R.id.surname_value);
		surname_et.addTextChangedListener(new CPTextWatcher(1));
		given_et = (EditText) findViewById(R.id.given_value);
		given_et.addTextChangedListener(new CPTextWatcher(2));
		
		initView();
	}
	
	private void initView(){
		String surname = SharedPreferenceUtil.getValue("markIdTable","surname", mContext);
		String giveName = SharedPreferenceUtil.getValue("markIdTable","giveName", mContext);
		String idNumber = SharedPreferenceUtil.getValue("markIdTable","idNumber", mContext);
		// setText fires the field's watcher, which updates its empty flag and the button state.
		if (!"".equals(surname)) {
			surname_et.setText(surname);
		}
		if (!"".equals(giveName)) {
			given_et.setText(giveName);
		}
		if (!"".equals(idNumber)) {
			idCard_et.setText(idNumber);
		}
		// With all three stored values present the button is turned on here; if any is blank the
		// button keeps the state set by the layout and watchers.
		if (!"".equals(surname.toString())&& !"".equals(giveName.toString())&&!"".equals(idNumber)) {
            submitLayout.setBackgroundColor(Color.parseColor("#36a4f6"));
            submitLayout.setClickable(true);
        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_layout:
			finish();
			break;
		case R.id.submit_layout:
			String surname = surname_et.getText().toString().trim();
			String given = given_et.getText().toString().trim();
			// The name check runs first, so a non-Chinese name reports that error even when the ID
			// is also wrong; an empty trimmed name fails because the pattern needs at least one
			// character.
			if(StringFilter(surname)&&StringFilter(given)){//判断是否为中文名字
				// Every character the pattern accepts is a single UTF-16 char, so length counts
				// characters and the limit is four.
				if (surname.length() > 4) {
					ToastUtil
							.show(mContext, "姓氏的长度不能大于四个汉字");
					return;
				} else if (given.length() > 4) {
					ToastUtil
							.show(mContext, "名字的长度不能大于四个汉字");
					return;
				} else {
					String idCard = idCard_et.getText().toString().trim();
					if (IdFilter(idCard)) { // 判断是否为正确的身份证号
						uploadIdentify(surname, given, idCard);
					} else {
						ToastUtil.show(mContext, "身份证号错误");
						return;
					}
				}
			}else{
				ToastUtil.show(mContext, "姓名请输入中文");
				return;
			}
			
			break;
		default:
			break;
		}
	}
	
	//判断中文名字的正则表达式
	 public Boolean StringFilter(String str) {
		 // Accepts one or more characters from U+4E00 to U+9FA5 and U+F900 to U+FA2D; matches()
		 // requires the whole string to fit.
		 String regEX = "^[\u4e00-\u9fa5\uf900-\ufa2d]+$";
		 Pattern p = Pattern.compile(regEX);  
		 Matcher m = p.matcher(str);  
		 return m.matches();
	 }
	 
	//判断身份证有效性的正则表达式
	 public Boolean IdFilter(String str) {
		 // Accepts exactly 15 characters (14 digits and a final digit or letter) or 18 (17 digits
		 // and a final digit or letter); 17 digits plus "X" matches, 16 digits alone does not.
		 Pattern idNumPattern = Pattern.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])");  
		 Matcher idNumMatcher = idNumPattern.matcher(str);
		 return idNumMatcher.matches();//如果参数序列str能够与此模式匹配，则返回 true
	 }
	
	/**
	 * 上传认证信息
	 * @param surname
	 * @param given
	 * @param idCard
	 */
	public void uploadIdentify(String surname, String given, String idCard){
		JSONObject json = new JSONObject();
		try {
			json.put("idNumber", idCard);
			json.put("surname", surname);
			json.put("givenName", given);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/userinfo/modifyauthinfo", json.toString(), new MyAsyncHttpResponseHandler(mContext,"认证中..."){

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					String msg = jsonObject.optString("msg");
					// Any other msg is shown to the user unchanged.
					if ("操作成功".equals(msg)) {
						ToastUtil.show(mContext, "认证成功...");
						// 认证成功，更改认证状态
						SharedPreferenceUtil.modify("markIdTable","authStatus",2, mContext);
						JSONObject info = jsonObject.optJSONObject("data").optJSONObject("accountInfo");
						if(info != null){
							Driver driver = JsonUtil.json2Driver(info);
							modifySharedPreferenceValue(driver);
						}
					} else {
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
	
	private void modifySharedPreferenceValue(Driver driver){
		SharedPreferenceUtil.modify("markIdTable", "surname", driver.getSurname(), mContext);
		SharedPreferenceUtil.modify("markIdTable", "giveName", driver.getGivenName(), mContext);
		SharedPreferenceUtil.modify("markIdTable", "idNumber", driver.getIdNumber(), mContext);
		SharedPreferenceUtil.modify("markIdTable", "gender", driver.getGender(), mContext);
	}
	
	/**
	 * Each instance watches one field, and all three share the activity's empty flags, so the
	 * button reflects every field at once.
	 */
	private class CPTextWatcher implements TextWatcher {

		private int flag;
		
		public CPTextWatcher(int flag) {
			this.flag = flag;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.toString().trim().length() == 0) {
				if (flag == 1) {
					nameEmpty = true;
				} else if (flag == 2) {
					givenEmpty = true;
				} else {
					idEmpty = true;
				}
			} else {
				if (flag == 1) {
					nameEmpty = false;
				} else if (flag == 2) {
					givenEmpty = false;
				} else {
					idEmpty = false;
				}
			}
			// One blank field is enough to grey out the button and make it unclickable.
			if (nameEmpty || idEmpty || givenEmpty) {
				submitLayout.setBackgroundColor(Color.parseColor("#dcdcdc"));
				submitLayout.setClickable(false);
			} else {
				submitLayout.setBackgroundColor(Color.parseColor("#36a4f6"));
				submitLayout.setClickable(true);
			}
		}
	}
	
}

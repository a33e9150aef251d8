/*
 * Runs the phone-number sign-in screen. The user enters a number, requests an SMS code and submits
 * number and code to the server; unticking the checkbox makes the sign-in button unclickable.
 * onClick checks the input and then calls either getIdentifyCode, followed by the 60-second resend
 * countdown, or signIn2Server. A successful sign-in saves the token, permission flags and profile
 * to the "markIdTable" preferences. When account info is present, it also starts fetches that fill
 * preferences and local tables with saved places, common paths and reject reasons, and then plays
 * the exit animation that opens HomeActivity. onResume replays the entry animation and sends the
 * user to the permissions screen while any listed permission is missing.
 */
package com.zalvivio.cooperation.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.amap.api.maps.model.LatLng;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseApplication;
import com.zalvivio.cooperation.db.ReasonHelper;
import com.zalvivio.cooperation.db.RecordHelper;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyAsyncHttpResponseHandler;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.function.driver.match.model.Driver;
import com.zalvivio.cooperation.function.driver.match.cancel.RejectReason;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.HomeActivity;
import com.zalvivio.cooperation.function.PermissionsActivity;
import com.zalvivio.cooperation.function.sidemenu.setting.RuleProtocolActivity;
import com.zalvivio.cooperation.util.ConfigUtil;
import com.zalvivio.cooperation.util.JsonUtil;
import com.zalvivio.cooperation.util.LogUtil;
import com.zalvivio.cooperation.util.PermissionsChecker;
import com.zalvivio.cooperation.util.SharedPreferenceUtil;
import com.zalvivio.cooperation.util.TimeUtil;
import com.zalvivio.cooperation.util.ToastUtil;

import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen keeps its views, helpers and context in fields because network callbacks and
 * animation listeners read them after onCreate has returned.
 */
public class SigninActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;

	private RelativeLayout clearLayout;
	private LinearLayout phoneLayout;
	private EditText phone_et;
	private EditText identify_et;
	private TextView identify_tv;

	private RelativeLayout signIn;

	private RecordHelper recordHelper;
	
	private ReasonHelper reasonHelper;

	/**
	 * The timer is created on the first code request and reused by every later request; onDestroy
	 * cancels it.
	 */
	private CountDownTimer timer;
	/**
	 * Holds the seconds left before a resend is allowed. It is decremented before display, so the
	 * first tick shows 59, and it goes back to 60 only when the countdown finishes.
	 */
	private int count = 60;

	/**
	 * Puts the String carried in msg.obj into the code field; the cast fails for any other object
	 * type.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			String identify = (String) msg.obj;

			identify_et.setText(identify);
		}
	};

	/**
	 * Copies the given bundle into the intent extras and launches this activity from the caller's
	 * context.
	 */
	public static void startActivity(Context context, Bundle bundle) {
		Intent intent = new Intent(context, SigninActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signin);

		// Kept so that anonymous listeners and HTTP handlers can pass this activity as a Context.
		mContext = this;

		clearLayout = (RelativeLayout) findViewById(R.id.clear_layout);
		clearLayout.setOnClickListener(this);

		// 手机号
		phone_et = (EditText) findViewById(R.id.phone_value);
		phone_et.addTextChangedListener(new CPTextWatcher());

		phoneLayout = (LinearLayout) findViewById(R.id.phone_layout);
		
		// 验证码
		identify_et = (EditText) findViewById(R.id.identify_value);
		identify_tv = (TextView) findViewById(R.id.identify_name);
		identify_tv.setOnClickListener(this);

		// If an earlier successful sign-in stored a phone number, the "tap to enter phone" step is
		// skipped. The field is shown already filled in, and focus goes to the surrounding layout
		// rather than to the field.
		String oldPN = SharedPreferenceUtil.getValue("markIdTable",
				"phoneNumber", this);
		if (oldPN != null) {
			findViewById(R.id.phone_in).setVisibility(View.GONE);
			findViewById(R.id.phone_title).setVisibility(View.VISIBLE);
			phone_et.setVisibility(View.VISIBLE);
			phone_et.setText(oldPN);
			
			phoneLayout.setFocusable(true);
			phoneLayout.setFocusableInTouchMode(true);
			phoneLayout.requestFocus();
		}

		signIn = (RelativeLayout) findViewById(R.id.signin_bt); // 登陆
		signIn.setOnClickListener(this);

		// Both helpers are created here and used later by getCommonPaths and getRejectReasons to
		// fill local tables.
		recordHelper = new RecordHelper(mContext);
		
		reasonHelper = new ReasonHelper(mContext);

		findViewById(R.id.identify_in).setOnClickListener(this);
		findViewById(R.id.phone_in).setOnClickListener(this);
		findViewById(R.id.rule_protocol).setOnClickListener(this);

		CheckBox checkBox = (CheckBox) findViewById(R.id.check_iv);

		// The sign-in button is clickable only while the checkbox is ticked, and each change swaps
		// its background drawable. Before the first change, its state comes from the layout.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							signIn.setBackgroundResource(R.drawable.call_ta);
							signIn.setClickable(true);
						} else {
							signIn.setBackgroundResource(R.drawable.call_ta_enable);
							signIn.setClickable(false);
						}
					}
				});

		// Must exist before onResume runs, because onResume calls lacksPermissions on it.
		mPermissionsChecker = new PermissionsChecker(this);
	}

	/**
	 * Shows the clear button while the phone field holds text.
	 */
	private class CPTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Any character shows the button, spaces included. afterTextChanged then checks the
			// trimmed text, so a field holding only spaces ends up with the button hidden.
			if (s.toString().length() > 0) {
				clearLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.toString().trim().length() == 0) {
				clearLayout.setVisibility(View.GONE);
			} else {
				clearLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	public void onClick(View v) {
		// The trimmed phone number is read once for every branch, so the code request, the resend
		// and the sign-in all use the same value.
		String phone = phone_et.getText().toString().trim();
		switch (v.getId()) {
		case R.id.phone_in:
			findViewById(R.id.phone_in).setVisibility(View.GONE);
			findViewById(R.id.phone_title).setVisibility(View.VISIBLE);
			phone_et.setVisibility(View.VISIBLE);
			phone_et.setFocusable(true);
			phone_et.requestFocus();
			break;
		case R.id.clear_layout:
			phone_et.setText("");
			break;
		case R.id.identify_in:
			// The checks run in order: empty first, then ConfigUtil.isMobileNo. Only a number that
			// passes both hides this button for good, reveals the countdown area and code field,
			// sends the request and starts the countdown.
			if ("".equals(phone)) {
				ToastUtil.show(mContext, "手机号不能为空...");
			} else if (!ConfigUtil.isMobileNo(phone)) {
				ToastUtil.show(mContext, "手机号有误");
			} else {
				findViewById(R.id.identify_in).setVisibility(View.GONE);
				findViewById(R.id.wait_layout).setVisibility(View.VISIBLE);
				identify_et.setVisibility(View.VISIBLE);

				getIdentifyCode(phone);
				updateView();
			}
			break;
		case R.id.identify_name:
			// Resend works only after the countdown's onFinish has set this exact text. During the
			// countdown the label shows the remaining seconds, so taps do nothing.
			if (identify_tv.getText().toString().equals("点击再次发送")) {
				getIdentifyCode(phone);
				updateView();
			}
			break;
		case R.id.rule_protocol:
			RuleProtocolActivity.startActivity(mContext);
			break;
		case R.id.signin_bt:	// 手机号登陆
			// Uses the same phone checks as the code request, then requires a non-empty code;
			// checking the code's format is left to the server.
			if ("".equals(phone)) {
				ToastUtil.show(mContext, "手机号不能为空...");
			} else if (!ConfigUtil.isMobileNo(phone)) {
				ToastUtil.show(mContext, "手机号有误");
			} else {
				String identify = identify_et.getText().toString().trim();
				if ("".equals(identify)) {
					ToastUtil.show(mContext, "验证码不能为空...");
				} else {
					signIn2Server(phone, identify);
				}
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the title slide and content fade replay each time the screen
		// comes back to the front.
		startAnimation();
		
		// Opens the permissions screen for a result whenever any of the three permissions is
		// missing; a denied result is handled in onActivityResult.
		if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            PermissionsActivity.startActivityForResult(this, REQUEST_PERMISSION,
                    PERMISSIONS);
        }
	}
	
	static final String[] PERMISSIONS = new String[] {
		Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
	
	/**
	 * This request code is shared by the permissions launch in onResume and the check in
	 * onActivityResult, so the two must match.
	 */
	private static final int REQUEST_PERMISSION = 2016;
	
	private PermissionsChecker mPermissionsChecker;
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        // 权限页面以结果码 1 返回时退出
        if (requestCode == REQUEST_PERMISSION && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            finish();
        }
    }

	/**
	 * Slides the title down from one of its own heights above its place, over 1000 ms at constant
	 * speed. Only when that slide ends does the content layout fade in over 2000 ms, so the form
	 * appears after the title has settled.
	 */
	private void startAnimation() {
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title_layout);

		TranslateAnimation titleAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);

		titleAnimation.setDuration(1000);
		titleAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				AlphaAnimation contentAnimation = new AlphaAnimation(0.0f, 1.0f);
				contentAnimation.setDuration(2000);

				RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
				contentLayout.setAnimation(contentAnimation);
				contentLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		LinearInterpolator lin = new LinearInterpolator();
		titleAnimation.setInterpolator(lin);

		titleLayout.setAnimation(titleAnimation);
		titleLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Reverses the entry: the title slides up by its own height and is hidden while the content
	 * fades out, both over 2000 ms. When the content fade ends, HomeActivity opens with an empty
	 * bundle and this screen finishes; this is the only path to HomeActivity in this class.
	 */
	private void endAnimation() {
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title_layout);

		TranslateAnimation titleAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f);

		titleAnimation.setDuration(2000);
		LinearInterpolator lin = new LinearInterpolator();
		titleAnimation.setInterpolator(lin);
		titleLayout.setAnimation(titleAnimation);
		titleLayout.setVisibility(View.GONE);

		AlphaAnimation contentAnimation = new AlphaAnimation(1.0f, 0.0f);
		contentAnimation.setDuration(2000);

		RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.content_layout);
		contentLayout.setAnimation(contentAnimation);

		contentAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						Bundle bundle = new Bundle();
						HomeActivity.startActivity(mContext, bundle);
						overridePendingTransition(R.anim.alpha_in,R.anim.alpha_out);
						finish();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
		contentLayout.setVisibility(View.GONE);
	}

	/**
	 * Starts a 60 s countdown with 1 s ticks. For example, the first tick turns count from 60 to
	 * 59 and shows "等待59s". At the end, onFinish sets the resend text and restores count to 60, so
	 * the next start again counts from 59.
	 */
	private void updateView() {
		if (timer == null) {
			timer = new CountDownTimer(60000, 1000) {
				public void onTick(long millisUntilFinished) {
					count--;
					identify_tv.setText("等待" + count + "s");
					identify_tv.setTextColor(Color.BLACK);
				}

				public void onFinish() {
					identify_tv.setText("点击再次发送");
					count = 60;
				}
			};
		}
		// Calling start on the same timer restarts it from the full 60 seconds.
		timer.start();
	}

	/**
	 * 获取验证码
	 * @param phone
	 */
	private void getIdentifyCode(String phone) {
		// The request body carries the phone number and the push identifier held in
		// BaseApplication.pushMsg.
		JSONObject json = new JSONObject();
		try {
			json.put("phoneNumber", phone);
			json.put("pushmsg", BaseApplication.pushMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpClient.post(this, "https://api.carpool.example/carpool-server-api/user/verificationcode", json.toString(),
				new MyJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						String msg = response.optString("msg");
						// Any message other than the success text, including an error, is shown to
						// the user unchanged.
						if ("操作成功".equals(msg)) {
							// The code reaches the user by SMS only; the user types it in.
						} else {
							ToastUtil.show(mContext, msg);
						}
					}

					@Override
					public void onFailure(Throwable arg0, JSONObject arg1) {
						super.onFailure(arg0, arg1);
					}
				});
	}

	/**
	 * Builds a device identifier from the telephony device ID, the SIM serial and ANDROID_ID,
	 * stores it under "deviceUuid" and returns it. The telephony calls depend on READ_PHONE_STATE,
	 * which onResume asks for. Joining with the empty string turns a null value into the text
	 * "null" instead of failing.
	 */
	private String obtainUUID() {
		final TelephonyManager tm = (TelephonyManager) getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice = "" + tm.getDeviceId();
		final String tmSerial = ""
				+ tm.getSimSerialNumber();
		final String androidId = ""
				+ android.provider.Settings.Secure.getString(
						getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);

		// The high half is the ANDROID_ID hash. The low half puts the device-ID hash in the upper
		// 32 bits and ORs in the SIM-serial hash; for example, hashes 1 and 2 give a low half of
		// 0x0000000100000002.
		final UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String uniqueId = deviceUuid.toString();
		LogUtil.d("uniqueId", "unique_id:" + uniqueId);
		SharedPreferenceUtil.modify("markIdTable", "deviceUuid", uniqueId, mContext);
		
		return uniqueId;
	}

	/**
	 * 登陆
	 * @param phone
	 * @param identify
	 */
	private void signIn2Server(final String phone, String identify) {
		// A stored identifier is reused, so once one is saved, later sign-ins send the same
		// deviceToken. obtainUUID runs only when the stored value is missing or empty.
		String uniqueId = SharedPreferenceUtil.getValue("markIdTable",
				"deviceUuid", mContext);
		if (uniqueId == null || "".equals(uniqueId)) {
			uniqueId = obtainUUID();
		}

		JSONObject json = new JSONObject();
		try {
			json.put("phoneNumber", phone);
			json.put("verificationCode", identify);
			json.put("deviceToken", uniqueId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpClient.post(this, "https://api.carpool.example/carpool-server-api/user/logonorregister", json.toString(),
				new MyAsyncHttpResponseHandler(mContext, "登录中...") {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							String msg = jsonObject.optString("msg");
							// Any other message is shown as a toast and the screen stays. The exit
							// animation starts only on the success text, and it runs even when
							// data is absent.
							if ("操作成功".equals(msg)) {
								JSONObject data = jsonObject.optJSONObject("data");
								if (null != data) {
									String token = data
											.optString("token");
									// The token and phone number are saved first.
									// getCommonLocation reads phoneNumber back from preferences to
									// build its keys, so this write must come before that call.
									SharedPreferenceUtil.modify("markIdTable",
											"token", token,
											mContext);
									SharedPreferenceUtil.modify("markIdTable",
											"phoneNumber", phone,
											mContext);

									// Both permission levels are read as ints and stored unchanged
									// under their own keys.
									JSONObject permission = data.optJSONObject("permission");
									int authStatus = permission.optInt("authStatus"); // 获取当前用户程序权限
									int driverAuthStatus = permission.optInt("driverAuthStatus"); // 获取当前用户车主权限
									
									SharedPreferenceUtil.modify("markIdTable", 
											"authStatus", authStatus, mContext);
									SharedPreferenceUtil.modify("markIdTable", 
											"driverAuthStatus", driverAuthStatus, mContext);
									
									// The profile fields and the three follow-up fetches all
									// depend on accountInfo; without it none of them run, yet
									// sign-in still completes. The fetches start one after another
									// without waiting for each other, and each handles its own
									// response.
									JSONObject info = data.optJSONObject("accountInfo");
									if (null != info) {
										Driver driver = JsonUtil
												.json2Driver(info);
										modifySharedPreferenceValue(driver);

										// 获取常用地址并创建路线集合表
										getCommonLocation();
										getCommonPaths();

										getRejectReasons();
									}
									
									/*
									 * 构造 MANService 使用
									 */
									MANService manService = MANServiceProvider.getService();
									
									// isRegister is written to both the driverVideo and passVideo
									// flags. It also chooses the analytics call: userRegister when
									// true, otherwise updateUserAccount with the phone number as
									// both arguments.
									boolean isRegister = data.optBoolean("isRegister");
		                            SharedPreferenceUtil.modify("markIdTable",
		                            		"driverVideo", isRegister, mContext);
		                            SharedPreferenceUtil.modify("markIdTable",
		                            		"passVideo", isRegister, mContext);
									
									if (isRegister) {
										manService.getMANAnalytics().userRegister(phone);
									} else {
										manService.getMANAnalytics().updateUserAccount(phone, phone);
					                }
								}
								endAnimation();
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

	private void getCommonLocation() {
		String param = new String();
		// Fetches the saved home and work places. Each title and "lat,lon" pair is stored under a
		// key prefixed by the stored phone number, so each account keeps its own values. For
		// example, phone "123" with a work Y of 31.2 and X of 121.5 stores "31.2,121.5" under
		// "123workLatLon".
		HttpClient.post(this, "https://api.carpool.example/carpool-server-api/userinfo/getcommonloaction", param,
				new MyJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						String msg = response.optString("msg");
						if ("操作成功".equals(msg)) {
							JSONObject data = response.optJSONObject("data");
							JSONObject location = data.optJSONObject("location");
							
							// The server's Y coordinate is taken as latitude and X as longitude,
							// which fixes the order inside each stored pair.
							double homeLat = location.optDouble("homeLocationY");
							double homeLon = location.optDouble("homeLocationX");
							String homeTitle = location.optString("homeName");
							
							double workLat = location.optDouble("companyLocationY");
							double workLon = location.optDouble("companyLocationX");
							String workTitle = location.optString("companyName");
							
							// 保存信息
							String phone = SharedPreferenceUtil.getValue("markIdTable",
								"phoneNumber", mContext);
							
							SharedPreferenceUtil.modify("markIdTable", 
									phone + "workLocation",
									workTitle,
									mContext);
							SharedPreferenceUtil.modify("markIdTable", 
									phone + "workLatLon", 
									workLat + "," + workLon,
									mContext);
							
							SharedPreferenceUtil.modify("markIdTable", 
									phone + "homeLocation", 
									homeTitle,
									mContext);
					        SharedPreferenceUtil.modify("markIdTable",
					        		phone + "homeLatLon",
					        		homeLat + "," + homeLon,
					        		mContext);
						}
					}

					@Override
					public void onFailure(Throwable arg0, JSONObject arg1) {
						super.onFailure(arg0, arg1);
						LogUtil.i("get location ", "获取失败！");
					}
				});
	}
	
	/**
	 * 获取用户常用的路径
	 */
	private void getCommonPaths() {
		String param = new String();
		// Rebuilds the local common-path store from the server list: an index table plus one point
		// table per path.
		HttpClient.post(this, "https://api.carpool.example/carpool-server-api/userinfo/getcommonpaths", param,
				new MyJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						String msg = response.optString("msg");
						if ("操作成功".equals(msg)) {
							JSONObject data = response.optJSONObject("data");
							JSONArray pathArray = data.optJSONArray("paths");

							// 创建常用路线集合表
							recordHelper.createRecordTable();
							
							recordHelper.dropRecordTable();
							
							// Each path becomes one row in the index table plus its own table of
							// points.
							for (int i = 0; i < pathArray.length(); i++) {
								JSONObject pathObject = pathArray.optJSONObject(i);
								
								String id = pathObject.optString("id"); 
								String tag = pathObject.optString("tag");
								String startName = pathObject.optString("startLocation");
								String endName = pathObject.optString("endLocation");
								
								// The point list comes from JsonUtil.toList on the whole path
								// object, and the points are inserted in that order, each with an
								// empty first field.
								List<LatLng> points = JsonUtil.toList(pathObject);

								// Sub-table names join "t", the current date-time string and the
								// loop index. The index keeps names distinct when several paths
								// are saved under the same timestamp; for example, the third
								// path's name ends in "2".
								String tableName = "t" + TimeUtil.getDateTimeString() + i;
								// 创建子表记录信息
								recordHelper.insertRecordTable(id, tableName, tag, startName, endName, 0.0, 1);
								// 创建子表
								recordHelper.createRecordTable(tableName);
								// 插入记录
								for (LatLng latLng : points) {
									recordHelper.insertRecord("", latLng.latitude, latLng.longitude, tableName);
								}
							}
						}
					}

					@Override
					public void onFailure(Throwable arg0, JSONObject arg1) {
						super.onFailure(arg0, arg1);
					}
				});
	}
	
	private void getRejectReasons() {
		String param = new String();
		// Copies the server's reject-reason list into the local reason table. The table is created
		// first, then each entry is copied field by field into a RejectReason and inserted.
		HttpClient.post(mContext, "https://api.carpool.example/carpool-server-api/info/rejectreasonlist", param,
				new MyJsonHttpResponseHandler(mContext) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						String msg = response.optString("msg");
						if ("操作成功".equals(msg)) {
							JSONObject data = response.optJSONObject("data");
							JSONArray rejectReasons = data.optJSONArray("rejectReasons");

							reasonHelper.createReasonTable();
							
							for (int i = 0; i < rejectReasons.length(); i++) {
								JSONObject rejectReason = rejectReasons.optJSONObject(i);
								
								String roleName = rejectReason.optString("role");
								
								RejectReason reason = new RejectReason();
								reason.setRejectId(rejectReason.optString("id"));
								reason.setMessageFrom(rejectReason.optString("messageFrom"));
								reason.setMessageTo(rejectReason.optString("messageTo"));
								reason.setIsDefault(rejectReason.optInt("isDefault"));
								reason.setRole(roleName);
							
								reasonHelper.insertReason(reason);
							}
						}
					}

					@Override
					public void onFailure(Throwable arg0, JSONObject arg1) {
						super.onFailure(arg0, arg1);
					}
				});
	}
	
	/**
	 * 保存用户信息到xml文件
	 * @param driver
	 */
	private void modifySharedPreferenceValue(Driver driver) {
		// Not every key matches its getter: the given name is stored under "giveName" and the
		// driving licence under "carLicense", so readers must use these exact keys.
		SharedPreferenceUtil.modify("markIdTable", "photoUrl",
				driver.getPhotoUrl(), mContext);
		SharedPreferenceUtil.modify("markIdTable", "surname",
				driver.getSurname(), mContext);
		SharedPreferenceUtil.modify("markIdTable", "giveName",
				driver.getGivenName(), mContext);
		SharedPreferenceUtil.modify("markIdTable", "gender",
				driver.getGender(), mContext);
		SharedPreferenceUtil.modify("markIdTable", "idNumber",
				driver.getIdNumber(), mContext);
		SharedPreferenceUtil.modify("markIdTable", "carBrand",
				driver.getCarBrand(), mContext);
		SharedPreferenceUtil.modify("markIdTable", "carColor",
				driver.getCarColor(), mContext);
		SharedPreferenceUtil.modify("markIdTable", "carModel",
				driver.getCarModel(), mContext);
		SharedPreferenceUtil.modify("markIdTable", "carLicense",
				driver.getDrivingLicense(), mContext);
		SharedPreferenceUtil.modify("markIdTable", "workInfo",
				driver.getWork(), mContext);
		SharedPreferenceUtil.modify("markIdTable", "hobbys",
				driver.getHobbys(), mContext);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops countdown ticks from updating the label after the screen is gone.
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Every finish gets the fade transition, including the exit after permissions are denied.
		overridePendingTransition(R.anim.alpha_in,R.anim.alpha_out);
	}
}

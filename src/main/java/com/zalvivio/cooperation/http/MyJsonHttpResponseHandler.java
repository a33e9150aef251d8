package com.zalvivio.cooperation.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.zalvivio.cooperation.db.RecordHelper;
import com.zalvivio.cooperation.function.base.BaseApplication;
import com.zalvivio.cooperation.function.login.LoginActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON handler that skips callbacks for a finishing Activity and sends the user to login when the
 * server reports code "1497".
 */
public class MyJsonHttpResponseHandler extends JsonHttpResponseHandler {
	Context mContext;

	public MyJsonHttpResponseHandler() {
		super();
	}

	public MyJsonHttpResponseHandler(Context context) {
		super();
		this.mContext = context;
	}

	/**
	 * Without a context, from the no-arg constructor, success is never passed on. The context must
	 * be an Activity, or the cast throws.
	 */
	@Override
	public void onSuccess(JSONObject jsonObject) {
		if (mContext != null) {
			Activity activity = (Activity)mContext;
			if(!activity.isFinishing()) {
				super.onSuccess(jsonObject);
				onTokenTimeOut(jsonObject);
			}
		}
	}

	/**
	 * The parsed JSON is handed on the main thread also when this handler was made on a thread
	 * without a Looper (the Timer tasks that poll), where the library has no Handler to post with.
	 */
	@Override
	protected void postRunnable(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/**
	 * The library's own Handler holds this object only weakly, so a reply could be lost to the
	 * garbage collector before the main thread reads it; the posted task keeps it reachable.
	 */
	@Override
	protected void sendMessage(final Message msg) {
		postRunnable(new Runnable() {
			@Override
			public void run() {
				handleMessage(msg);
			}
		});
	}

	private void onTokenTimeOut(JSONObject response) {
		try {
			// A response without a "code" field throws here; it is only logged and the callback
			// already ran.
			if ("1497".equals(response.getString("code"))) {
				Toast.makeText(mContext, "未登录，请重新登陆继续刚才操作!",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void checkPathStatus() {
		if (BaseApplication.getInstance().isRecordExist()) {
			RecordHelper helper = new RecordHelper(mContext);
			helper.uploadPaths();
		}
	}
}

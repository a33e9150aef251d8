/*
 * Lets the user pick tags for their profile and save them to the server. On start, fetchHobby
 * fills tagTextView with the server's most-used tags. Checking a tag adds it to labelContainer and
 * unchecking removes it, and the save button is clickable only while labelContainer holds at least
 * one label. Saving posts every label, writes the returned list comma-joined to shared preferences
 * and sets isUpdate, so that leaving through the return button hands RESULT_OK back to the caller.
 */
package com.zalvivio.cooperation.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.ui.BaseActivity;
import com.zalvivio.cooperation.ui.view.LabelImageView;
import com.zalvivio.cooperation.ui.view.LabelTextView;
import com.zalvivio.cooperation.util.SharedPreferenceUtil;
import com.zalvivio.cooperation.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddLabelActivity extends BaseActivity implements View.OnClickListener{

	private Context mContext;
	
	private RelativeLayout saveLayout;
	private LabelImageView labelContainer;
	private LabelTextView tagTextView;
	
	/**
	 * Becomes true only after a save whose reply carries a data.hobby array; it stays true for the
	 * rest of this screen's life.
	 */
	private boolean isUpdate = false;
	
	public static void startActivity(Context context) {
		Intent intent = new Intent(context, AddLabelActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_add_label);
		mContext = this;
		((TextView)findViewById(R.id.title_name)).setText("添加标签");
		findViewById(R.id.return_layout).setOnClickListener(this);
		
		saveLayout = (RelativeLayout)findViewById(R.id.save_layout);
		saveLayout.setOnClickListener(this);
		// Save starts disabled because no label has been chosen yet; the tag listener turns it on
		// once labelContainer has content.
		saveLayout.setClickable(false);
		labelContainer = (LabelImageView)findViewById(R.id.label_container);
		tagTextView = (LabelTextView)findViewById(R.id.label_text_view);

		tagTextView.setTagOnClickListener(new LabelTextView.TagOnClickListener() {
			@Override
			public void onClick(View v) {
				// A checked tag is added to the container. When addContent refuses it, the limit
				// toast is shown and the method returns early, so the save button keeps its
				// previous state.
				if (tagTextView.isCheck(v)) {
					if (!labelContainer.addContent(tagTextView.getContent(v))) {
						ToastUtil.show(mContext, "添加的标签不超过4个！");
						return;
					}
				}else{
					labelContainer.removeContent(tagTextView.getContent(v));
				}
				
				// After every add or remove, the save button's colour and clickability follow
				// whether any label remains, so removing the last one disables saving again.
				if (!labelContainer.existContent()) {
					saveLayout.setBackgroundColor(Color.parseColor("#dcdcdc"));
					saveLayout.setClickable(false);
				}else{
					initTitleSend();
				}
			}
		});

		fetchHobby();
	}
	
	/**
	 * 将标题栏的保存按钮设为可用
	 */
	private void initTitleSend() {
		saveLayout.setBackgroundColor(Color.parseColor("#36a4f6"));
		saveLayout.setClickable(true);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.save_layout:
			updateHobby();
			break;
		case R.id.return_layout:
			if (isUpdate) {
				setResult(RESULT_OK);
			}
			finish();
			break;
		default:
			break;
		}
	}
	
	private void fetchHobby(){
		// The request body is an empty string; this call sends no parameters.
		String param = new String();
		HttpClient.post(mContext, 
				"https://api.server.example/carpool-server-api/userinfo/getmostusedhobby", 
				param, 
				new MyJsonHttpResponseHandler(mContext){

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						String msg = response.optString("msg");
						// Tags are shown only when msg equals the success text and both data and
						// mostUsedHobby are present; any other reply leaves tagTextView empty and
						// shows no message.
						if ("操作成功".equals(msg)) {
							JSONObject dataJson = response.optJSONObject("data");
							if (dataJson != null) {
								JSONArray usedHobby = dataJson.optJSONArray("mostUsedHobby");
								if (usedHobby != null) {
									List<String> hobbyList = new ArrayList<String>();
									for (int i = 0; i < usedHobby.length(); i++) {
										hobbyList.add(usedHobby.optString(i));
									}
									tagTextView.setText(hobbyList);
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
	
	private void updateHobby(){
		JSONArray array = new JSONArray();
		// Labels are sent in the order getAllLabel returns them, as a JSON array under "hobby".
		for (String label : labelContainer.getAllLabel()) {
			array.put(label);
		}
		
		JSONObject json = new JSONObject();
		try {
			json.put("hobby", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		HttpClient.post(mContext,
				"https://api.server.example/carpool-server-api/userinfo/modifyhobby", 
				json.toString(),
				new MyJsonHttpResponseHandler(mContext){

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						String msg = response.optString("msg");
						// On a non-success msg, the server's own msg text is shown as the toast.
						if ("操作成功".equals(msg)) {
							ToastUtil.show(mContext, "保存成功...");
							
							JSONObject dataJson = response.optJSONObject("data");
							if (dataJson != null) {
								JSONArray usedHobby = dataJson.optJSONArray("hobby");
								if (usedHobby != null) {
									// The array is joined with commas and no trailing comma:
									// ["a","b","c"] gives "a,b,c", ["a"] gives "a", and an empty
									// array gives "".
									StringBuilder sb = new StringBuilder();
									for (int i = 0; i < usedHobby.length(); i++) {
										if(i == usedHobby.length() - 1){
											sb.append(usedHobby.optString(i));
										}else{
											sb.append(usedHobby.optString(i) + ",");
										}
									}
									
									// Set only when the reply includes data.hobby, even if that
									// array is empty; a success reply without it shows the toast
									// but reports no change to the caller.
									isUpdate = true;
									SharedPreferenceUtil.modify(
											"markIdTable", "hobbys", sb.toString(), mContext);
								}
							}
						}else{
							ToastUtil.show(mContext, msg);
						}
					}

					@Override
					public void onFailure(Throwable arg0, JSONObject arg1) {
						super.onFailure(arg0, arg1);
					}
			
		});
	}
}

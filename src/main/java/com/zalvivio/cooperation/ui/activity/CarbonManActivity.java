/*
 * Shows the carbon-member screen, with links to an explanation page and to the pass-on page. The
 * caller's bundle decides whether passing is allowed. Only a carBonManStatus of 4 makes the pass
 * button clickable and gives it the active background.
 */
package com.zalvivio.cooperation.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.ui.BaseActivity;

/**
 * 我是碳员，可传递给他人
 *
 */
public class CarbonManActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout passLayout;
	
	/**
	 * The bundle becomes the intent extras and should carry the int "carBonManStatus" that
	 * onCreate reads.
	 */
	public static void startActivity(Context context,Bundle bundle) {
		Intent intent = new Intent(context, CarbonManActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_carbon_man);
		((TextView)findViewById(R.id.title_name)).setText("我是碳员");
		
		findViewById(R.id.return_layout).setOnClickListener(this);
		findViewById(R.id.carbon_what_layout).setOnClickListener(this);
		passLayout = (RelativeLayout)findViewById(R.id.pass_carbon_man);
		passLayout.setOnClickListener(this);
		
		// If "carBonManStatus" is absent, getInt returns 0, so the button stays disabled with the
		// call_ta_enable background, the same as for any value other than 4.
		if(getIntent().getExtras().getInt("carBonManStatus") == 4){
			passLayout.setClickable(true);
			passLayout.setBackgroundResource(R.drawable.call_ta);
		}else{
			passLayout.setClickable(false);
			passLayout.setBackgroundResource(R.drawable.call_ta_enable);
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.carbon_what_layout:
			WhatCarManActivity.startActivity(this);
			break;
		case R.id.pass_carbon_man:
			CarbonManPassActivity.startActivity(this);
			break;
		case R.id.return_layout:
			finish();
			break;
		default:
			break;
		}
	}
}

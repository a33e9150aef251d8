/*
 * Shows a trip-history screen with two tabs whose content swaps inside one container,
 * tab_container. onCreate wires the header and tab views and, on a fresh start, adds the driver
 * fragment. Later taps go through onClick, which skips the tab already selected, restyles both tab
 * headers in initTabTitle and swaps the fragment in initFragment. selectedId is the only state
 * carried from one click to the next.
 */
package com.zalvivio.cooperation.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.ui.fragment.DriverHistoryFragment;
import com.zalvivio.cooperation.ui.fragment.PassengerHistoryFragment;

public class HistoryActivity extends BaseActivity implements View.OnClickListener{

	private PassengerHistoryFragment passengerHistoryFragment;
	private DriverHistoryFragment driverHistoryFragment;
	private ImageView carIV,passIV;
	private TextView carTV,passTV;
	/**
	 * Holds the view id of the last tapped tab; 0 matches no resource id, so the first tap on
	 * either tab is handled.
	 */
	private int selectedId=0;
	
	/**
	 * Copies every extra in bundle into the Intent, and the given context does the launch.
	 */
	public static void startActivity(Context context, Bundle bundle){
		Intent i = new Intent(context, HistoryActivity.class);
		i.putExtras(bundle);
		context.startActivity(i);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		TextView titleTV = (TextView) findViewById(R.id.title_name);
		titleTV.setText("行程历史记录");
		
		findViewById(R.id.return_layout).setOnClickListener(this);
		findViewById(R.id.car_layout).setOnClickListener(this);
		findViewById(R.id.pass_layout).setOnClickListener(this);
		carIV=(ImageView) findViewById(R.id.car_iv);
		carTV=(TextView) findViewById(R.id.driver_name);
		passIV=(ImageView) findViewById(R.id.pass_iv);
		passTV=(TextView) findViewById(R.id.pass_name);
		
		passengerHistoryFragment = new PassengerHistoryFragment();
		driverHistoryFragment = new DriverHistoryFragment();
		// After recreation the fragment manager has already reattached whatever fragment was in
		// the container, so the matching field is pointed at that instance and the method returns
		// before adding a second fragment on top of it.
		if (savedInstanceState != null) {
			Object restored = getSupportFragmentManager().findFragmentById(R.id.tab_container);
			if (restored instanceof PassengerHistoryFragment) {
				passengerHistoryFragment = (PassengerHistoryFragment) restored;
			} else if (restored instanceof DriverHistoryFragment) {
				driverHistoryFragment = (DriverHistoryFragment) restored;
			}
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// A fresh start shows driver history before any tab is tapped, and selectedId stays 0.
		transaction.add(R.id.tab_container, driverHistoryFragment);
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_layout:
			finish();
			break;
			
		case R.id.car_layout:
		case R.id.pass_layout:
			// Tapping the selected tab again returns early, so no header restyle or fragment
			// transaction is repeated.
			if(v.getId()==selectedId){
				return;
			}
			initTabTitle(v.getId());
			initFragment(v.getId());
			selectedId=v.getId();
			break;
		default:
			break;
		}
	}
	
	private void initTabTitle(int tabId){
		if(tabId==R.id.car_layout){
			carIV.setImageResource(R.mipmap.history_car_checked);
			carTV.setTextColor(Color.parseColor("#36a3f6"));
			
			passIV.setImageResource(R.mipmap.history_pass_uncheck);
			passTV.setTextColor(Color.parseColor("#a0a0a0"));
		}else if(tabId==R.id.pass_layout){
			carIV.setImageResource(R.mipmap.history_car_uncheck);
			carTV.setTextColor(Color.parseColor("#a0a0a0"));
			
			passIV.setImageResource(R.mipmap.history_pass_checked);
			passTV.setTextColor(Color.parseColor("#ffa700"));
		}
	}
	
	/**
	 * replace removes whatever fragment sits in the container before adding the chosen one, so one
	 * tab's content shows at a time; the two instances built in onCreate are reused on every
	 * switch.
	 */
	private void initFragment(int tabId){
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		if (tabId==R.id.car_layout) {
			transaction.replace(R.id.tab_container, driverHistoryFragment);
			
		}else if(tabId==R.id.pass_layout){
			transaction.replace(R.id.tab_container, passengerHistoryFragment);
			
		}
		transaction.commit();
	}

}

/*
 * Hosts a two-tab message screen: taps on the system or personal header restyle the tab titles and
 * swap the matching fragment into the tab container, while the return header finishes with
 * RESULT_OK. The broadcast fragment is added in onCreate, and selectedId records which header was
 * last handled so that repeated taps on it are ignored.
 */
package com.zalvivio.cooperation.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.ui.BaseActivity;
import com.zalvivio.cooperation.ui.fragment.BroadcastFragment;
import com.zalvivio.cooperation.ui.fragment.PrivateLetterFragment;

/**
 * 消息中心
 *
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * carIV and passIV are looked up but never changed in this class; carTV and passTV are the
	 * title texts recolored by initTabTitle.
	 */
	private ImageView carIV;
	private TextView carTV;
	private ImageView passIV;
	private TextView passTV;
	/**
	 * Both fragments are created once in onCreate and reused on every tab switch, so each keeps
	 * being the same instance across replacements.
	 */
	private BroadcastFragment broadcastFragment;
	private PrivateLetterFragment privateLetterFragment;
	/**
	 * Starts at 0, which matches neither header id, so the first tap on either header always runs
	 * the restyle and replace, even on the tab already shown.
	 */
	private int selectedId = 0;

	/**
	 * Copies the caller's bundle into the intent's extras before launching.
	 */
	public static void startActivity(Context context, Bundle args) {
		Intent intent = new Intent(context, MessageActivity.class);
		intent.putExtras(args);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		findViewById(R.id.system_layout).setOnClickListener(this);
		findViewById(R.id.personal_layout).setOnClickListener(this);
		findViewById(R.id.return_layout).setOnClickListener(this);
		((TextView)findViewById(R.id.title_name)).setText("消息中心");
		carIV = (ImageView) findViewById(R.id.system_new);
		carTV = (TextView) findViewById(R.id.system_msg);
		passIV = (ImageView) findViewById(R.id.personal_new);
		passTV = (TextView) findViewById(R.id.personal_msg);
		broadcastFragment = new BroadcastFragment();
		privateLetterFragment = new PrivateLetterFragment();
		// Only the broadcast fragment is attached at startup; the personal fragment is attached
		// only when initFragment replaces the container.
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		//把放fragment 的容器和要放到容器里的 fragment 绑定到事物上
		fragmentTransaction.add(R.id.tab_container, broadcastFragment);
		fragmentTransaction.commit();// 最后提交即可
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_layout:
			setResult(RESULT_OK);
			finish();
			break;
		// Both headers share one branch, since the clicked id alone chooses the title style and
		// the fragment.
		case R.id.system_layout://在这里直接处理tab样式的选择和fragment的替换
		case R.id.personal_layout:
			if(v.getId()!=selectedId){
				initTabTitle(v.getId());
				initFragment(v.getId());
				selectedId = v.getId();
			}
			break;
		}
	}

	/**
	 * Gives the chosen tab's title the highlight color and the other title the second color; ids
	 * other than the two headers change nothing.
	 */
	private void initTabTitle(int id){
		if(id == R.id.system_layout){
			carTV.setTextColor(Color.parseColor("#36a3f6"));
			passTV.setTextColor(Color.parseColor("#000000"));
		} else if(id == R.id.personal_layout){
			carTV.setTextColor(Color.parseColor("#000000"));
			passTV.setTextColor(Color.parseColor("#36a3f6"));
		}
	}

	/**
	 * replace removes whatever fragment is in the container before adding the chosen one; for any
	 * other id the transaction is committed with no operations.
	 */
	private void initFragment(int id) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		if (id == R.id.system_layout) {
			fragmentTransaction.replace(R.id.tab_container, broadcastFragment);
		} else if(id == R.id.personal_layout) {
			fragmentTransaction.replace(R.id.tab_container, privateLetterFragment);
		}
		fragmentTransaction.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets RESULT_OK for every key press, not just back, then lets the default handling run,
		// which finishes the activity on back.
		setResult(RESULT_OK);
		return super.onKeyDown(keyCode, event);
	}
}

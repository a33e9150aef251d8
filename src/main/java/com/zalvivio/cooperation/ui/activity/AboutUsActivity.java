/*
 * Shows the about screen: the app version, links to the contact, about-me and protocol screens,
 * and a hidden channel name. A long press on the channel row fills in the channel name, and a
 * plain tap clears it again. onClick routes the other rows by view id.
 */
package com.zalvivio.cooperation.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.sidemenu.setting.RuleProtocolActivity;
import com.zalvivio.cooperation.function.sidemenu.setting.aboutus.AboutCarPoolActivity;
import com.zalvivio.cooperation.function.sidemenu.setting.aboutus.AboutMeActivity;
import com.zalvivio.cooperation.util.ConfigUtil;

/**
 * 关于我们界面
 * 
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;

	private TextView versionValue;

	/**
	 * Static launcher, so callers need only a Context.
	 */
	public static void startActivity(Context context) {
		Intent intent = new Intent(context, AboutUsActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		((TextView) findViewById(R.id.title_name)).setText("关于我们");
		mContext = this;

		findViewById(R.id.return_layout).setOnClickListener(this);
		findViewById(R.id.contact_us).setOnClickListener(this);
		findViewById(R.id.about_me).setOnClickListener(this);
		findViewById(R.id.protocol_layout).setOnClickListener(this);

		versionValue = (TextView) findViewById(R.id.version_value);
		// The version text is read from ConfigUtil each time the screen is created.
		versionValue.setText(ConfigUtil.getVerName(mContext));

		channel = (TextView) findViewById(R.id.channel_name);
		// A long press shows the channel name; returning true consumes the long press.
		findViewById(R.id.channel_name_layout).setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				String channelName = ConfigUtil.getChannelName(AboutUsActivity.this);
				channel.setText(channelName);
				return true;
			}
		});
		// Tapping the row empties the text, so the name stays visible only from a long press until
		// the next tap.
		findViewById(R.id.channel_name_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				channel.setText("");
			}
		});
	}

	/**
	 * 长按获取渠道名
	 */
	private TextView channel;

	@Override
	public void onClick(View v) {
		// Each row id opens its own screen; the return row finishes this activity.
		switch (v.getId()) {
		// 返回
		case R.id.return_layout:
			finish();
			break;

		// 联系我们
		case R.id.contact_us:
			AboutCarPoolActivity.startActivity(mContext);
			break;
		// 关于ME
		case R.id.about_me:
			AboutMeActivity.startActivity(mContext);
			break;
		case R.id.protocol_layout:
			RuleProtocolActivity.startActivity(mContext);

		}
	}
}

/*
 * Builds and posts a notification carrying the drink_tip text and the app name whenever the
 * broadcast is received, without reading the intent. Tapping it launches ForestPlanNewActivity
 * through a synthetic back stack and then dismisses the notification.
 */
package com.zalvivio.cooperation.function.forest.alarmclock;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.forest.ForestPlanNewActivity;

public class Alarm4Receiver extends BroadcastReceiver{

	/**
	 * Id under which notify posts; reusing it makes each new broadcast update the same
	 * notification rather than add one.
	 */
	private static final int ALARM_ID = 0x1004;

	@Override
	public void onReceive(Context context, Intent intent) {
		String content = context.getResources().getString(R.string.drink_tip);
		String title = context.getResources().getString(R.string.app_name);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(context);
		mBuilder.setTicker(content);
		mBuilder.setContentTitle(title);
		mBuilder.setContentText(content);
		mBuilder.setSmallIcon(R.mipmap.ic_launcher);
		mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
		// Auto-cancel removes the notification once the user taps it.
		mBuilder.setAutoCancel(true);

		Intent resultIntent = new Intent(context,ForestPlanNewActivity.class);
		resultIntent.putExtra("isNotification", true);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addParentStack(ForestPlanNewActivity.class);
		stackBuilder.addNextIntent(resultIntent);
		// The same request code and target intent as the other receivers, so FLAG_UPDATE_CURRENT
		// keeps a single shared PendingIntent updated in place.
		PendingIntent pIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pIntent);
		manager.notify(ALARM_ID, mBuilder.build());
	}
}

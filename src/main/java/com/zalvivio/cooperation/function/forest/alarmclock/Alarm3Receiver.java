/*
 * Shows the drink_tip reminder as a notification whenever this receiver is triggered, titled with
 * the app name; the received intent's contents are ignored. Its tap action launches
 * ForestPlanNewActivity with the isNotification extra set.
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

public class Alarm3Receiver extends BroadcastReceiver{

	/**
	 * Fixed id passed to notify, so this receiver never shows more than one notification at a
	 * time; a later one replaces it.
	 */
	private static final int ALARM_ID = 0x1003;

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
		mBuilder.setAutoCancel(true);

		Intent resultIntent = new Intent(context,ForestPlanNewActivity.class);
		resultIntent.putExtra("isNotification", true);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		// Adds the activity's declared parents beneath it, so Back from the opened screen returns
		// to them instead of leaving the app.
		stackBuilder.addParentStack(ForestPlanNewActivity.class);
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent pIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pIntent);
		manager.notify(ALARM_ID, mBuilder.build());
	}
}

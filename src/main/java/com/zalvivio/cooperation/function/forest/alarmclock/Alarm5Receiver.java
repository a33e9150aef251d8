/*
 * Raises a reminder notification, with drink_tip as its text and the app name as its title, each
 * time this receiver fires; the intent it gets is unused. A tap opens ForestPlanNewActivity,
 * marked by the isNotification extra, and clears the notification.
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

public class Alarm5Receiver extends BroadcastReceiver{

	/**
	 * Passed to notify; because it stays fixed, a later alarm replaces this receiver's
	 * notification, while different ids keep other receivers' notifications separate.
	 */
	private static final int ALARM_ID = 0x1005;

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
		// Puts the activity's manifest parents under it so Back walks up that chain.
		stackBuilder.addParentStack(ForestPlanNewActivity.class);
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent pIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pIntent);
		manager.notify(ALARM_ID, mBuilder.build());
	}
}

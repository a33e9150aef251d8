/*
 * Posts a reminder notification each time this broadcast arrives, using the drink_tip string as
 * ticker and text and the app name as title. The incoming intent is not read. Tapping the
 * notification opens ForestPlanNewActivity over a back stack built by TaskStackBuilder.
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

public class Alarm2Receiver extends BroadcastReceiver{

	/**
	 * Notification id; a repeat broadcast replaces this receiver's earlier notification, while the
	 * other receivers' ids let theirs stay alongside.
	 */
	private static final int ALARM_ID = 0x1002;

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
		stackBuilder.addParentStack(ForestPlanNewActivity.class);
		stackBuilder.addNextIntent(resultIntent);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses any matching PendingIntent and overwrites
		// its extras instead of creating another.
		PendingIntent pIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pIntent);
		manager.notify(ALARM_ID, mBuilder.build());
	}
}

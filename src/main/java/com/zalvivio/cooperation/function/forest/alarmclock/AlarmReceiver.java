/*
 * Turns the incoming broadcast into a notification built from the drink_tip string and the app
 * name, ignoring any data in the intent. Tapping it starts ForestPlanNewActivity with the
 * isNotification extra on top of the parent stack TaskStackBuilder builds.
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

public class AlarmReceiver extends BroadcastReceiver{

		/**
		 * Notify id for this receiver; each new broadcast overwrites the notification posted under
		 * it before.
		 */
		private static final int ALARM_ID = 0x1001;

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
			// Tapping the notification both opens the activity and removes the notification.
			mBuilder.setAutoCancel(true);

			Intent resultIntent = new Intent(context,ForestPlanNewActivity.class);
			resultIntent.putExtra("isNotification", true);
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			stackBuilder.addParentStack(ForestPlanNewActivity.class);
			stackBuilder.addNextIntent(resultIntent);
			// Request code 0 with FLAG_UPDATE_CURRENT means an existing matching PendingIntent is
			// reused with its extras replaced.
			PendingIntent pIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(pIntent);
			manager.notify(ALARM_ID, mBuilder.build());
		}
}

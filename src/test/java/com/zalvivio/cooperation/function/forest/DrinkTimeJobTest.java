/*
 * Tests the drink-reminder screen, opened from the forest menu. Reminder times are added through a
 * pop window with two scroll pickers, then switched off or deleted, and the alarms and
 * notifications that follow are checked. openReminders and add drive the screen as a user does.
 * Each request to the server is followed by settle() from Forests, so the loading dialog is gone
 * before the next assertion. Alarms are read back by the receiver class each will wake, which
 * tells the first reminder (AlarmReceiver) apart from the second (Alarm2Receiver).
 */
package com.zalvivio.cooperation.function.forest;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.TestApp;
import com.zalvivio.cooperation.function.HomeActivity;
import com.zalvivio.cooperation.function.forest.alarmclock.Alarm2Receiver;
import com.zalvivio.cooperation.function.forest.alarmclock.AlarmReceiver;
import com.zalvivio.cooperation.function.view.ScrollPickerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;
import java.util.TimeZone;

import static com.zalvivio.cooperation.function.forest.Forests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrinkTimeJobTest {

    /** Runs what the last click posted (ButterKnife re-enables clicks that way) before the next test. */
    @After
    public void drain() {
        TestApp.idle(100);
    }

    /** Opens the reminders from the forest's menu ("设置"). */
    static DrinkTimeActivity openReminders(String phone) {
        // Planting seed 0 first gives the user a forest, and with it the menu used below.
        ForestPlanNewActivity forest = plant(phone, 0);
        forest.findViewById(R.id.menu_layout).performClick();
        PopupWindow menu = latestPop();
        // The second menu item is checked by its label before the click, so a reordered menu fails
        // here instead of opening some other screen.
        assertEquals("设置", ((TextView) menu.getContentView().findViewById(R.id.menu_two)).getText().toString());
        menu.getContentView().findViewById(R.id.menu_two).performClick();
        Intent next = shadowOf(forest).getNextStartedActivity();
        assertEquals(DrinkTimeActivity.class.getName(), next.getComponent().getClassName());
        DrinkTimeActivity drink = Robolectric.buildActivity(DrinkTimeActivity.class, next).setup().get();
        // Waits for the reminder list the screen loads when it opens.
        assertTrue(settle());
        return drink;
    }

    /** Add, pick hour and minute on the wheels, confirm; true when the list grew. */
    static boolean add(DrinkTimeActivity drink, int hour, int minute) {
        ListView list = drink.findViewById(R.id.time_list);
        // With no adapter yet the count is 0, so the first add expects exactly 1 row afterwards.
        int before = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
        drink.findViewById(R.id.add_layout).performClick();
        PopupWindow pop = latestPop();
        // A refused add shows no picker, so the latest pop window is one that is not showing, and
        // the method returns false without touching the wheels.
        if (!pop.isShowing()) {
            return false;
        }
        ((ScrollPickerView) pop.getContentView().findViewById(R.id.view_prefix)).setSelectedPosition(hour);
        ((ScrollPickerView) pop.getContentView().findViewById(R.id.view_suffix)).setSelectedPosition(minute);
        pop.getContentView().findViewById(R.id.confirm_text).performClick();
        assertTrue(settle());
        // True only when exactly one row was added by this confirm.
        return list.getAdapter().getCount() == before + 1;
    }

    static View row(DrinkTimeActivity drink, int position) {
        ListView list = drink.findViewById(R.id.time_list);
        // Builds the row from the adapter with no recycled view, so it works without laying out
        // the ListView.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void addSwitchAndDeleteReminders() {
        DrinkTimeActivity drink = openReminders("13911000101");
        assertTrue(add(drink, 7, 30));
        assertTrue(add(drink, 21, 0));
        // Picker positions are the values themselves, so position 7 with 30 reads "07:30".
        assertEquals("07:30", ((TextView) row(drink, 0).findViewById(R.id.time_text)).getText().toString());
        assertEquals("21:00", ((TextView) row(drink, 1).findViewById(R.id.time_text)).getText().toString());
        // Two times give two alarms, one for each receiver class.
        assertEquals(2, alarms().size());
        assertTrue(alarms().contains(AlarmReceiver.class.getName()));
        assertTrue(alarms().contains(Alarm2Receiver.class.getName()));
        // the first rings at the next 07:30 Beijing time, then every day
        ShadowAlarmManager am = shadowOf((AlarmManager) drink.getSystemService(Context.ALARM_SERVICE));
        // Keeps the alarm aimed at AlarmReceiver; if there is none, first stays null and the
        // conversion below throws.
        ShadowAlarmManager.ScheduledAlarm first = null;
        for (ShadowAlarmManager.ScheduledAlarm a : am.getScheduledAlarms()) {
            if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(AlarmReceiver.class.getName())) {
                first = a;
            }
        }
        // Expected ring time: today at 07:30:00 in GMT+8, moved to tomorrow if that has already
        // passed.
        Calendar next = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        next.set(Calendar.HOUR_OF_DAY, 7);
        next.set(Calendar.MINUTE, 30);
        next.set(Calendar.SECOND, 0);
        if (next.getTimeInMillis() < System.currentTimeMillis()) {
            next.add(Calendar.DATE, 1);
        }
        // triggerAtTime is on the elapsed-realtime clock; adding now minus elapsedRealtime gives
        // wall time, e.g. elapsed 1000 ms and trigger 61000 ms rings 60 s from now, checked to
        // within a minute.
        long rings = System.currentTimeMillis() + first.triggerAtTime - SystemClock.elapsedRealtime();
        assertTrue(Math.abs(rings - next.getTimeInMillis()) < 60 * 1000);
        assertEquals(AlarmManager.INTERVAL_DAY, first.interval);

        row(drink, 0).findViewById(R.id.clock_status).performClick();     // 07:30 off
        assertTrue(settle());
        // Switching off 07:30 cancels only its alarm and leaves the 21:00 one.
        assertEquals(1, alarms().size());
        assertEquals(Alarm2Receiver.class.getName(), alarms().get(0));

        row(drink, 1).findViewById(R.id.delete_layout).performClick();    // 21:00 deleted
        assertTrue(settle());
        assertEquals(1, ((ListView) drink.findViewById(R.id.time_list)).getAdapter().getCount());
        // The row left is the switched-off 07:30, so no alarm remains.
        assertEquals(0, alarms().size());

        // the list is the server's: a new visit shows the one left, switched off
        DrinkTimeActivity again = Robolectric.buildActivity(DrinkTimeActivity.class).setup().get();
        assertTrue(settle());
        assertEquals(1, ((ListView) again.findViewById(R.id.time_list)).getAdapter().getCount());
        assertEquals(0, alarms().size());

        // Four adds bring the list to five rows; 07:30 stays off, so they add four alarms.
        assertTrue(add(again, 8, 0));
        assertTrue(add(again, 12, 0));
        assertTrue(add(again, 15, 0));
        assertTrue(add(again, 18, 0));
        assertFalse(add(again, 20, 0));       // a sixth: refused, no time picker
        // The refusal dialog's text is read once its request has settled.
        assertEquals("最多设置5次提醒", refusal());
        assertEquals(4, alarms().size());

        // 08:00 deleted, 20:00 added: the later entries move up a slot, each keeps an alarm
        row(again, 1).findViewById(R.id.delete_layout).performClick();
        assertTrue(settle());
        // Row 1 was 08:00 because the off 07:30 stays in row 0; after this add, 12:00, 15:00,
        // 18:00 and 20:00 are on, hence four alarms.
        assertTrue(add(again, 20, 0));
        assertEquals(4, alarms().size());
    }

    @Test
    public void alarmsPostRemindersWhoseTapOpensTheForest() {
        DrinkTimeActivity drink = openReminders("13911000102");
        assertTrue(add(drink, 9, 0));
        assertTrue(add(drink, 16, 30));
        ShadowAlarmManager am = shadowOf((AlarmManager) drink.getSystemService(Context.ALARM_SERVICE));
        // Fires every scheduled alarm once, as the system would at its time.
        for (ShadowAlarmManager.ScheduledAlarm alarm : am.getScheduledAlarms()) {
            am.fireAlarm(alarm);
        }
        ShadowNotificationManager nm = shadowOf((NotificationManager) drink.getSystemService(Context.NOTIFICATION_SERVICE));
        assertTrue(TestApp.idleUntil(() -> nm.getAllNotifications().size() == 2, 5000));   // one each, none replaced
        Notification n = nm.getAllNotifications().get(0);
        assertEquals(drink.getString(R.string.drink_tip), shadowOf(n).getContentText().toString());

        // With several saved intents, as from PendingIntent.getActivities, the last is the screen
        // on top, so that one is checked.
        Intent[] opened = shadowOf(n.contentIntent).getSavedIntents();
        Intent tap = opened[opened.length - 1];
        assertEquals(ForestPlanNewActivity.class.getName(), tap.getComponent().getClassName());
        ForestPlanNewActivity forest = Robolectric.buildActivity(ForestPlanNewActivity.class, tap).setup().get();
        // Seeing the starting water of 50 shows the forest loaded this user's data.
        assertTrue(TestApp.idleUntil(() -> "50".equals(text(forest, R.id.water_value_text)), 10000));
        forest.findViewById(R.id.back_layout).performClick();     // from a reminder, back leads home
        assertEquals(HomeActivity.class.getName(), shadowOf(forest).getNextStartedActivity().getComponent().getClassName());
        // Back both starts the home screen and finishes the forest.
        assertTrue(forest.isFinishing());
    }
}

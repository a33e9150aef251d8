/*
 * Tests step counting. Pedometer fakes the device's step-counter sensor, StepService is started to
 * hear its readings, and ConfigUtil.getTodayStep reports today's steps. The shared preferences
 * "historyStep", "todayStep" and "historyStepTime" hold the saved count and when it was saved. One
 * test walks and then exchanges the steps for water in the forest. The other two seed those
 * preferences to check the start of a new day and a restarted device.
 */
package com.zalvivio.cooperation.function.forest;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.TestApp;
import com.zalvivio.cooperation.util.ConfigUtil;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StepJobTest {

    @After
    public void drain() {
        TestApp.idle(100);
    }

    /** The device's step counter: a count of steps since boot. */
    static class Pedometer {
        /**
         * The app's sensor manager shadow, through which readings are sent to registered
         * listeners.
         */
        final ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE));
        final Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);

        Pedometer() {
            // Adding the counter sensor when the Pedometer is built means it already exists when
            // the service starts.
            sensors.addSensor(counter);
        }

        /**
         * total is the counter's running value since boot, not a step delta.
         */
        void walkTo(float total) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(counter).setValues(new float[]{total}).build());
        }
    }

    @Test
    public void stepsCountedAndExchangedForWater() {
        TestApp.signIn("13911000201");          // signing in as another user clears the device's records
        Pedometer pedometer = new Pedometer();
        // The service is created and started before any reading is sent.
        Robolectric.buildService(StepService.class).create().startCommand(0, 1);
        pedometer.walkTo(1000);          // the first reading is where today's count starts
        pedometer.walkTo(1250);
        pedometer.walkTo(1255);          // ten steps or fewer are not saved yet
        // 1250 - 1000 = 250 is saved; 1255 adds only 5 more, so it isn't counted yet.
        assertEquals(250, ConfigUtil.getTodayStep());
        pedometer.walkTo(1630);
        // 1630 - 1000 = 630.
        assertEquals(630, ConfigUtil.getTodayStep());

        ForestPlanNewActivity forest = Forests.plant("13911000201", 0);
        // The same user's forest shows the 630 steps counted above.
        assertEquals("630", Forests.text(forest, R.id.step_value_text));
        forest.findViewById(R.id.step_layout).performClick();
        assertTrue(TestApp.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof TreeNormalDialog, 10000));
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("兑换成功", Forests.text(done, R.id.content_text));

        forest.findViewById(R.id.step_layout).performClick();    // the same steps again: refused
        assertEquals("步数不足，不能兑换", Forests.refusal());

        // 630 steps at 1g per 100 give 6g, with the remaining 30 steps dropped, on top of the
        // starting 50.
        assertEquals(50 + 6, Forests.serverForest().getAsJsonObject("info").get("waterVal").getAsInt());      // 1g for every 100 steps
    }

    @Test
    public void aNewDayStartsFromTheLastSavedCount() {
        SharedPreferencesUtil.putIntValue("historyStep", 5000);      // saved yesterday, 3000 that day
        SharedPreferencesUtil.putIntValue("todayStep", 3000);
        // Saved exactly one day ago.
        SharedPreferencesUtil.putLongValue("historyStepTime", System.currentTimeMillis() - 24 * 3600 * 1000L);
        assertEquals(0, ConfigUtil.getTodayStep());                  // yesterday's steps are not today's
        Pedometer pedometer = new Pedometer();
        Robolectric.buildService(StepService.class).create().startCommand(0, 1);
        pedometer.walkTo(5400);
        // A new day counts from the last saved total: 5400 - 5000 = 400.
        assertEquals(400, ConfigUtil.getTodayStep());
    }

    @Test
    public void aRestartedDeviceCountsOnFromToday() {
        SharedPreferencesUtil.putIntValue("historyStep", 1630);      // saved today, 630 steps so far
        SharedPreferencesUtil.putIntValue("todayStep", 630);
        // Saved now, so the 630 steps belong to today.
        SharedPreferencesUtil.putLongValue("historyStepTime", System.currentTimeMillis());
        Pedometer pedometer = new Pedometer();
        Robolectric.buildService(StepService.class).create().startCommand(0, 1);
        pedometer.walkTo(40);                                        // the counter starts again at boot
        // After the counter restarts, the 40 new steps add to today's 630, giving 670.
        assertEquals(670, ConfigUtil.getTodayStep());
    }
}

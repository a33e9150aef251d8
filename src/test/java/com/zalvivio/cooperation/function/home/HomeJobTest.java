/*
 * Robolectric tests of the home screen, run against the test backend. Each test signs a user in
 * through TestApp and opens HomeActivity with openHome. It then polls with TestApp.idleUntil for
 * effects that come from the server, and checks them through Robolectric shadows. shownDialogWith
 * finds a showing dialog by a view id inside it, and visible tells whether a role fragment is
 * actually on screen. Preferences are cleared before each test, so no earlier token, city or
 * useMode can satisfy an assertion here.
 */
package com.zalvivio.cooperation.function.home;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.TestApp;
import com.zalvivio.cooperation.function.AdsDetailActivity;
import com.zalvivio.cooperation.function.BackendUser;
import com.zalvivio.cooperation.function.HomeActivity;
import com.zalvivio.cooperation.function.base.BaseApplication;
import com.zalvivio.cooperation.function.forest.StepService;
import com.zalvivio.cooperation.function.forest.alarmclock.AlarmReceiver;
import com.zalvivio.cooperation.map.amap.CPMapView;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

    /** SharedPreferencesUtil keeps the preferences of the first test's application: start clean. */
    @Before
    public void forgetEarlierUsers() {
        // Runs before every test method, so values such as useMode and cityCode that are asserted
        // below can only come from the current test's own sign-in.
        SharedPreferencesUtil.clear();
    }

    private static HomeActivity openHome() {
        // The extras Bundle is empty and carries no role, and with it the tests below expect the
        // D_MODE fragment to be the one shown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtras(new Bundle());
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // fragments and first requests are under way when it returns.
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    private static Dialog shownDialogWith(int viewId) {
        // Robolectric records every dialog ever shown. The scan returns the first one still
        // showing that contains viewId, or null, which is the value idleUntil polls on.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Dismissed dialogs stay in the shown list, so isShowing keeps a closed update or ad
            // dialog from matching again.
            if (d.isShowing() && d.findViewById(viewId) != null) {
                return d;
            }
        }
        return null;
    }

    private static boolean visible(HomeActivity home, String tag) {
        Fragment f = home.getSupportFragmentManager().findFragmentByTag(tag);
        // A role fragment counts only when it exists under the tag, is added and is not hidden. A
        // hidden fragment still exists after a role switch, so existence alone cannot tell which
        // role is on screen.
        return f != null && f.isAdded() && !f.isHidden();
    }

    /** Drawn as a device draws (native graphics), where icon files are decoded for real. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void driverHomeLocatesAndSetsUpTheDay() {
        BackendUser user = BackendUser.signIn("13970000301");
        // Two drink times are stored on the backend. The 21:00 one's id is read from data.id and
        // passed to enabledisable, so only 08:30 stays enabled, which the single-alarm check at
        // the end relies on.
        user.ok("water/setdrinktime", "{\"time\":\"08:30:00\"}");
        String off = user.ok("water/setdrinktime", "{\"time\":\"21:00:00\"}").getAsJsonObject("data").get("id").getAsString();
        user.ok("water/enabledisable", "{\"id\":" + off + "}");
        // The app signs in as the same phone, so HomeActivity reads the drink times just set up on
        // the backend.
        TestApp.signIn(user.phone);
        Application app = RuntimeEnvironment.getApplication();

        HomeActivity home = openHome();
        AMap map = ((CPMapView) home.findViewById(R.id.mapView)).getMap();
        // The assertion fails if no marker appears within 10000 ms of idling.
        assertTrue(TestApp.idleUntil(() -> !map.getMarkers().isEmpty(), 10000));
        // the car marker turns into the icon that the server names
        assertTrue(TestApp.idleUntil(() -> BaseApplication.getInstance().getCarIconPath() != null, 10000));
        // The last marker is taken to be the car. Turning its icon into a bitmap needs the NATIVE
        // graphics mode set on this test.
        assertNotNull(map.getMarkers().get(map.getMarkers().size() - 1).getOptions().getIcon().getBitmap(home));
        // The city code is stored after locating. A camera latitude strictly between 22 and 23 at
        // zoom 16 shows that the map centred on the fix.
        assertEquals("0755", SharedPreferencesUtil.getStringValue("cityCode"));
        assertTrue(map.getCameraPosition().target.latitude > 22 && map.getCameraPosition().target.latitude < 23);
        assertEquals(16f, map.getCameraPosition().zoom, 0.01);
        assertTrue(visible(home, HomeActivity.D_MODE));
        // getNextStartedService returns the earliest service start that has not been read yet, so
        // StepService has to be the first service started.
        assertEquals(StepService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The server knows a newer version, and has an ad that can be opened.
        assertTrue(TestApp.idleUntil(() -> shownDialogWith(R.id.update_layout) != null, 10000));
        assertTrue(TestApp.idleUntil(() -> shownDialogWith(R.id.ads_detail) != null, 30000));
        ImageView picture = shownDialogWith(R.id.ads_detail).findViewById(R.id.title_image);
        // The ad picture loads asynchronously, so the click waits until the title image has a
        // drawable.
        assertTrue(TestApp.idleUntil(() -> picture.getDrawable() != null, 10000));
        // Clicking the ads_detail view itself starts AdsDetailActivity, carrying the ad's address
        // in the clickUrl extra.
        shownDialogWith(R.id.ads_detail).findViewById(R.id.ads_detail).performClick();
        Intent ad = shadowOf(home).getNextStartedActivity();
        assertEquals(AdsDetailActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("https://www.carpool.example/activity/commute", ad.getStringExtra("clickUrl"));

        // One drink-time alarm, daily, for the enabled time only.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Alarms are scheduled after home opens, so the test waits for at least one before
        // counting them.
        assertTrue(TestApp.idleUntil(() -> !alarms.getScheduledAlarms().isEmpty(), 10000));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // Exactly one alarm is expected, because the disabled time gets none.
        assertEquals(1, scheduled.size());
        // The interval is 24 × 60 × 60 × 1000 = 86,400,000 ms, so the alarm repeats daily.
        assertEquals(24L * 60 * 60 * 1000, scheduled.get(0).getIntervalMs());
        // The alarm's PendingIntent is unwrapped through its shadow to read the intent it will
        // fire.
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(scheduled.get(0).operation).getSavedIntent().getComponent().getClassName());
    }

    /**
     * A fresh user with no backend setup starts on the driver screen. Each switch_image click
     * moves to the other role's fragment and writes useMode.
     */
    @Test
    public void switchingRolesSwapsTheHomeScreens() {
        TestApp.signIn("13970000302");
        HomeActivity home = openHome();
        // 500 ms of idling lets the fragment transaction commit before visibility is read.
        TestApp.idle(500);
        assertTrue(visible(home, HomeActivity.D_MODE));

        // The switch button belongs to whichever fragment is shown, so it is looked up in D_MODE
        // here and in P_MODE for the way back.
        home.getSupportFragmentManager().findFragmentByTag(HomeActivity.D_MODE).getView()
                .findViewById(R.id.switch_image).performClick();
        TestApp.idle(500);
        assertTrue(visible(home, HomeActivity.P_MODE));
        assertFalse(visible(home, HomeActivity.D_MODE));
        assertEquals("passenger", SharedPreferencesUtil.getStringValue("useMode"));

        home.getSupportFragmentManager().findFragmentByTag(HomeActivity.P_MODE).getView()
                .findViewById(R.id.switch_image).performClick();
        TestApp.idle(500);
        assertTrue(visible(home, HomeActivity.D_MODE));
        assertEquals("driver", SharedPreferencesUtil.getStringValue("useMode"));
    }

    /**
     * The first HomeActivity shows the ad, which clear_image closes, and then the update dialog. A
     * second HomeActivity in the same process shows the update dialog again but no ad.
     */
    @Test
    public void theAdShowsOncePerRun() {
        TestApp.signIn("13970000304");
        openHome();
        assertTrue(TestApp.idleUntil(() -> shownDialogWith(R.id.ads_detail) != null, 10000));
        shownDialogWith(R.id.ads_detail).findViewById(R.id.clear_image).performClick();
        assertTrue(TestApp.idleUntil(() -> shownDialogWith(R.id.update_layout) != null, 10000));
        shownDialogWith(R.id.update_layout).dismiss();

        openHome();
        assertTrue(TestApp.idleUntil(() -> shownDialogWith(R.id.update_layout) != null, 10000));
        // The extra second gives a late ad time to appear, so the null check that follows means
        // none came.
        TestApp.idle(1000);
        assertTrue(shownDialogWith(R.id.ads_detail) == null);
    }

    /**
     * The first back press only shows the toast and keeps the activity. A second press right after
     * it finishes the activity.
     */
    @Test
    public void backTwiceLeavesTheApp() {
        TestApp.signIn("13970000303");
        HomeActivity home = openHome();
        TestApp.idle(300);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
        // Non-null only if leaving the app stopped some service.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
    }
}

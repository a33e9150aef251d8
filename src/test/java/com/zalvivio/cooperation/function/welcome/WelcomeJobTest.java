/*
 * Walks through the launcher's routing, which depends on the guide flag, sign-in and any
 * unfinished trip. playWelcome registers the welcome video with Robolectric's media player, builds
 * the launcher and supplies the surface that starts playback; next then polls for the screen the
 * launcher opens. Trips are set up through BackendUser calls on the backend, and resume accepts
 * the dialog that offers to continue one. Since preferences would otherwise carry over between
 * tests, each test starts by clearing them.
 */
package com.zalvivio.cooperation.function.welcome;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.amap.api.maps.model.LatLng;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.TestApp;
import com.zalvivio.cooperation.function.BackendUser;
import com.zalvivio.cooperation.function.GuideActivity;
import com.zalvivio.cooperation.function.HomeActivity;
import com.zalvivio.cooperation.function.driver.match.DriverNaviActivity;
import com.zalvivio.cooperation.function.login.LoginActivity;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeJobTest {

    /** SharedPreferencesUtil keeps the preferences of the first test's application: start clean. */
    @Before
    public void forgetEarlierUsers() {
        SharedPreferencesUtil.clear();
    }

    /** Opens the launcher, lets the device give it a surface and play the video to its end. */
    private static Activity playWelcome() {
        Application app = RuntimeEnvironment.getApplication();
        // The video is addressed by a resource URI, and the media info registered below uses that
        // same URI.
        Uri video = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.welcome);
        // Robolectric's media player plays only sources it has info for; this one lasts 3000 ms
        // and is prepared without delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, video), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        SurfaceView surface = welcome.findViewById(R.id.surface);
        // Robolectric never creates a surface itself, so each registered callback is told that one
        // exists, which lets playback begin.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        return welcome;
    }

    private static Intent next(Activity activity) {
        // The array holds the intent found inside the lambda, which cannot assign a local
        // variable.
        Intent[] next = new Intent[1];
        assertTrue("no next screen", TestApp.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 10000));
        return next[0];
    }

    @Test
    public void firstRunShowsTheGuideOnceThenLogin() {
        Activity welcome = playWelcome();
        Intent guideIntent = next(welcome);
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());

        Activity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_pager);
        // Moves to the last page before pressing enter.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        guide.findViewById(R.id.guide_enter).performClick();
        // Entering from the guide stores the flag that skips the guide on later starts.
        assertTrue(SharedPreferencesUtil.getBooleanValue("guideEnable"));
        assertEquals(LoginActivity.class.getName(), next(guide).getComponent().getClassName());

        // The guide is seen: the next start goes straight to login (no token yet).
        assertEquals(LoginActivity.class.getName(), next(playWelcome()).getComponent().getClassName());
    }

    @Test
    public void signedInWithoutTripGoesHome() {
        TestApp.signIn("13970000101");
        Activity welcome = playWelcome();
        // A signed-in user with no trip goes straight home, and the launcher finishes.
        assertEquals(HomeActivity.class.getName(), next(welcome).getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void anUnfinishedTripIsOfferedToBothSides() {
        BackendUser driver = BackendUser.signIn("13970000102");
        BackendUser passenger = BackendUser.signIn("13970000103");
        match(driver, passenger);

        // The passenger: the resume dialog, then home with the trip and his position.
        TestApp.signIn(passenger.phone);
        Intent home = resume(playWelcome());
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Home has to be given the passenger role, the status string "2", the driver's route and
        // the current position.
        assertEquals("passenger", home.getStringExtra("role"));
        assertEquals("2", home.getStringExtra("UIStatus"));
        assertNotNull(home.getParcelableExtra("outlineDriver"));
        assertNotNull((LatLng) home.getParcelableExtra("currentPoint"));

        // The driver: the same dialog, then navigation to pick the passenger up.
        TestApp.signIn(driver.phone);
        Intent navi = resume(playWelcome());
        assertEquals(DriverNaviActivity.class.getName(), navi.getComponent().getClassName());
        // The driver instead goes to navigation, with the int 3 and the status string "2".
        assertEquals(3, navi.getIntExtra("uiParam", 0));
        assertEquals("2", navi.getStringExtra("status"));
        assertNotNull(navi.getParcelableExtra("outlinePassenger"));
    }

    /** The driver publishes his route, the passenger asks for a ride along it and takes him. */
    private static void match(BackendUser driver, BackendUser passenger) {
        // Points are given as x for longitude and y for latitude; the passenger's start and end
        // lie close to the two ends of the driver's route.
        driver.ok("driver/driverpath", "{\"path\":[{\"x\":114.057868,\"y\":22.543099},{\"x\":114.029113,\"y\":22.609725}]}");
        // The passenger authenticates before asking for a path, then queries the trip status and
        // takes the driver.
        passenger.authenticate();
        passenger.ok("passenger/passengerpath", "{\"startX\":114.0575,\"startY\":22.5435,\"endX\":114.0292,\"endY\":22.6095}");
        passenger.ok("passenger/marchstatus", "{}");
        passenger.ok("passenger/chosendriver", "{\"isChoose\":true}");
    }

    @Test
    public void aTripTheDriverCancelledIsReportedOnTheWayHome() {
        BackendUser driver = BackendUser.signIn("13970000104");
        BackendUser passenger = BackendUser.signIn("13970000105");
        match(driver, passenger);
        // After matching, the driver refuses the pickup and ends the trip, so the passenger's
        // resume leads to a status of "-1" along with a reason text.
        driver.ok("driverspecial/rejecttake", "{\"rejectId\":\"4\"}");
        driver.ok("driver/location", "{\"isEndTrip\":true}");

        TestApp.signIn(passenger.phone);
        Intent home = resume(playWelcome());
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("-1", home.getStringExtra("UIStatus"));
        assertEquals("passenger", home.getStringExtra("role"));
        assertEquals("司机临时有事，无法接送", home.getStringExtra("reason"));
        assertNotNull(home.getParcelableExtra("driver"));
    }

    private static Intent resume(Activity welcome) {
        assertTrue("no resume dialog", TestApp.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The launcher must stay open while the dialog is showing, and it moves on only after the
        // dialog is confirmed.
        assertFalse(welcome.isFinishing());
        dialog.findViewById(R.id.know_layout).performClick();
        return next(welcome);
    }
}

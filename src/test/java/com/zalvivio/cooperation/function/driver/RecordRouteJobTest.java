/*
 * Runs the route-recording job end to end under Robolectric, then checks the recording service on
 * its own. In the first test a signed-in driver names a route and gets an end point back from the
 * search screen's result. The driver then starts recording, the recording screen draws a fake
 * drive, and saving leaves one path on the server. The second test gives the service a planned
 * route and two fixes, stops it, and checks the points it keeps. driveAlong publishes its track
 * file's path in the "amap.track" system property, which standStill clears after each test,
 * together with the bound services.
 */
package com.zalvivio.cooperation.function.driver;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.MapView;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.TestApp;
import com.zalvivio.cooperation.function.HomeActivity;
import com.zalvivio.cooperation.function.driver.recordpath.RouteRecordActivity;
import com.zalvivio.cooperation.function.driver.recordpath.RouteRecordService;
import com.zalvivio.cooperation.function.driver.recordpath.model.LocationBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: record a route by driving it. */
@RunWith(RobolectricTestRunner.class)
public class RecordRouteJobTest {

    @After
    public void standStill() {
        // Without this the next test would begin with the previous test's track path still set.
        System.clearProperty("amap.track");
        Drivers.stopServices();
    }

    /** The device drives from the civic centre toward the north station, one fix every 2 s. */
    static void driveAlong(int fixes) throws IOException {
        // Each fix is a "lat,lon" line placed a fraction f = i/20 of the way between the two end
        // points; with 12 fixes the last has f = 0.55, so the drive ends just past halfway and
        // never reaches the station.
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < fixes; i++) {
            double f = i / 20.0;
            b.append(22.543099 + f * (22.609725 - 22.543099)).append(',')
                    .append(114.057868 + f * (114.029113 - 114.057868)).append('\n');
        }
        // A fresh temp file per call, so two calls never share a track.
        File track = File.createTempFile("track", ".txt");
        Files.write(track.toPath(), b.toString().getBytes("UTF-8"));
        System.setProperty("amap.track", track.getPath());
    }

    @Test
    public void driverRecordsAndSavesARoute() throws IOException {
        Drivers.signIn("13990004001", true);
        HomeActivity home = Drivers.home();
        home.findViewById(R.id.record_go_layout).performClick();
        TestApp.idle(300);
        View tab = Drivers.tab(home, DriverHomeFragment.TYPE_RECORD);
        ((EditText) tab.findViewById(R.id.path_title)).setText("去北站");
        // no end point yet: recording can't start
        assertFalse(tab.findViewById(R.id.record_begin).isClickable());
        // The end point comes from a started-for-result search screen; receiveResult hands back a
        // title and a LatLonPoint as if the user had picked the station.
        tab.findViewById(R.id.end_layout).performClick();
        ShadowActivity.IntentForResult search = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("title", "深圳北站")
                .putExtra("point", new LatLonPoint(22.609725, 114.029113)));
        assertTrue(tab.findViewById(R.id.record_begin).isClickable());
        // Lets work posted by the result run before the begin button is tapped.
        TestApp.idle(100);
        tab.findViewById(R.id.record_begin).performClick();
        Intent rec = shadowOf(home).getNextStartedActivity();
        assertEquals(RouteRecordActivity.class.getName(), rec.getComponent().getClassName());
        // The track is written before the service is bound and before the screen is built from the
        // intent the begin button started.
        driveAlong(12);
        Drivers.bind(RouteRecordService.class);
        RouteRecordActivity record = Robolectric.buildActivity(RouteRecordActivity.class, rec).setup().get();
        MapView map = record.findViewById(R.id.mapView);
        // Waits up to 30 s of idle time for at least one polyline on the map.
        assertTrue("drive drawn", TestApp.idleUntil(() -> map.getMap().getPolylines().size() > 0, 30000));
        record.findViewById(R.id.title_layout).performClick();
        // Tapping the title opens a dialog whose well_done button saves the recording and closes
        // the screen.
        Drivers.dialogWith(R.id.well_done).findViewById(R.id.well_done).performClick();
        assertTrue(TestApp.idleUntil(record::isFinishing, 5000));
        JsonArray paths = Drivers.serverPaths();
        assertEquals(1, paths.size());
        JsonObject p = paths.get(0).getAsJsonObject();
        assertEquals("去北站", p.get("tag").getAsString());
        JsonArray points = p.getAsJsonArray("points");
        // A saved path needs at least two points and carries the title typed earlier as its tag.
        assertTrue(points.size() >= 2);
        for (int i = 0; i < points.size(); i++) {
            // Every track latitude is at least 22.543099, so a point stored with a zero or unset y
            // fails here.
            assertTrue(points.get(i).getAsJsonObject().get("y").getAsDouble() > 22.5);
        }
    }

    /** What the recording keeps when it stops: the drive snapped to the route, every point placed. */
    @Test
    public void recordedPointsKeepTheirCoordinates() {
        // The service is built directly, with no recording screen around it.
        RouteRecordService service = Robolectric.setupService(RouteRecordService.class);
        List<NaviLatLng> route = new ArrayList<>();
        // Five route points 0.001 apart in latitude on longitude 114.05, from 22.550 to 22.554.
        for (int i = 0; i < 5; i++) {
            route.add(new NaviLatLng(22.55 + i * 0.001, 114.05));
        }
        service.uploadDriverLocation(route);
        // Fixes at 22.5515 and 22.5535, each 0.00005 east of the route, and each followed by an
        // upload.
        for (double i : new double[]{1.5, 3.5}) {
            AMapLocation fix = new AMapLocation("gps");
            fix.setLatitude(22.55 + i * 0.001);
            fix.setLongitude(114.05005);
            service.onLocationChanged(fix);
            service.uploadDriverLocation();
        }
        service.stopUploadLocation();
        List<LocationBean> kept = service.getLocationAll();
        assertTrue(kept.size() >= 4);
        for (LocationBean b : kept) {
            // The raw fixes lie at 114.05005, so an exact 114.05 shows every kept point lies on
            // the route rather than at the fix.
            assertEquals(114.05, b.getLongitude(), 1e-9);
            assertTrue(b.getLatitude() >= 22.55);
        }
        // The last kept point is expected at 22.553, the route point just before the second fix at
        // 22.5535.
        assertEquals(22.553, kept.get(kept.size() - 1).getLatitude(), 1e-9);
        for (int i = 1; i < kept.size(); i++) {
            // Neighbouring points must differ in latitude, so a point stored twice in a row fails.
            assertTrue("point " + i + " kept twice", kept.get(i).getLatitude() != kept.get(i - 1).getLatitude());
        }
    }
}

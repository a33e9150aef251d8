/*
 * End-to-end Robolectric tests of the passenger's rides, run against the test backend: hailing
 * now, booking ahead, resuming after a restart, and cancellations. The location comes from the
 * amap.location system property. Drivers are real backend accounts made by driver or
 * driverOnRoute, and their side of a trip is played with api calls. The app's screens are built
 * from the intents HomeActivity starts, and their results are handed back with receiveResult.
 * LocationService and DateService are bound in process by the bind helpers. driversOnRoute and the
 * bound services are static, so tearDown stops the services and ends each route driver's trip.
 */
package com.zalvivio.cooperation.function.passenger;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.google.gson.JsonObject;
import com.zalvivio.cooperation.function.BackendUser;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.TestApp;
import com.zalvivio.cooperation.function.chat.Screens;
import com.zalvivio.cooperation.app.DateService;
import com.zalvivio.cooperation.app.LocationService;
import com.zalvivio.cooperation.function.passenger.datecar.AddPathActivity;
import com.zalvivio.cooperation.function.passenger.datecar.AppointmentCarFragment;
import com.zalvivio.cooperation.function.passenger.datecar.DateDriverDetailActivity;
import com.zalvivio.cooperation.function.passenger.datecar.DateSearchActivity;
import com.zalvivio.cooperation.function.sidemenu.setting.usedaddress.SearchLocationActivity;
import com.zalvivio.cooperation.util.TimeUtil;
import com.zalvivio.cooperation.function.HomeActivity;
import com.zalvivio.cooperation.function.driver.chosedest.SelectDestinationActivity;
import com.zalvivio.cooperation.function.driver.match.cancel.CancelTakeDialog;
import com.zalvivio.cooperation.function.passenger.match.DriverCancelDialog;
import com.zalvivio.cooperation.function.passenger.match.MatchWaitActivity;
import com.zalvivio.cooperation.function.welcome.WelcomeActivity;
import com.zalvivio.cooperation.function.passenger.match.OutOfServiceDialog;
import com.zalvivio.cooperation.function.passenger.match.PCarbonConsumeDialog;
import com.zalvivio.cooperation.function.passenger.match.coupon.PassengerCouponActivity;
import com.zalvivio.cooperation.function.commondialog.CallTelDialog;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.identity.IdentificationActivity;
import com.zalvivio.cooperation.map.amap.CPMapView;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;
import com.netease.nimlib.sdk.hub.NimHub;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PassengerJobsTest {
    /** The passenger stands by the 市民中心 pick-up point. */
    static final String HERE = "22.5432,114.0578";
    /** A driver's route: from near the passenger through 市民中心 west to 世界之窗. */
    static final String ROUTE = "{\"path\":[{\"x\":114.0600,\"y\":22.5440},{\"x\":114.0579,\"y\":22.5431},"
            + "{\"x\":113.9732,\"y\":22.5346}]}";

    @Before
    public void setUp() {
        // Every test starts at HERE unless it overrides the property, as
        // aTripFromOutsideTheAreaIsOutOfService does.
        System.setProperty("amap.location", HERE);
    }

    @After
    public void tearDown() {
        // Cleared so that later tests do not inherit this class's location.
        System.clearProperty("amap.location");
        // their Timer threads would outlive the test and poll as the next test's user
        if (boundLocationService != null) boundLocationService.stopLocationTask();
        if (boundDateService != null) boundDateService.stopLocationTask();
        // Nulled so the checks above skip services that belong to a finished test.
        boundLocationService = null;
        boundDateService = null;
        // the drivers of this test leave, so that later tests match their own
        for (String driver : driversOnRoute) {
            // isEndTrip ends the driver's trip on the backend. api asserts code 0000, so a failed
            // end fails tearDown.
            api(driver, "driver/location", "{\"isEndTrip\":true}");
        }
        driversOnRoute.clear();
    }

    @Test
    public void hailRideNow() throws Exception {
        // The driver is created first and stands on ROUTE. Signing the passenger in afterwards
        // replaces the stored token, which is why later calls read it back from preferences.
        String driver = driverOnRoute("13980000001", "44030419800101801", "王");
        TestApp.signIn("13980000002");
        HomeActivity home = openHome();
        ImmediatelyFragment once = onceTab(home);
        View v = once.getView();

        // taking a ride without a destination asks for one first
        click(v.findViewById(R.id.choseCar));
        // The choseCar tap opened destination selection, and chooseDestination consumes that
        // request.
        chooseDestination(home, "世界之窗");
        assertEquals("世界之窗", ((TextView) v.findViewById(R.id.end_text)).getText().toString());

        // the fixed pick-up point near by, with the free cars passing it
        AMap map = ((CPMapView) home.findViewById(R.id.mapView)).getMap();
        // The pick-up marker comes from a network reply, so it is polled for by title. No
        // out-of-service dialog may be up when it appears.
        assertTrue(TestApp.idleUntil(() -> marker(map, "市民中心") != null, 5000));
        assertEquals(null, shown(OutOfServiceDialog.class));
        Marker point = marker(map, "市民中心");
        // The tap lands on the marker's icon and opens its info window, where lest_car must read
        // 1: the one free driver passing the point.
        tapMarker(home.findViewById(R.id.mapView), map, point);
        assertTrue(TestApp.idleUntil(() -> point.getInfoWindow() != null && "1".equals(
                ((TextView) point.getInfoWindow().findViewById(R.id.lest_car)).getText().toString()), 5000));

        // no identity yet: the server answers 1478 and the app opens IdentificationActivity
        Activity wait = take(home, v);
        // MatchWaitActivity finishes by itself. Its result is handed to home by hand, because
        // activities built separately do not pass results to each other.
        assertTrue(TestApp.idleUntil(wait::isFinishing, 5000));
        shadowOf(home).receiveResult(lastTake, Activity.RESULT_OK, shadowOf(wait).getResultIntent());
        assertEquals(IdentificationActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        String me = SharedPreferencesUtil.getStringValue("token");
        // The passenger gets identity directly on the backend, standing in for the identification
        // screen.
        api(me, "userinfo/modifyauthinfo", "{\"surname\":\"李\",\"idNumber\":\"" + BackendUser.idNumber("44030419920202802") + "\"}");

        // with identity: the driver on the route is found and chosen
        bindLocationService();
        wait = take(home, v);
        // The wait is longer this time because the match has to find the driver.
        assertTrue(TestApp.idleUntil(wait::isFinishing, 15000));
        Intent matched = shadowOf(wait).getResultIntent();
        // param 1 is what a found driver returns.
        assertEquals(1, matched.getIntExtra("param", -1));
        shadowOf(home).receiveResult(lastTake, Activity.RESULT_OK, matched);
        TextView name = v.findViewById(R.id.driver_name);
        // The driver card shows the surname followed by 先生. The map then holds at least two
        // markers.
        assertTrue(TestApp.idleUntil(() -> "王先生".equals(name.getText().toString()), 5000));
        assertEquals(View.VISIBLE, v.findViewById(R.id.driver_info).getVisibility());
        assertTrue(TestApp.idleUntil(() -> map.getMarkers().size() >= 2, 8000));

        // chat: a text out and one in from the driver
        click(v.findViewById(R.id.chat_msg_image));
        ((EditText) v.findViewById(R.id.chat_content_edit)).setText("我在路口");
        click(v.findViewById(R.id.send_msg_text));
        LinearLayout msgs = v.findViewById(R.id.msg_content_container);
        assertTrue(TestApp.idleUntil(() -> msgs.getChildCount() == 1, 10000));
        // driverNim, set by driverOnRoute, is the driver's chat id. receiveText delivers a text
        // from that id to the passenger's id.
        NimHub.get().receiveText(driverNim, myNim(), "马上到");
        assertTrue(TestApp.idleUntil(() -> msgs.getChildCount() == 2, 10000));
        click(v.findViewById(R.id.switch_voice_image));
        click(v.findViewById(R.id.trigger_record_layout));
        // The recording is held for 1100 ms between the press tap and the release tap, and it must
        // add a third message.
        TestApp.idle(1100);
        click(v.findViewById(R.id.trigger_record_layout));
        assertTrue(TestApp.idleUntil(() -> msgs.getChildCount() == 3, 10000));

        // the driver's phone behind a dialog
        click(v.findViewById(R.id.match_call_image));
        // The call button shows CallTelDialog rather than dialling straight away.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CallTelDialog);

        // board with the first coupon, then the driver ends the trip
        click(v.findViewById(R.id.confirm_layout));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The boarding dialog fills in its coupon row once it loads.
        assertTrue(TestApp.idleUntil(() -> confirm.findViewById(R.id.coupon_name_text) != null, 3000));
        click(confirm.findViewById(R.id.more_text));
        // more_text starts PassengerCouponActivity from home, so the intent is read off home. Row
        // 0 is picked and back closes the list.
        Activity coupons = Robolectric.buildActivity(PassengerCouponActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        click(row(coupons.findViewById(R.id.coupon_recycler), 0));
        click(coupons.findViewById(R.id.back_button));
        assertTrue(coupons.isFinishing());
        // The dialog now names the coupon that was picked.
        assertEquals("搭乘人新人5元券", ((TextView) confirm.findViewById(R.id.coupon_name_text)).getText().toString());
        click(confirm.findViewById(R.id.confirm_layout));
        TextView status = v.findViewById(R.id.status_text);
        // Confirming boards the passenger, and the status turns to the to-destination text.
        assertTrue(TestApp.idleUntil(() -> "前往目的地".equals(status.getText().toString()), 5000));
        // The driver reports a position at the destination end of ROUTE and ends the trip there.
        api(driver, "driver/location", "{\"x\":113.9733,\"y\":22.5347,\"gpsX\":113.9733,\"gpsY\":22.5347}");
        api(driver, "driver/takeoffcar", "{\"locationName\":\"世界之窗\"}");
        // The trip's carbon dialog must appear within 12000 ms.
        assertTrue(TestApp.idleUntil(() -> shown(PCarbonConsumeDialog.class) != null, 12000));
        // the coupon now stands under 已使用
        JsonObject used = BackendUser.call("coupon/list", SharedPreferencesUtil.getStringValue("token"), "{}");
        assertTrue(used.getAsJsonObject("data").getAsJsonArray("used").toString().contains("搭乘人新人5元券"));
        // the record names where the passenger got on
        JsonObject record = api(me, "record/recordlist", "{}").getAsJsonObject("data").getAsJsonArray("records")
                .get(0).getAsJsonObject();
        assertTrue(record.get("startLocation").getAsString().length() > 0);
    }

    @Test
    public void bookRide() throws Exception {
        // Two drivers with identity but no live route. They offer the booked route later through
        // appointmentdriver/driverpath.
        String zhao = driver("13980000011", "44030419800101813", "赵");
        String qian = driver("13980000013", "44030419800101825", "钱");
        TestApp.signIn("13980000012");
        HomeActivity home = openHome();
        // The P_MODE fragment holds both passenger tabs as children. After date_go_layout is
        // tapped, the booking tab is found by TYPE_DATE.
        Fragment homeTab = home.getSupportFragmentManager().findFragmentByTag(HomeActivity.P_MODE);
        click(homeTab.getView().findViewById(R.id.date_go_layout));
        AppointmentCarFragment dates = (AppointmentCarFragment) homeTab.getChildFragmentManager()
                .findFragmentByTag(PassengerHomeFragment.TYPE_DATE);

        // two commute paths; saving without a time is refused
        click(homeTab.getView().findViewById(R.id.add_text));
        // Each add_text tap starts AddPathActivity from home. Only the first path also tries to
        // save without a time.
        addPath(shadowOf(home).getNextStartedActivity(), "上班", "世界之窗", true);
        click(homeTab.getView().findViewById(R.id.add_text));
        addPath(shadowOf(home).getNextStartedActivity(), "健身", "深圳湾公园", false);
        // Home is paused and resumed before the list is read, which is expected to hold both
        // paths.
        homeCtl.pause().resume();
        RecyclerView paths = dates.getView().findViewById(R.id.path_list);
        assertTrue(TestApp.idleUntil(() -> paths.getAdapter() != null && paths.getAdapter().getItemCount() == 2, 5000));

        // edit the second one's name, then delete it, from the row's menu
        click(row(paths, 1).findViewById(R.id.operate_image));
        assertTrue(row(paths, 1).findViewById(R.id.edit_image).isShown());
        click(row(paths, 1).findViewById(R.id.edit_image));
        Activity edit = Robolectric.buildActivity(AddPathActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((TextView) edit.findViewById(R.id.name_text)).setText("健身房");
        click(edit.findViewById(R.id.save_text));
        // The rename is confirmed both by the message and on the backend, where path index 1 now
        // has the new tag.
        assertTrue(TestApp.idleUntil(() -> "修改成功".equals(shownInfo()), 5000));
        String me = SharedPreferencesUtil.getStringValue("token");
        assertEquals("健身房", api(me, "appointmentpath/list", "{}").getAsJsonObject("data")
                .getAsJsonArray("paths").get(1).getAsJsonObject().get("tag").getAsString());
        assertTrue(row(paths, 1).findViewById(R.id.del_image).isShown());   // the menu stays open
        click(row(paths, 1).findViewById(R.id.del_image));
        // Deleting leaves one path.
        assertTrue(TestApp.idleUntil(() -> paths.getAdapter().getItemCount() == 1, 5000));

        // two drivers offer the route at the path's time
        String hhmm = api(me, "appointmentpath/list", "{}").getAsJsonObject("data")
                .getAsJsonArray("paths").get(0).getAsJsonObject().get("startTime").getAsString();
        // offerTime places the path's HH:mm on the day the app would book it.
        long at = offerTime(hhmm);
        // ROUTE.substring(1) drops ROUTE's opening brace, so its path field continues this object
        // after startTime.
        api(zhao, "appointmentdriver/driverpath", "{\"startLocation\":\"岗厦\",\"endLocation\":\"世界之窗\",\"startTime\":"
                + at + "," + ROUTE.substring(1));
        // The second driver starts 600000 ms, that is 10 minutes, later.
        api(qian, "appointmentdriver/driverpath", "{\"startLocation\":\"华强\",\"endLocation\":\"世界之窗\",\"startTime\":"
                + (at + 600000) + "," + ROUTE.substring(1));

        // search, look at the first driver's route and pickup time, choose him
        click(row(paths, 0));
        // The search request intent is kept so the final choice can be delivered back to home.
        ShadowActivity.IntentForResult search = shadowOf(home).getNextStartedActivityForResult();
        Activity found = Robolectric.buildActivity(DateSearchActivity.class, search.intent).setup().get();
        RecyclerView drivers = found.findViewById(R.id.driver_list);
        assertTrue(TestApp.idleUntil(() -> drivers.getAdapter().getItemCount() >= 2, 5000));
        int zhaoRow = 0;
        // The loop stops at the row whose name_text is the first driver's, so list order is not
        // relied on.
        while (!"赵先生".equals(((TextView) row(drivers, zhaoRow).findViewById(R.id.name_text)).getText().toString())) {
            zhaoRow++;
        }
        click(row(drivers, zhaoRow));
        ShadowActivity.IntentForResult detail = shadowOf(found).getNextStartedActivityForResult();
        Activity info = Robolectric.buildActivity(DateDriverDetailActivity.class, detail.intent).setup().get();
        AMap route = ((CPMapView) info.findViewById(R.id.map_view)).getMap();
        TextView pickup = info.findViewById(R.id.time_text);
        // The detail is ready once one polyline is drawn and the pickup time has 5 characters, as
        // in HH:mm.
        assertTrue(TestApp.idleUntil(() -> route.getPolylines().size() == 1 && pickup.getText().length() == 5, 5000));
        assertEquals("赵先生", ((TextView) info.findViewById(R.id.name_text)).getText().toString());
        click(info.findViewById(R.id.confirm_text));
        assertTrue(TestApp.idleUntil(info::isFinishing, 5000));
        // Handing the detail's result to the search screen makes it finish with the choice.
        shadowOf(found).receiveResult(detail.intent, Activity.RESULT_OK, shadowOf(info).getResultIntent());
        assertTrue(found.isFinishing());

        // the waiting card, driven by DateService
        DateService service = bindDateService();
        shadowOf(home).receiveResult(search.intent, Activity.RESULT_OK, shadowOf(found).getResultIntent());
        assertEquals(View.VISIBLE, dates.getView().findViewById(R.id.wait_view).getVisibility());
        // The waiting card repeats the pickup time shown on the detail screen.
        assertEquals(pickup.getText().toString(), ((TextView) dates.getView().findViewById(R.id.wait_time_text)).getText().toString());
        TestApp.idle(500);
        api(zhao, "appointmentdriver/go", "{}");
        service.queryPassengerStatus(); // what its 30-second timer runs
        // A broadcast on the date-info action with status 2 must follow the driver's go.
        assertTrue(TestApp.idleUntil(() -> sentDateStatus("2"), 5000));

        // "go" hands over to the ride screen with the driver
        bindLocationService();
        // operate_text hands over to the once tab. It shows the booked driver and a way back to
        // the booking.
        click(dates.getView().findViewById(R.id.operate_text));
        View once = onceTab(home).getView();
        TextView name = once.findViewById(R.id.driver_name);
        assertTrue(TestApp.idleUntil(() -> "赵先生".equals(name.getText().toString()), 5000));
        assertEquals(View.VISIBLE, once.findViewById(R.id.back_date_layout).getVisibility());
    }

    @Test
    public void resumeTripFromWelcome() {
        String driver = driverOnRoute("13980000021", "44030419800101831", "孙");
        TestApp.signIn("13980000022");
        // A matched trip is made through the API, without going through the screens.
        String me = matchedTrip("44030419920202842");

        // the app starts again: the open trip is offered and resumed on the passenger screens
        Intent next = welcomeResume();
        // The restored intent carries the passenger role and UIStatus 2.
        assertEquals(HomeActivity.P_MODE, next.getStringExtra("role"));
        assertEquals("2", next.getStringExtra("UIStatus"));
        bindLocationService();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        View v = onceTab(home).getView();
        TextView name = v.findViewById(R.id.driver_name);
        assertTrue(TestApp.idleUntil(() -> "孙先生".equals(name.getText().toString()), 5000));
        assertEquals(View.VISIBLE, v.findViewById(R.id.cancel_layout).getVisibility());
    }

    /** A ride to 欢乐谷, on the driver's way to 世界之窗, resumed on the car: its own destination shows. */
    @Test
    public void resumeARideOnTheCarShowsItsDestination() {
        driverOnRoute("13980000023", "44030419800101832", "孙");
        TestApp.signIn("13980000024");
        // The end point differs from matchedTrip's default, so the shown name has to come from
        // this trip's own end and not the driver's.
        String me = matchedTrip("44030419920202843", "113.981800", "22.540465");
        // After boarding, the resumed status is 4.
        api(me, "passenger/takeoncar", "{}");
        Intent next = welcomeResume();
        assertEquals("4", next.getStringExtra("UIStatus"));
        bindLocationService();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        TextView end = onceTab(home).getView().findViewById(R.id.end_info_name);
        assertTrue(TestApp.idleUntil(() -> "欢乐谷".equals(end.getText().toString()), 5000));
    }

    @Test
    public void resumeAfterTheDriverCancelledShowsHisReason() {
        String driver = driverOnRoute("13980000031", "44030419800101851", "周");
        TestApp.signIn("13980000032");
        matchedTrip("44030419920202862");
        // The driver rejects with rejectId 6. On resume, UIStatus is -1 and DriverCancelDialog
        // shows his name and the reason text.
        api(driver, "driverspecial/rejecttake", "{\"rejectId\":\"6\"}");

        Intent next = welcomeResume();
        assertEquals("-1", next.getStringExtra("UIStatus"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        TestApp.idle(300);
        Dialog shown = shown(DriverCancelDialog.class);
        assertTrue(shown.isShowing());
        assertEquals("周先生", ((TextView) shown.findViewById(R.id.driver_name)).getText().toString());
        assertEquals("司机车上已满员", ((TextView) shown.findViewById(R.id.reason_content)).getText().toString());
    }

    @Test
    public void resumeABookedRideShowsTheWaitingCard() {
        String driver = driver("13980000041", "44030419800101871", "郑");
        TestApp.signIn("13980000042");
        // resumeBooking books and restarts the app. The waiting card must be visible.
        Fragment dates = resumeBooking(driver, "13980000041");
        assertEquals(View.VISIBLE, dates.getView().findViewById(R.id.wait_view).getVisibility());
    }

    @Test
    public void theDriverCancellingABookingShowsWhy() {
        String driver = driver("13980000081", "44030419800101931", "褚");
        TestApp.signIn("13980000082");
        Fragment dates = resumeBooking(driver, "13980000081");
        // The driver cancels the booking, and a manual poll picks it up.
        api(driver, "appointmentdriver/cancelpath", "{}");
        boundDateService.queryPassengerStatus(); // what its 30-second timer runs
        assertTrue(TestApp.idleUntil(() -> shown(DriverCancelDialog.class) != null, 5000));
        assertEquals("车主取消了预约", ((TextView) shown(DriverCancelDialog.class).findViewById(R.id.reason_content)).getText().toString());
        // The waiting card gives way to the path list.
        assertEquals(View.GONE, dates.getView().findViewById(R.id.wait_view).getVisibility());
        assertEquals(View.VISIBLE, dates.getView().findViewById(R.id.list_layout).getVisibility());
    }

    /** The signed-in passenger has booked the driver's route; the app starts again and resumes it. */
    private static Fragment resumeBooking(String driver, String driverPhone) {
        String me = SharedPreferencesUtil.getStringValue("token");
        // Three hours ahead: 3 × 3600 × 1000 = 10,800,000 ms after now.
        long at = System.currentTimeMillis() + 3 * 3600 * 1000L;
        api(driver, "appointmentdriver/driverpath", "{\"startLocation\":\"岗厦\",\"endLocation\":\"世界之窗\",\"startTime\":"
                + at + "," + ROUTE.substring(1));
        // The passenger chooses this driver by phone, from HERE to the end of ROUTE at the same
        // time.
        api(me, "appointmentpassenger/passengerchoose", "{\"phoneNumber\":\"" + driverPhone + "\",\"startX\":114.0578,"
                + "\"startY\":22.5432,\"endX\":113.973215,\"endY\":22.534621,\"startTime\":" + at + "}");

        Intent next = welcomeResume();
        // isPRecovery marks the restored booking.
        assertTrue(next.getBooleanExtra("isPRecovery", false));
        // DateService is bound before home is built.
        bindDateService();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        Fragment homeTab = home.getSupportFragmentManager().findFragmentByTag(HomeActivity.P_MODE);
        assertNotNull(homeTab);
        Fragment dates = homeTab.getChildFragmentManager().findFragmentByTag(PassengerHomeFragment.TYPE_DATE);
        // The waiting time is at formatted by TimeUtil.getMM_DD_HH_MM.
        assertEquals(TimeUtil.getMM_DD_HH_MM(at),
                ((TextView) dates.getView().findViewById(R.id.wait_time_text)).getText().toString());
        return dates;
    }

    @Test
    public void cancellingAMatchedRideTellsTheDriverWhy() {
        String driver = driverOnRoute("13980000051", "44030419800101891", "冯");
        TestApp.signIn("13980000052");
        matchedTrip("44030419920202882");
        Intent next = welcomeResume();
        bindLocationService();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        View v = onceTab(home).getView();

        // cancel_layout opens CancelTakeDialog, and its confirm cancels the ride.
        click(v.findViewById(R.id.cancel_layout));
        Dialog cancel = ShadowDialog.getLatestDialog();
        assertTrue(cancel instanceof CancelTakeDialog);
        click(cancel.findViewById(R.id.confirm_layout));
        // The take button comes back and the driver card goes.
        assertTrue(TestApp.idleUntil(() -> v.findViewById(R.id.take_layout).getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, v.findViewById(R.id.driver_info).getVisibility());
        // An empty driver/location call only reads what the backend now tells the driver: status
        // -1 and the passenger's reason.
        JsonObject heard = api(driver, "driver/location", "{}").getAsJsonObject("data");
        assertEquals("-1", heard.get("status").getAsString());
        assertEquals("乘客临时有事，取消了搭乘", heard.get("reason").getAsString());
    }

    @Test
    public void theDriverCancellingOnTheWayIsShown() {
        String driver = driverOnRoute("13980000061", "44030419800101911", "陈");
        TestApp.signIn("13980000062");
        matchedTrip("44030419920202902");
        Intent next = welcomeResume();
        bindLocationService();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        View v = onceTab(home).getView();
        assertTrue(TestApp.idleUntil(() -> "陈先生".equals(((TextView) v.findViewById(R.id.driver_name)).getText().toString()), 5000));

        // The driver rejects with rejectId 5 while on the way. The dialog shows the matching
        // reason, and know_layout brings back the take button.
        api(driver, "driverspecial/rejecttake", "{\"rejectId\":\"5\"}");
        assertTrue(TestApp.idleUntil(() -> shown(DriverCancelDialog.class) != null, 8000));
        Dialog shown = shown(DriverCancelDialog.class);
        assertEquals("司机觉得距离太远，无法接送", ((TextView) shown.findViewById(R.id.reason_content)).getText().toString());
        click(shown.findViewById(R.id.know_layout));
        assertEquals(View.VISIBLE, v.findViewById(R.id.take_layout).getVisibility());
    }

    @Test
    public void aTripFromOutsideTheAreaIsOutOfService() {
        // A location outside the service area, overriding setUp until tearDown clears it.
        System.setProperty("amap.location", "22.3012,114.1713");
        TestApp.signIn("13980000072");
        HomeActivity home = openHome();
        View v = onceTab(home).getView();
        click(v.findViewById(R.id.dest_trigger_layout));
        chooseDestination(home, "世界之窗");
        assertTrue(TestApp.idleUntil(() -> shown(OutOfServiceDialog.class) != null, 5000));
    }

    @Test
    public void aTripWhosePointsCannotBeRegisteredEndsTheWait() throws Exception {
        TestApp.signIn("13980000091");
        HomeActivity home = openHome();
        View v = onceTab(home).getView();
        click(v.findViewById(R.id.dest_trigger_layout));
        chooseDestination(home, "世界之窗");
        // the backend cannot take the trip's points: the call fails
        Field f = carpool.backend.CarpoolServer.class.getDeclaredField("routes");
        f.setAccessible(true);
        // The server's route table is reached by reflection. Removing passenger/passengerpath
        // makes the app's trip registration fail.
        Map<String, Object> routes = (Map<String, Object>) f.get(com.zalvivio.cooperation.TestServer.server);
        Object route = routes.remove("passenger/passengerpath");
        try {
            Activity wait = take(home, v);
            assertTrue(TestApp.idleUntil(wait::isFinishing, 5000));
            shadowOf(home).receiveResult(lastTake, Activity.RESULT_OK, shadowOf(wait).getResultIntent());
            // Screens.note() must hold the network-problem text, and the take button shows again.
            assertEquals("网络出现问题，请检查网络", Screens.note());
            assertEquals(View.VISIBLE, v.findViewById(R.id.take_layout).getVisibility());
        } finally {
            // Put back in finally, so later tests have the route even when an assertion fails.
            routes.put("passenger/passengerpath", route);
        }
    }

    @Test
    public void homeSetWhileChoosingIsTheDestinationByItsName() {
        TestApp.signIn("13980000081");
        HomeActivity home = openHome();
        click(onceTab(home).getView().findViewById(R.id.dest_trigger_layout));
        Activity select = Robolectric.buildActivity(SelectDestinationActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        // No home place is set yet, so home_layout starts a search for a result. Its reply is
        // saved as homeLatLon.
        click(select.findViewById(R.id.home_layout));
        shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("title", "深圳北站").putExtra("latLon", "22.609725,114.029113"));
        assertTrue(TestApp.idleUntil(() -> "22.609725,114.029113".equals(SharedPreferencesUtil.getStringValue("homeLatLon")), 5000));
        // A second tap, with home now set, finishes selection and returns home's name as the
        // title.
        click(select.findViewById(R.id.home_layout));
        assertEquals("深圳北站", shadowOf(select).getResultIntent().getStringExtra("title"));
    }

    // ------------------------------------------------------------------ helpers

    /** A tap; ButterKnife takes one tap a frame, so the frame is let pass. */
    static void click(View view) {
        view.performClick();
        // Running the main looper's queue after each tap gives the next tap a new frame.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Static, so tearDown can end every driver that driverOnRoute added.
     */
    private static final java.util.List<String> driversOnRoute = new java.util.ArrayList<>();
    /**
     * The request intent of the latest take, used to send MatchWaitActivity's result back to home.
     */
    private Intent lastTake;
    /**
     * The chat id of the latest driver made by driverOnRoute.
     */
    private String driverNim;

    /** SelectDestinationActivity, opened by the tap before: a keyword search and its first place. */
    static void chooseDestination(HomeActivity home, String keyword) {
        // Consumes the next start-for-result, so it must run right after the tap that opened the
        // selection.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SelectDestinationActivity.class.getName(), pick.intent.getComponent().getClassName());
        Activity select = Robolectric.buildActivity(SelectDestinationActivity.class, pick.intent).setup().get();
        ((EditText) select.findViewById(R.id.search_edit)).setText(keyword);
        ListView list = select.findViewById(R.id.search_list);
        assertTrue(TestApp.idleUntil(() -> list.getAdapter().getCount() > 0, 5000));
        // A null view at position 0 fires the item listener for the first search result.
        list.performItemClick(null, 0, 0);
        assertTrue(select.isFinishing());
        // The selection's result is handed back to home under the same request intent.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
    }

    /** With identity, the signed-in passenger asks for a ride and takes the driver found: a trip (2). */
    private static String matchedTrip(String id17) {
        // The default end is ROUTE's last point, so the trip runs to the driver's destination.
        return matchedTrip(id17, "113.973215", "22.534621");
    }

    private static String matchedTrip(String id17, String endX, String endY) {
        String me = SharedPreferencesUtil.getStringValue("token");
        // Identity first, then the trip. marchstatus must report status 1 before the driver is
        // accepted with isChoose.
        api(me, "userinfo/modifyauthinfo", "{\"surname\":\"吴\",\"idNumber\":\"" + BackendUser.idNumber(id17) + "\"}");
        api(me, "passenger/passengerpath", "{\"startX\":114.0578,\"startY\":22.5432,\"endX\":" + endX + ",\"endY\":" + endY + "}");
        assertEquals(1, api(me, "passenger/marchstatus", "{}").getAsJsonObject("data").get("status").getAsInt());
        api(me, "passenger/chosendriver", "{\"isChoose\":true}");
        return me;
    }

    /** WelcomeActivity plays its video, asks about the open trip; the user resumes it. The screen it opens. */
    static Intent welcomeResume() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.net.Uri video = android.net.Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.welcome);
        // MediaInfo(100, 0) gives the welcome video a 100 ms duration and no preparation delay, so
        // ShadowMediaPlayer can play it through.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, video), new ShadowMediaPlayer.MediaInfo(100, 0));
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        SurfaceView surface = welcome.findViewById(R.id.surface);
        // Robolectric creates no real surface, so surfaceCreated is fired on every registered
        // callback to start playback.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        assertTrue(TestApp.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.know_layout) != null, 8000));
        // know_layout accepts the open-trip offer.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.know_layout));
        Intent[] next = new Intent[1];
        // The assignment inside the lambda keeps the intent that ended the wait.
        assertTrue(TestApp.idleUntil(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null, 5000));
        return next[0];
    }

    /** Fills AddPathActivity as a user would: destination by search, name, time; then saves. */
    private static void addPath(Intent intent, String name, String dest, boolean saveWithoutTimeFirst) throws Exception {
        Activity add = Robolectric.buildActivity(AddPathActivity.class, intent).setup().get();
        TextView start = add.findViewById(R.id.start_text);
        // The start fills from the location before saving is tried.
        assertTrue(TestApp.idleUntil(() -> start.getText().length() > 0, 5000));
        if (saveWithoutTimeFirst) {
            click(add.findViewById(R.id.save_text));
            assertEquals("请选择出发时间", shownInfo());
            // 1100 ms pass before the next tap.
            TestApp.idle(1100);
        }
        click(add.findViewById(R.id.end_text));
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        Activity search = Robolectric.buildActivity(SearchLocationActivity.class, pick.intent).setup().get();
        ((EditText) search.findViewById(R.id.end_place)).setText(dest);
        ListView list = search.findViewById(R.id.results_lv);
        assertTrue(TestApp.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 5000));
        list.performItemClick(null, 0, 0);
        // The first search result becomes the path's end.
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        ((TextView) add.findViewById(R.id.name_text)).setText(name);
        click(add.findViewById(R.id.time_text));
        // the time picker's 确定, as shown: on screen with a size
        View confirm = shadowOf(add.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.confirm_text);
        int[] at = new int[2];
        confirm.getLocationOnScreen(at);
        // The bottom edge, at[1] plus the height, must lie within the display. For example, a 48
        // px button at y 1800 fails on a 1776 px tall screen.
        assertTrue("确定 on screen", confirm.isShown() && confirm.getWidth() > 0 && confirm.getHeight() > 0
                && at[1] + confirm.getHeight() <= add.getResources().getDisplayMetrics().heightPixels);
        click(confirm);
        click(add.findViewById(R.id.save_text));
        assertTrue(TestApp.idleUntil(() -> "添加成功".equals(shownInfo()), 5000));
        // Dismissed so that the next shownInfo reads a later message.
        ShadowDialog.getLatestDialog().dismiss();
    }

    /** The last dialog of that class that the app showed, or null. */
    static Dialog shown(Class<? extends Dialog> type) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The loop keeps overwriting, so the last shown dialog of that type wins, whether or
            // not it is still showing.
            if (type.isInstance(d)) found = d;
        }
        return found;
    }

    /** The text of ToastUtil's message dialog, when it is the latest dialog. */
    static String shownInfo() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView info = d == null ? null : d.findViewById(R.id.help_info);
        // null when there is no dialog, no help_info view, or the dialog is dismissed.
        return info == null || !d.isShowing() ? null : info.getText().toString();
    }

    /** The day the app books a "HH:mm" for: today when more than 30 minutes ahead, else tomorrow. */
    static long offerTime(String hhmm) {
        String now = TimeUtil.getDateTime();
        String at = TimeUtil.getTodayDate() + " " + hhmm + ":00";
        // If now is 08:45, hhmm 09:10 is 25 minutes ahead and moves to tomorrow, while 09:20 is 35
        // minutes ahead and stays today. A time already past also moves to tomorrow.
        if (at.compareTo(now) <= 0 || TimeUtil.getInternalMinutes(now, at) < 30) {
            at = TimeUtil.getTomorrowDate() + " " + hhmm + ":00";
        }
        return TimeUtil.date2TimeStamp(at);
    }

    static View row(RecyclerView list, int position) {
        // A 480 × 1600 px layout creates holders for the visible rows.
        // findViewHolderForAdapterPosition gives null for a row that is not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static DateService boundDateService;

    static DateService bindDateService() {
        // The service's own binder is registered for its intent, so the app's bindService gets
        // this instance. It is kept for manual polling and for tearDown.
        DateService service = Robolectric.setupService(DateService.class);
        boundDateService = service;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DateService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(RuntimeEnvironment.getApplication(), DateService.class), service.onBind(intent));
        return service;
    }

    static boolean sentDateStatus(String status) {
        // Every broadcast sent so far is searched, so an earlier one with the same status also
        // counts.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.zalvivio.cooperation.passenger.date.info".equals(i.getAction())
                    && status.equals(i.getStringExtra("status"))) {
                return true;
            }
        }
        return false;
    }

    /** A signed-in account with identity (a driver of the tests). */
    private static String driver(String phone, String id17, String surname) {
        // Signing in as the driver replaces the stored token, so callers sign the passenger in
        // afterwards.
        TestApp.signIn(phone);
        String token = SharedPreferencesUtil.getStringValue("token");
        api(token, "userinfo/modifyauthinfo", "{\"surname\":\"" + surname + "\",\"idNumber\":\"" + BackendUser.idNumber(id17) + "\"}");
        return token;
    }

    /** Taps "take" and starts the MatchWaitActivity it asks for. */
    private Activity take(HomeActivity home, View v) {
        click(v.findViewById(R.id.choseCar));
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MatchWaitActivity.class.getName(), started.intent.getComponent().getClassName());
        // Kept so the test can return MatchWaitActivity's result under the same request intent.
        lastTake = started.intent;
        return Robolectric.buildActivity(MatchWaitActivity.class, started.intent).setup().get();
    }

    /** Android binds LocationService in process: the binder the service itself gives. */
    private static LocationService boundLocationService;

    static void bindLocationService() {
        // Same pattern as bindDateService, kept for tearDown.
        LocationService service = Robolectric.setupService(LocationService.class);
        boundLocationService = service;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(RuntimeEnvironment.getApplication(), LocationService.class), service.onBind(intent));
    }

    /**
     * The controller of the latest home, used by bookRide to pause and resume it.
     */
    private static org.robolectric.android.controller.ActivityController<HomeActivity> homeCtl;

    static HomeActivity openHome() {
        Bundle b = new Bundle();
        // The role extra opens the passenger screen.
        b.putString("role", HomeActivity.P_MODE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtras(b);
        homeCtl = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        HomeActivity home = homeCtl.get();
        TestApp.idle(300);
        return home;
    }

    static ImmediatelyFragment onceTab(HomeActivity home) {
        Fragment p = home.getSupportFragmentManager().findFragmentByTag(HomeActivity.P_MODE);
        // The once tab is a child of the P_MODE fragment, found under TYPE_ONCE.
        return (ImmediatelyFragment) p.getChildFragmentManager().findFragmentByTag(PassengerHomeFragment.TYPE_ONCE);
    }

    static Marker marker(AMap map, String title) {
        for (Marker m : map.getMarkers()) {
            // The first marker with that title, or null.
            if (title.equals(m.getTitle())) return m;
        }
        return null;
    }

    /** A finger on the marker's icon (anchored at its bottom centre) where the map shows it. */
    static void tapMarker(View mapView, AMap map, Marker marker) throws Exception {
        // AMap's private toScreen maps the marker position to pixels.
        java.lang.reflect.Method toScreen = AMap.class.getDeclaredMethod("toScreen", com.amap.api.maps.model.LatLng.class);
        toScreen.setAccessible(true);
        float[] p = (float[]) toScreen.invoke(map, marker.getPosition());
        long t = android.os.SystemClock.uptimeMillis();
        // The touch goes 4 px above the bottom-centre anchor, inside the icon. Down and up 50 ms
        // apart make a tap.
        mapView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, p[0], p[1] - 4, 0));
        mapView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, p[0], p[1] - 4, 0));
    }

    /** A signed-in driver with identity whose route is published and who stands at its start. */
    private String driverOnRoute(String phone, String id17, String surname) {
        TestApp.signIn(phone);
        String token = SharedPreferencesUtil.getStringValue("token");
        api(token, "userinfo/modifyauthinfo", "{\"surname\":\"" + surname + "\",\"idNumber\":\"" + BackendUser.idNumber(id17) + "\"}");
        // The route is published, and the location is set near ROUTE's second point, by HERE.
        api(token, "driver/driverpath", ROUTE);
        api(token, "driver/location", "{\"x\":114.0581,\"y\":22.5434,\"gpsX\":114.0581,\"gpsY\":22.5434}");
        driversOnRoute.add(token);
        // The driver's chat id, used by the chat step.
        driverNim = api(token, "v2/info/userinfo", "{}").getAsJsonObject("data").getAsJsonObject("user")
                .getAsJsonObject("info").get("id").getAsString();
        return token;
    }

    static String myNim() {
        String token = SharedPreferencesUtil.getStringValue("token");
        // The same lookup for whichever account is signed in now.
        return api(token, "v2/info/userinfo", "{}").getAsJsonObject("data").getAsJsonObject("user")
                .getAsJsonObject("info").get("id").getAsString();
    }

    /** A call to the backend as the account of token (what that account's screens would send). */
    static JsonObject api(String token, String path, String json) {
        JsonObject r = BackendUser.call(path, token, json);
        // Fails unless the code is 0000, with the path and the full reply in the message.
        assertEquals(path + ": " + r, "0000", r.get("code").getAsString());
        return r;
    }
}

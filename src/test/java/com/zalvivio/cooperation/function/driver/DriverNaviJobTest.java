/*
 * Robolectric tests of a driver on a live trip. drive signs in, adds a car, walks home through
 * destination search to the route choice, binds LocationService and builds the navigation screen.
 * passengerTakes registers a backend passenger along the route and accepts the driver found. One
 * test covers the pick-up, call, chat, boarding and drop-off with the carbon screen and coupon.
 * The other covers cancellations by the driver and by a second passenger. Both end through
 * endTrip, which must find home among the started screens.
 */
package com.zalvivio.cooperation.function.driver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.hub.NimHub;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.TestApp;
import com.zalvivio.cooperation.app.LocationService;
import com.zalvivio.cooperation.function.HomeActivity;
import com.zalvivio.cooperation.function.driver.choseroute.MultipleRouteActivity;
import com.zalvivio.cooperation.function.driver.match.AppearPassengerDialog;
import com.zalvivio.cooperation.function.driver.match.CarbonConsumeActivity;
import com.zalvivio.cooperation.function.driver.match.DriverNaviActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.sharesdk.onekeyshare.OnekeyShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: live driving, from the route upload to the passenger's drop-off. */
@RunWith(RobolectricTestRunner.class)
public class DriverNaviJobTest {

    @After
    public void stopServices() {
        Drivers.stopServices();
    }

    /** A passenger standing on the way from the civic centre to the north station, going along it. */
    static final String ALONG = "{\"startX\":114.0506795,\"startY\":22.5597655,\"endX\":114.0363,\"endY\":22.593059}";

    /** The driver on the road with a published route; answers the navigation screen. */
    static DriverNaviActivity drive(String phone) {
        // The car plate is "N" plus the phone's last four digits.
        Drivers.signIn(phone, true);
        Drivers.addCar("N" + phone.substring(7));
        MultipleRouteActivity routes = Drivers.routesTo("深圳北站");
        // Selecting a route starts navigation only after a server reply, so the start request is
        // polled for.
        assertTrue(TestApp.idleUntil(() -> shadowOf(routes).peekNextStartedActivity() != null, 5000));
        Intent navi = shadowOf(routes).getNextStartedActivity();
        assertEquals(DriverNaviActivity.class.getName(), navi.getComponent().getClassName());
        // Bound before the navigation screen is built, so that its bindService gets this service.
        Drivers.bind(LocationService.class);
        DriverNaviActivity d = Robolectric.buildActivity(DriverNaviActivity.class, navi).setup().get();
        TestApp.idle(500);
        return d;
    }

    /** The driver ends his trip: his route leaves the server and home opens. */
    static void endTrip(DriverNaviActivity d) {
        TestApp.idle(100);
        d.findViewById(R.id.cancel_route_layout).performClick();
        // Confirms in the dialog that holds help_info. The screen must finish at once.
        Drivers.dialogWith(R.id.help_info).findViewById(R.id.confirm_layout).performClick();
        assertTrue(d.isFinishing());
        // Skips any screens started before home. If the queue empties first, the final assertion
        // fails on a null intent.
        while (shadowOf(d).peekNextStartedActivity() != null
                && !HomeActivity.class.getName().equals(shadowOf(d).peekNextStartedActivity().getComponent().getClassName())) {
            shadowOf(d).getNextStartedActivity();
        }
        assertEquals(HomeActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }

    /** The passenger asks for a ride along the driver's way and takes the driver found. */
    static String passengerTakes(String phone) {
        String p = Drivers.other(phone);
        // The passenger's path lies along the driver's published route, so the server can match
        // them.
        Drivers.post(p, "passenger/passengerpath", ALONG);
        // Polls the server for up to 8 s, until the status is 1, before accepting the driver.
        assertTrue("driver found", TestApp.idleUntil(() -> Drivers.post(p, "passenger/marchstatus", "{}")
                .getAsJsonObject("data").get("status").getAsInt() == 1, 8000));
        Drivers.post(p, "passenger/chosendriver", "{\"isChoose\":true}");
        return p;
    }

    @Test
    public void driverPicksUpChatsAndDropsOffAPassenger() {
        DriverNaviActivity d = drive("13990002001");
        String p = passengerTakes("13990002101");
        View card = d.findViewById(R.id.navi_passenger_info_layout);
        // Waits up to 20 s, because the match reaches the driver through his location polling.
        assertTrue("passenger card", TestApp.idleUntil(() -> card.getVisibility() == View.VISIBLE
                && ((TextView) d.findViewById(R.id.driver_name)).getText().length() > 0, 20000));
        // Drivers.other gives the passenger the surname 李, so the card shows "李先生" (Mr. Li).
        assertEquals("李先生", ((TextView) d.findViewById(R.id.driver_name)).getText().toString());
        // the passenger-appears dialog turns once and closes by itself
        Dialog appear = ShadowDialog.getShownDialogs().stream().filter(x -> x instanceof AppearPassengerDialog)
                .findFirst().get();
        assertTrue(TestApp.idleUntil(() -> !appear.isShowing(), 5000));
        // the driver's map stays in sight beside the passenger's card
        View map = d.findViewById(R.id.navi_view);
        // A height above zero means the map was laid out, not merely set visible.
        assertTrue("map shown", map.getVisibility() == View.VISIBLE && map.getHeight() > 0);
        // call
        d.findViewById(R.id.match_call_image).performClick();
        Drivers.dialogWith(R.id.telephone).findViewById(R.id.confirm_layout).performClick();
        // Confirming the call dialog starts a dial intent with the passenger's phone number.
        assertEquals("tel:13990002101", shadowOf(d).getNextStartedActivity().getData().toString());
        // text chat both ways
        String passengerNim = Drivers.post(p, "v2/info/userinfo", "{}").getAsJsonObject("data")
                .getAsJsonObject("user").getAsJsonObject("info").get("id").getAsString();
        d.findViewById(R.id.chat_msg_image).performClick();
        ((EditText) d.findViewById(R.id.chat_content_edit)).setText("我到路口了");
        d.findViewById(R.id.send_msg_text).performClick();
        TestApp.idle(300);
        // The last message sent to the passenger must be the text just typed.
        List<IMMessage> sent = NimHub.get().getMessages(NimHub.get().getAccount(), passengerNim, SessionTypeEnum.P2P);
        assertEquals("我到路口了", sent.get(sent.size() - 1).getContent());
        NimHub.get().receiveText(passengerNim, NimHub.get().getAccount(), "马上到");
        TestApp.idle(300);
        assertTrue(Drivers.shows(d.findViewById(R.id.msg_content_container), "马上到"));
        // on the car, then off with the coupon offered
        Drivers.post(p, "passenger/takeoncar", "{}");
        View off = d.findViewById(R.id.take_off_layout);
        assertTrue("take-off button", TestApp.idleUntil(() -> off.getVisibility() == View.VISIBLE, 15000));
        d.findViewById(R.id.return_info_layout).performClick();         // from the chat back to the passenger's card
        assertTrue(off.isShown());
        off.performClick();
        Dialog confirm = Drivers.dialogWith(R.id.confirm_layout);
        confirm.findViewById(R.id.confirm_layout).performClick();
        // Confirming the drop-off leads, after a server call, to the carbon screen.
        assertTrue(TestApp.idleUntil(() -> shadowOf(d).peekNextStartedActivity() != null, 8000));
        Intent carbon = shadowOf(d).getNextStartedActivity();
        assertEquals(CarbonConsumeActivity.class.getName(), carbon.getComponent().getClassName());
        assertFalse("下车 goes with the passenger", off.isShown());
        Activity c = Robolectric.buildActivity(CarbonConsumeActivity.class, carbon).setup().get();
        c.findViewById(R.id.carbon_share).performClick();
        assertTrue(TestApp.idleUntil(() -> OnekeyShare.getLastShown() != null, 5000));
        // After the drop-off and share, the passenger's status must read 5.
        JsonObject status = Drivers.post(p, "passenger/marchstatus", "{}").getAsJsonObject("data");
        assertEquals(5, status.get("status").getAsInt());
        // the record names the drop-off place, and the driver's coupon is used
        JsonObject record = Drivers.post("record/recordlist", "{\"role\":\"driver\"}").getAsJsonObject("data")
                .getAsJsonArray("records").get(0).getAsJsonObject();
        assertTrue(record.get("endLocation").getAsString().length() > 0);
        assertEquals(1, Drivers.post("coupon/list", "{}").getAsJsonObject("data").getAsJsonArray("used").size());
        endTrip(d);
    }

    @Test
    public void driverCancelsWithAReasonAndAPassengerCancelsToo() {
        DriverNaviActivity d = drive("13990002002");
        // The cancel dialog lists reasons from the local table, so they are stored before it
        // opens.
        Drivers.keepReasons();
        String p = passengerTakes("13990002102");
        View card = d.findViewById(R.id.navi_passenger_info_layout);
        assertTrue("passenger card", TestApp.idleUntil(() -> card.getVisibility() == View.VISIBLE
                && ((TextView) d.findViewById(R.id.driver_name)).getText().length() > 0, 20000));
        // the driver cancels: "乘客太远了"
        d.findViewById(R.id.cancel_route_layout).performClick();
        Dialog cancel = Drivers.dialogWith(R.id.reason_list);
        ListView reasons = cancel.findViewById(R.id.reason_list);
        // The row view is inflated afresh and passed as the clicked view, for position 1 with id
        // 1.
        reasons.performItemClick(reasons.getAdapter().getView(1, null, reasons), 1, 1);
        cancel.findViewById(R.id.confirm_layout).performClick();
        assertTrue(TestApp.idleUntil(() -> card.getVisibility() != View.VISIBLE, 5000));
        JsonObject heard = Drivers.post(p, "passenger/marchstatus", "{}").getAsJsonObject("data");
        // The passenger hears status -1 with the text of the reason chosen at position 1.
        assertEquals(-1, heard.get("status").getAsInt());
        assertEquals("司机觉得距离太远，无法接送", heard.get("reason").getAsString());
        // another passenger takes him, then cancels: "已找到其他车辆"
        String q = passengerTakes("13990002103");
        assertTrue("second passenger", TestApp.idleUntil(() -> card.getVisibility() == View.VISIBLE, 20000));
        TestApp.idle(500);
        // The passenger rejects the driver with rejectId "3". The driver's dialog must then show
        // "乘客已找到其他车辆" (the passenger found another car).
        Drivers.post(q, "passengerspecial/rejecttake", "{\"rejectId\":\"3\"}");
        Dialog told = Drivers.dialogWith(R.id.reason_content);
        assertEquals("乘客已找到其他车辆", ((TextView) told.findViewById(R.id.reason_content)).getText().toString());
        told.findViewById(R.id.confirm_layout).performClick();
        TestApp.idle(300);
        // After the driver acknowledges the dialog, the passenger card stays hidden.
        assertTrue(card.getVisibility() != View.VISIBLE);
        endTrip(d);
    }
}



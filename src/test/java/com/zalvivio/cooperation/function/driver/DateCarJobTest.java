/*
 * Robolectric test of a driver appointment. The publish helper signs in, saves one route, binds
 * DateService, picks the route on the home date tab, sets a time and hands the picker's result
 * back to home, leaving the tab waiting. One test then lets a backend passenger book the trip,
 * opens the wait screen, chats by text and voice, and starts navigation. The other stops waiting.
 * The home and operate fields are set only by publish, so publish must run first in every test.
 * The @After method stops the bound service's timers between tests.
 */
package com.zalvivio.cooperation.function.driver;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nimlib.sdk.hub.NimHub;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.TestApp;
import com.zalvivio.cooperation.app.DateService;
import com.zalvivio.cooperation.function.HomeActivity;
import com.zalvivio.cooperation.function.driver.datecar.DateWaitActivity;
import com.zalvivio.cooperation.function.driver.match.DriverNaviActivity;
import com.zalvivio.cooperation.function.driver.recordpath.DateRouteRecordActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: an appointment published from a saved route, booked by a passenger, met and driven. */
@RunWith(RobolectricTestRunner.class)
public class DateCarJobTest {

    /**
     * Stops the timers of services bound through Drivers.bind, so that no location task keeps
     * running into the next test.
     */
    @After
    public void stopServices() {
        Drivers.stopServices();
    }

    /**
     * Set by publish and read by the tests afterwards.
     */
    private HomeActivity home;
    private TextView operate;

    /** Home, the date tab, a saved route, a time, published: the tab waits for a passenger. */
    private void publish(String phone) {
        Drivers.signIn(phone, true);
        // For an 11-digit number, substring(7) is the last four digits, so "13990005001" gives
        // plate "D5001", sent as "粤BD5001".
        Drivers.addCar("D" + phone.substring(7));
        Drivers.post("userinfo/addcommonpath", "{\"tag\":\"去北站\",\"startLocation\":\"深圳市民中心\",\"endLocation\":\"深圳北站\","
                + "\"points\":[{\"x\":114.057868,\"y\":22.543099},{\"x\":114.0435,\"y\":22.5764},{\"x\":114.029113,\"y\":22.609725}]}");
        // Bound before home is built, so that the screens' bindService calls get this instance's
        // binder.
        Drivers.bind(DateService.class);
        home = Drivers.home();
        home.findViewById(R.id.date_go_layout).performClick();
        TestApp.idle(300);
        View tab = Drivers.tab(home, DriverHomeFragment.TYPE_DATE);
        RecyclerView saved = tab.findViewById(R.id.record_path_list);
        // Waits for the one saved route posted above.
        assertTrue(TestApp.idleUntil(() -> saved.getAdapter() != null && saved.getAdapter().getItemCount() == 1, 5000));
        // Without a measure and layout pass, the RecyclerView creates no child views and
        // getChildAt(0) would be null.
        saved.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        saved.layout(0, 0, 480, 800);
        saved.getChildAt(0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(DateRouteRecordActivity.class.getName(), pick.intent.getComponent().getClassName());
        DateRouteRecordActivity route = Robolectric.buildActivity(DateRouteRecordActivity.class, pick.intent).setup().get();
        // no time yet
        route.findViewById(R.id.register_layout).performClick();
        android.app.Dialog note = Drivers.dialogWith(R.id.help_info);
        assertEquals("请选择出发时间", ((TextView) note.findViewById(R.id.help_info)).getText().toString());
        note.dismiss();
        TestApp.idle(100);
        route.findViewById(R.id.date_time_layout).performClick();
        // Confirms the time picker's preset value, so that publishing can go ahead.
        shadowOf(route.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.confirm_text).performClick();
        TestApp.idle(100);
        route.findViewById(R.id.register_layout).performClick();
        assertTrue(TestApp.idleUntil(route::isFinishing, 5000));
        // Robolectric does not deliver activity results itself, so the picker's result intent is
        // passed back to home here.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(route).getResultIntent());
        operate = tab.findViewById(R.id.operate_text);
        // "取消等待" (stop waiting) on the operate button shows that the tab now waits for a
        // passenger.
        assertTrue("waiting", TestApp.idleUntil(() -> "取消等待".equals(operate.getText().toString()), 5000));
    }

    @Test
    public void driverPublishesABookedTripChatsAndGoes() {
        publish("13990005001");
        // a passenger books it
        String p = Drivers.other("13990005101");
        // The booking names the driver by phone number, with start and end points on the saved
        // route.
        Drivers.post(p, "appointmentpassenger/passengerchoose", "{\"phoneNumber\":\"13990005001\",\"startX\":114.0506795,"
                + "\"startY\":22.5597655,\"endX\":114.0363,\"endY\":22.593059,\"startTime\":0}");
        // Polls for up to 40 s, until the button turns to "进入预约" (enter the appointment).
        assertTrue("booked", TestApp.idleUntil(() -> "进入预约".equals(operate.getText().toString()), 40000));
        operate.performClick();
        ShadowActivity.IntentForResult waitIntent = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(DateWaitActivity.class.getName(), waitIntent.intent.getComponent().getClassName());
        DateWaitActivity wait = Robolectric.buildActivity(DateWaitActivity.class, waitIntent.intent).setup().get();
        View info = wait.findViewById(R.id.passenger_info_layout);
        // The passenger card must be visible and the name filled in. Both come from a later server
        // reply.
        assertTrue("passenger shown", TestApp.idleUntil(() -> info.getVisibility() == View.VISIBLE
                && ((TextView) wait.findViewById(R.id.driver_name)).getText().length() > 0, 8000));
        assertEquals(4, ((com.amap.api.maps.MapView) wait.findViewById(R.id.mapView)).getMap().getMarkers().size());
        // chat: the passenger writes, the driver answers by text and by voice
        String passengerNim = Drivers.post(p, "v2/info/userinfo", "{}").getAsJsonObject("data")
                .getAsJsonObject("user").getAsJsonObject("info").get("id").getAsString();
        // The fake chat hub delivers a text from the passenger to the signed-in account.
        NimHub.get().receiveText(passengerNim, NimHub.get().getAccount(), "我在门口");
        TestApp.idle(300);
        assertTrue(Drivers.shows(wait.findViewById(R.id.msg_content_container), "我在门口"));
        // Opens the chat input, so that the edit field and send button can be used.
        wait.findViewById(R.id.chat_msg_image).performClick();
        ((EditText) wait.findViewById(R.id.chat_content_edit)).setText("五分钟到");
        TestApp.idle(100);
        wait.findViewById(R.id.send_msg_text).performClick();
        TestApp.idle(300);
        assertTrue(Drivers.shows(wait.findViewById(R.id.msg_content_container), "五分钟到"));
        // The first tap starts recording and shows "点击发送" (tap to send). After 1.5 s the second
        // tap sends the clip, so the last message in the conversation must be audio.
        wait.findViewById(R.id.trigger_record_layout).performClick();
        assertEquals("点击发送", ((TextView) wait.findViewById(R.id.chat_record_text)).getText().toString());
        TestApp.idle(1500);
        wait.findViewById(R.id.trigger_record_layout).performClick();
        TestApp.idle(500);
        List<IMMessage> sent = NimHub.get().getMessages(NimHub.get().getAccount(), passengerNim, SessionTypeEnum.P2P);
        assertEquals(MsgTypeEnum.audio, sent.get(sent.size() - 1).getMsgType());
        // go
        while (shadowOf(wait).getNextStartedActivity() != null) {
            // screens opened before
        }
        // The loop above drains earlier start requests, so the next started activity comes from
        // the go button.
        TestApp.idle(100);
        wait.findViewById(R.id.go_layout).performClick();
        assertTrue(TestApp.idleUntil(() -> shadowOf(wait).peekNextStartedActivity() != null, 5000));
        Intent navi = shadowOf(wait).getNextStartedActivity();
        assertEquals(DriverNaviActivity.class.getName(), navi.getComponent().getClassName());
        // The passenger's trip status is read back from the server after the driver sets off.
        assertEquals(2, Drivers.post(p, "passenger/marchstatus", "{}").getAsJsonObject("data").get("status").getAsInt());
    }

    @Test
    public void driverStopsWaiting() {
        publish("13990005002");
        TestApp.idle(100);
        // While waiting, the operate button stops the wait, and the tab returns to its begin view.
        operate.performClick();
        assertTrue(TestApp.idleUntil(() -> Drivers.tab(home, DriverHomeFragment.TYPE_DATE)
                .findViewById(R.id.begin_view).getVisibility() == View.VISIBLE, 5000));
        // Here the status is read as a string and compared to "0".
        assertEquals("0", Drivers.post("appointmentdriver/marchstatus", "{}").getAsJsonObject("data").get("status").getAsString());
    }
}

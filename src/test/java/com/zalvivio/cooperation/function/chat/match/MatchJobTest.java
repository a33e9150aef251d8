/*
 * Exercises the ride-match flow between a passenger and a driver, with the local app user paired
 * in each test against one or two OtherParty accounts that call the server directly. Passenger
 * tests build PassengerMatchActivity, feed 深圳北站 back as a faked search result, send the request,
 * and let the driver answer with driverspecial/confirmppmatch. Driver tests set up identity and
 * cars on the server, enable the GPS provider and build DriverMatchActivity from the intent made
 * by card. askForARide and card are shared set-up. Before acting, each test signs in and waits for
 * a non-empty NIM id, because matchId values are built from it.
 */
package com.zalvivio.cooperation.function.chat.match;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.zalvivio.cooperation.function.BackendUser;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.TestApp;
import com.zalvivio.cooperation.function.HomeActivity;
import com.zalvivio.cooperation.function.chat.OtherParty;
import com.zalvivio.cooperation.function.chat.Screens;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.identity.IdentificationActivity;
import com.zalvivio.cooperation.function.chat.msglist.ChatMsgDetailActivity;
import com.zalvivio.cooperation.function.driver.match.DriverNaviActivity;
import com.zalvivio.cooperation.map.amap.CPMapView;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MatchJobTest {

    @Test
    public void passengerAsksAFriendForARide() {
        OtherParty driver = OtherParty.signIn("13912000301");
        TestApp.signIn("13912000302");
        assertTrue(TestApp.idleUntil(() -> !SharedPreferencesUtil.getNIMId().isEmpty(), 10000));
        // me is the local user's NIM id. The driver's later confirmppmatch call uses it as
        // matchId, so the pending request is keyed by the passenger's account.
        String me = SharedPreferencesUtil.getNIMId();

        // from the chat's match panel
        Intent chatIntent = new Intent().putExtra("contactId", driver.nimAccount).putExtra("nickName", "车主");
        ChatMsgDetailActivity chat = Robolectric.buildActivity(ChatMsgDetailActivity.class, chatIntent).setup().get();
        // Switching to the match panel first brings its trigger into play, and the 100 ms idle
        // lets the switch take effect before the click.
        chat.findViewById(R.id.switch_match_image).performClick();
        TestApp.idle(100);
        chat.findViewById(R.id.trigger_match_layout).performClick();
        // The match screen is built from the intent the chat actually started, so the chat's
        // contactId and nickName extras are what PassengerMatchActivity receives.
        Intent intent = shadowOf(chat).getNextStartedActivity();
        PassengerMatchActivity match = Robolectric.buildActivity(PassengerMatchActivity.class, intent).setup().get();
        TestApp.idle(500);

        // no destination yet: asking does nothing
        match.findViewById(R.id.trigger_match_layout).performClick();
        TestApp.idle(500);
        // match_cancel_layout staying GONE shows that no request went out while the end point was
        // still empty.
        assertEquals(View.GONE, match.findViewById(R.id.match_cancel_layout).getVisibility());

        // a destination, then the request; the screen waits for the driver
        TestApp.idle(100);
        match.findViewById(R.id.trigger_search_layout).performClick();
        Intent search = shadowOf(match).getNextStartedActivity();
        // The search screen is never run. Its RESULT_OK is fed straight back with a title and a
        // "lat,lon" string, 22.609 then 114.029.
        shadowOf(match).receiveResult(search, Activity.RESULT_OK,
                new Intent().putExtra("title", "深圳北站").putExtra("latLon", "22.609,114.029"));
        assertEquals("深圳北站", ((TextView) match.findViewById(R.id.end_point_text)).getText().toString());
        TestApp.idle(100);
        match.findViewById(R.id.trigger_match_layout).performClick();
        // The cancel layout becoming visible marks the waiting state. The request goes through the
        // server, so the test allows up to 10 seconds.
        assertTrue(TestApp.idleUntil(() -> match.findViewById(R.id.match_cancel_layout).getVisibility() == View.VISIBLE, 10000));

        // the driver takes it: the next poll opens the home screen with him
        driver.call("driverspecial/confirmppmatch", "{\"isChoose\":true,\"matchId\":\"" + me + "\",\"gpsX\":114.0,\"gpsY\":22.55}");
        // No click follows the server call, so any activity started now comes from the app picking
        // up the driver's answer.
        assertTrue(TestApp.idleUntil(() -> shadowOf(match).peekNextStartedActivity() != null, 10000));
        Intent home = shadowOf(match).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("passenger", home.getStringExtra("role"));
        assertEquals("深圳北站", home.getStringExtra("endPointName"));
    }

    @Test
    public void driverTakesOneRequestAndDeclinesAnother() {
        OtherParty passenger = OtherParty.signIn("13912000311");
        OtherParty other = OtherParty.signIn("13912000312");
        TestApp.signIn("13912000313");
        assertTrue(TestApp.idleUntil(() -> !SharedPreferencesUtil.getNIMId().isEmpty(), 10000));
        String me = SharedPreferencesUtil.getNIMId();
        // mine wraps the local user's token and NIM id, so server data for this user can be set up
        // without going through screens.
        OtherParty mine = new OtherParty(SharedPreferencesUtil.getStringValue("token"), me);
        // Identity and then two cars are registered, and the car dialog is later expected to list
        // exactly those 2 entries.
        mine.call("userinfo/modifyauthinfo", "{\"surname\":\"李\",\"givenName\":\"明\",\"idNumber\":\"" + BackendUser.idNumber("44030519900101313") + "\"}");
        mine.call("userinfo/addcarinfo", "{\"carInfoId\":\"101\",\"carLicense\":\"粤B12313\",\"carColor\":\"白色\",\"carType\":\"1\"}");
        mine.call("userinfo/addcarinfo", "{\"carInfoId\":\"102\",\"carLicense\":\"粤B22313\",\"carColor\":\"黑色\",\"carType\":\"1\"}");
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // a request: its route on the map, a car chosen, accepted, navigation
        String path = "{\"matchId\":\"" + me + "\",\"startX\":113.943,\"startY\":22.540,\"endX\":114.057,\"endY\":22.543}";
        passenger.call("passengerspecial/pppassengerpath", path);
        DriverMatchActivity match = Robolectric.buildActivity(DriverMatchActivity.class, card(passenger.nimAccount)).setup().get();
        CPMapView map = match.findViewById(R.id.mapView);
        // One polyline and two markers show that the passenger's route was fetched and drawn
        // before confirm is pressed.
        assertTrue(TestApp.idleUntil(() -> map.getMap().getPolylines().size() == 1 && map.getMap().getMarkers().size() == 2, 10000));
        TestApp.idle(500);
        match.findViewById(R.id.confirm_text).performClick();
        // The dialog appears only after the screen's checks, so the wait also requires that the
        // latest dialog actually contains car_list.
        assertTrue(TestApp.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.car_list) != null, 10000));
        Dialog cars = ShadowDialog.getLatestDialog();
        ListView list = cars.findViewById(R.id.car_list);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the second car, 粤B22313, and choosing it accepts the ride and opens
        // navigation.
        shadowOf(list).performItemClick(1);
        assertTrue(TestApp.idleUntil(() -> shadowOf(match).peekNextStartedActivity() != null, 10000));
        assertEquals(DriverNaviActivity.class.getName(), shadowOf(match).getNextStartedActivity().getComponent().getClassName());
        // The acceptance is also checked from the passenger's side: passenger/marchstatus must
        // report status 2.
        assertEquals(2, passenger.call("passenger/marchstatus", "{}").getAsJsonObject("data").get("status").getAsInt());

        // another request declined: the screen closes and his request is gone
        other.call("passengerspecial/pppassengerpath", path);
        DriverMatchActivity second = Robolectric.buildActivity(DriverMatchActivity.class, card(other.nimAccount)).setup().get();
        TestApp.idle(200);
        second.findViewById(R.id.cancel_text).performClick();
        assertTrue(TestApp.idleUntil(second::isFinishing, 10000));
        // Declining the same request again from the server returns 拼车请求已失效, which proves the
        // screen's decline had already removed it.
        assertEquals("拼车请求已失效", mine.call("driverspecial/confirmppmatch",
                "{\"isChoose\":false,\"matchId\":\"" + other.nimAccount + "\"}").get("msg").getAsString());
    }

    /** The signed-in passenger asks the driver for a ride to 深圳北站 and waits for his answer. */
    private static ActivityController<PassengerMatchActivity> askForARide(OtherParty driver, String phone) {
        // Returns the controller rather than the activity so that a caller can run the lifecycle,
        // as aMatchAfterThePassengerLeftOpensNothing does to destroy the screen. Unlike the chat
        // route, the intent here carries only contactId.
        TestApp.signIn(phone);
        assertTrue(TestApp.idleUntil(() -> !SharedPreferencesUtil.getNIMId().isEmpty(), 10000));
        ActivityController<PassengerMatchActivity> controller = Robolectric.buildActivity(PassengerMatchActivity.class,
                new Intent().putExtra("contactId", driver.nimAccount)).setup();
        PassengerMatchActivity match = controller.get();
        TestApp.idle(500);
        match.findViewById(R.id.trigger_search_layout).performClick();
        // The search result is faked the same way as in passengerAsksAFriendForARide, with the
        // same title and "lat,lon" string.
        shadowOf(match).receiveResult(shadowOf(match).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("title", "深圳北站").putExtra("latLon", "22.609,114.029"));
        TestApp.idle(100);
        match.findViewById(R.id.trigger_match_layout).performClick();
        assertTrue(TestApp.idleUntil(() -> match.findViewById(R.id.match_cancel_layout).getVisibility() == View.VISIBLE, 10000));
        TestApp.idle(100);
        return controller;
    }

    @Test
    public void passengerCancelsWhileWaiting() {
        OtherParty driver = OtherParty.signIn("13912000321");
        PassengerMatchActivity match = askForARide(driver, "13912000322").get();
        String me = SharedPreferencesUtil.getNIMId();
        match.findViewById(R.id.cancel_match_text).performClick();
        assertEquals(View.GONE, match.findViewById(R.id.match_cancel_layout).getVisibility());
        assertEquals(View.VISIBLE, match.findViewById(R.id.trigger_match_layout).getVisibility());
        // The 1000 ms idle lets the cancellation reach the server before the driver tries to
        // accept.
        TestApp.idle(1000);
        assertEquals("拼车请求已失效", driver.call("driverspecial/confirmppmatch",
                "{\"isChoose\":true,\"matchId\":\"" + me + "\"}").get("msg").getAsString());
        // The 3500 ms idle gives the app time to react to the server. Finding no started activity
        // shows that the rejected acceptance opened nothing.
        TestApp.idle(3500);
        assertEquals(null, shadowOf(match).peekNextStartedActivity());
    }

    @Test
    public void aMatchAfterThePassengerLeftOpensNothing() {
        OtherParty driver = OtherParty.signIn("13912000341");
        ActivityController<PassengerMatchActivity> controller = askForARide(driver, "13912000342");
        PassengerMatchActivity match = controller.get();
        String me = SharedPreferencesUtil.getNIMId();
        match.findViewById(R.id.return_layout).performClick();
        // The screen is destroyed before the driver accepts, so any later acceptance would meet a
        // screen that is already gone.
        controller.pause().stop().destroy();
        driver.call("driverspecial/confirmppmatch", "{\"isChoose\":true,\"matchId\":\"" + me + "\"}");
        TestApp.idle(3500);
        // Finding no started activity means the destroyed screen did not open the home screen when
        // the driver accepted.
        assertEquals(null, shadowOf(match).peekNextStartedActivity());
    }

    @Test
    public void driverWithoutIdentityOrCarIsSentToProvideThem() {
        OtherParty passenger = OtherParty.signIn("13912000331");
        TestApp.signIn("13912000332");
        assertTrue(TestApp.idleUntil(() -> !SharedPreferencesUtil.getNIMId().isEmpty(), 10000));
        String me = SharedPreferencesUtil.getNIMId();
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // This driver has no identity and no car on the server yet, which is the state the first
        // confirm runs into.
        DriverMatchActivity match = Robolectric.buildActivity(DriverMatchActivity.class, card(passenger.nimAccount)).setup().get();
        TestApp.idle(500);

        // no identity yet: to the identification screen
        match.findViewById(R.id.confirm_text).performClick();
        assertTrue(TestApp.idleUntil(() -> shadowOf(match).peekNextStartedActivity() != null, 10000));
        assertEquals(IdentificationActivity.class.getName(), shadowOf(match).getNextStartedActivity().getComponent().getClassName());

        // identity but no car: asked to add one
        new OtherParty(SharedPreferencesUtil.getStringValue("token"), me).call("userinfo/modifyauthinfo",
                "{\"surname\":\"王\",\"idNumber\":\"" + BackendUser.idNumber("44030519900101332") + "\"}");
        TestApp.idle(100);
        match.findViewById(R.id.confirm_text).performClick();
        assertTrue(TestApp.idleUntil(() -> Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("暂不添加"), 10000));
        // The add-car prompt is only offered: nothing is started while the dialog with 暂不添加 is
        // showing.
        assertEquals(null, shadowOf(match).peekNextStartedActivity());
    }

    /** What the chat's match card hands to the driver's screen. */
    static Intent card(String contactId) {
        // LatLng takes latitude first, so LatLng(22.540, 113.943) matches startY 22.540 and startX
        // 113.943 in the path that driverTakesOneRequestAndDeclinesAnother posts.
        return new Intent().putExtra("nickName", "乘客").putExtra("contactId", contactId)
                .putExtra("startPoint", new LatLng(22.540, 113.943)).putExtra("endPoint", new LatLng(22.543, 114.057));
    }

    /** An identity card number with its check digit. */
}

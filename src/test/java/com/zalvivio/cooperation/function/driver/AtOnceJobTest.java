/*
 * Tests the driver's go-now path, using Drivers for sign-in, adding cars, picking a destination,
 * finding dialogs and posting to the server. Each test signs in a different number and then
 * follows MultipleRouteActivity to whichever screen the driver's state leads to: car choice,
 * identification, add-car or navigation. signIn's second argument is false only in the test that
 * expects the identification screen. The last test opens the introduction from the home screen and
 * counts its pages.
 */
package com.zalvivio.cooperation.function.driver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.TestApp;
import com.zalvivio.cooperation.function.HomeActivity;
import com.zalvivio.cooperation.function.driver.choseroute.MultipleRouteActivity;
import com.zalvivio.cooperation.function.driver.match.DriverNaviActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar.AddCarActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.identity.IdentificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: go now, from the driver's home to the drive. */
@RunWith(RobolectricTestRunner.class)
public class AtOnceJobTest {

    @Test
    public void driverPicksADestinationARouteAndOneOfTwoCarsAndDrives() {
        Drivers.signIn("13990001001", true);
        Drivers.addCar("A1001");
        Drivers.addCar("A1002");
        MultipleRouteActivity routes = Drivers.routesTo("深圳北站");
        Dialog cars = Drivers.dialogWith(R.id.car_list);
        ListView carList = cars.findViewById(R.id.car_list);
        assertEquals(2, carList.getAdapter().getCount());
        // Position 1 is the second car added, A1002, which the server later reports as 粤BA1002.
        shadowOf(carList).performItemClick(1);
        Intent navi = shadowOf(routes).getNextStartedActivity();
        assertEquals(DriverNaviActivity.class.getName(), navi.getComponent().getClassName());
        assertEquals(1, navi.getIntExtra("uiParam", 0));
        // The idle lets the car choice reach the server before the user info is read back.
        TestApp.idle(500);
        assertEquals("粤BA1002", Drivers.post("v2/info/userinfo", "{}").getAsJsonObject("data")
                .getAsJsonObject("user").getAsJsonObject("car").get("carLicense").getAsString());
    }

    @Test
    public void withoutIdentityTheCarButtonOpensIdentification() {
        Drivers.signIn("13990001002", false);
        MultipleRouteActivity routes = Drivers.routesTo("深圳北站");
        // No click is made here; the route screen starts identification by itself once it sees the
        // missing identity.
        assertTrue(TestApp.idleUntil(() -> shadowOf(routes).peekNextStartedActivity() != null, 5000));
        assertEquals(IdentificationActivity.class.getName(),
                shadowOf(routes).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutACarTheDriverAddsOneAndDrivesIt() {
        Drivers.signIn("13990001003", true);
        MultipleRouteActivity routes = Drivers.routesTo("深圳北站");
        // The dialog's confirm starts AddCarActivity for a result, so the request is taken with
        // getNextStartedActivityForResult.
        Drivers.dialogWith(R.id.confirm_layout).findViewById(R.id.confirm_layout).performClick();
        ShadowActivity.IntentForResult add = shadowOf(routes).getNextStartedActivityForResult();
        assertEquals(AddCarActivity.class.getName(), add.intent.getComponent().getClassName());
        // the add-car screen as a user fills it: model, plate prefix and number, colour, plate type
        ActivityController<AddCarActivity> c = Robolectric.buildActivity(AddCarActivity.class, add.intent).setup();
        AddCarActivity addCar = c.get();
        TestApp.idle(500);
        addCar.findViewById(R.id.carBrand_layout).performClick();
        ShadowActivity.IntentForResult brand = shadowOf(addCar).getNextStartedActivityForResult();
        // The brand picker is never run; its result is fed back with tagId 101.
        shadowOf(addCar).receiveResult(brand.intent, Activity.RESULT_OK, new Intent().putExtra("tagId", "101"));
        addCar.findViewById(R.id.select_license_text).performClick();
        // The plate-prefix popup is confirmed with whatever it shows first, which is why the final
        // check only uses endsWith.
        shadowOf(addCar.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.confirm_text).performClick();
        ((TextView) addCar.findViewById(R.id.drivingLicense_value)).setText("A1003");
        addCar.findViewById(R.id.car_color_layout).performClick();
        ListView colors = shadowOf(addCar.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.colors_lv);
        // The list is in a popup, so the click passes a view built by the adapter for position 0,
        // the first colour.
        colors.performItemClick(colors.getAdapter().getView(0, null, colors), 0, 0);
        addCar.findViewById(R.id.car_type_layout).performClick();
        shadowOf(addCar.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.blue_text).performClick();
        addCar.findViewById(R.id.identify_layout).performClick();
        assertTrue(TestApp.idleUntil(() -> shadowOf(addCar).getResultIntent() != null, 5000));
        assertTrue(shadowOf(addCar).getResultIntent().getBooleanExtra("isAdd", false));
        // The add-car result is handed back to the route screen by hand, and the route screen then
        // goes on to navigation.
        shadowOf(routes).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(addCar).getResultIntent());
        Intent navi = shadowOf(routes).getNextStartedActivity();
        assertEquals(DriverNaviActivity.class.getName(), navi.getComponent().getClassName());
        TestApp.idle(500);
        assertTrue(Drivers.post("v2/info/userinfo", "{}").getAsJsonObject("data").getAsJsonObject("user")
                .getAsJsonObject("car").get("carLicense").getAsString().endsWith("A1003"));
    }

    @Test
    public void introductionShowsTheSixDriverTips() {
        Drivers.signIn("13990001004", true);
        HomeActivity home = Drivers.home();
        home.findViewById(R.id.d_introduce).performClick();
        Intent tips = shadowOf(home).getNextStartedActivity();
        assertEquals(GuideTipActivity.class.getName(), tips.getComponent().getClassName());
        Activity guide = Robolectric.buildActivity(GuideTipActivity.class, tips).setup().get();
        android.view.ViewGroup banner = guide.findViewById(R.id.banner_guide_foreground);
        // The banner's first child is a ViewPager, and its adapter must hold six pages.
        assertEquals(6, ((android.support.v4.view.ViewPager) banner.getChildAt(0)).getAdapter().getCount());
    }
}

package com.zalvivio.cooperation.function.driver;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zalvivio.cooperation.function.BackendUser;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.TestApp;
import com.zalvivio.cooperation.function.HomeActivity;
import com.zalvivio.cooperation.function.driver.chosedest.SelectDestinationActivity;
import com.zalvivio.cooperation.function.driver.choseroute.MultipleRouteActivity;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the driver job tests share: a signed-in driver with identity and cars, and the home screen. */
final class Drivers {
    private Drivers() {
    }

    /** Signs in through LoginActivity; with identity true the account also sends a valid ID number. */
    static void signIn(String phone, boolean identity) {
        TestApp.signIn(phone);
        if (identity) {
            post("userinfo/modifyauthinfo", "{\"surname\":\"王\",\"givenName\":\"师傅\",\"idNumber\":\""
                    + idNumber(phone) + "\"}");
        }
    }

    /** Adds a car the review passes (plate "粤B" + five characters); answers its id. */
    static String addCar(String plate) {
        JsonObject d = post("userinfo/addcarinfo", "{\"carInfoId\":\"101\",\"carColor\":\"白色\",\"carLicense\":\"粤B"
                + plate + "\",\"carType\":\"0\"}").getAsJsonObject("data");
        return d.get("carId").getAsString();
    }

    /** A call to the backend as the signed-in account; answers the whole reply. */
    static JsonObject post(String path, String json) {
        return post(SharedPreferencesUtil.getStringValue("token"), path, json);
    }

    /**
     * Another person (a passenger) on his own phone: registers through the backend and sends an
     * identity; answers his token.
     */
    static String other(String phone) {
        String token = BackendUser.signIn(phone).token;
        post(token, "userinfo/modifyauthinfo", "{\"surname\":\"李\",\"givenName\":\"乘客\",\"idNumber\":\""
                + idNumber(phone) + "\"}");
        return token;
    }

    static String idNumber(String phone) {
        return BackendUser.idNumber("440305" + "1990" + "0101" + phone.substring(phone.length() - 3));
    }

    static JsonObject post(String token, String path, String json) {
        return BackendUser.call(path, token, json);
    }

    /** Waits for a shown dialog holding the view id; answers it (null when none came). */
    static Dialog dialogWith(int viewId) {
        Dialog[] found = new Dialog[1];
        TestApp.idleUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(viewId) != null) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        }, 8000);
        return found[0];
    }

    /** The home screen in driver mode, as the app opens it after sign-in. */
    static HomeActivity home() {
        Bundle b = new Bundle();
        b.putString("role", "driver");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtras(b);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, i).setup().get();
        TestApp.idle(300);
        return home;
    }
    /** Home, destination search, routes, then the car button; answers the screen it opened. */
    static MultipleRouteActivity routesTo(String place) {
        HomeActivity home = home();
        assertNotNull("first-use tip on the destination button",
                home.findViewById(com.zalvivio.havonor.highlight.R.id.high_light_view));
        home.findViewById(R.id.dest_trigger_layout).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectDestinationActivity.class.getName(), next.getComponent().getClassName());
        Activity dest = Robolectric.buildActivity(SelectDestinationActivity.class, next).setup().get();
        ((EditText) dest.findViewById(R.id.search_edit)).setText(place);
        ListView list = dest.findViewById(R.id.search_list);
        assertTrue(TestApp.idleUntil(() -> list.getAdapter().getCount() > 0, 5000));
        shadowOf(list).performItemClick(0);
        next = shadowOf(dest).getNextStartedActivity();
        assertEquals(MultipleRouteActivity.class.getName(), next.getComponent().getClassName());
        MultipleRouteActivity routes = Robolectric.buildActivity(MultipleRouteActivity.class, next).setup().get();
        LinearLayout tabs = routes.findViewById(R.id.mHomeRadioGroup);
        assertTrue("routes drawn", TestApp.idleUntil(() -> tabs.getChildCount() > 0, 5000));
        assertTrue(tabs.getChildCount() <= 3);
        routes.findViewById(R.id.select_route).performClick();
        return routes;
    }

    private static final java.util.List<android.app.Service> BOUND = new java.util.ArrayList<>();

    /** The services' timers stop with the test (on a device they stop with the process). */
    static void stopServices() {
        for (android.app.Service s : BOUND) {
            if (s instanceof com.zalvivio.cooperation.app.LocationService) {
                ((com.zalvivio.cooperation.app.LocationService) s).stopLocationTask();
            } else if (s instanceof com.zalvivio.cooperation.app.DateService) {
                ((com.zalvivio.cooperation.app.DateService) s).stopLocationTask();
            } else if (s instanceof com.zalvivio.cooperation.function.driver.recordpath.RouteRecordService) {
                ((com.zalvivio.cooperation.function.driver.recordpath.RouteRecordService) s).stopUploadLocation();
            }
        }
        BOUND.clear();
    }

    /** Android binds the app's services in process: each binder the service itself gives. */
    static <T extends android.app.Service> T bind(Class<T> cls) {
        T service = Robolectric.setupService(cls);
        BOUND.add(service);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(RuntimeEnvironment.getApplication(), cls), service.onBind(intent));
        return service;
    }

    /** Whether a TextView under root shows the text. */
    static boolean shows(android.view.View root, String text) {
        if (root instanceof android.widget.TextView) {
            return text.equals(((android.widget.TextView) root).getText().toString());
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (shows(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static com.google.gson.JsonArray serverPaths() {
        return Drivers.post("userinfo/getcommonpaths", "{}").getAsJsonObject("data").getAsJsonArray("paths");
    }

    static android.view.View tab(HomeActivity home, String type) {
        android.support.v4.app.Fragment d = home.getSupportFragmentManager().findFragmentByTag(HomeActivity.D_MODE);
        return d.getChildFragmentManager().findFragmentByTag(type).getView();
    }


    /**
     * The cancel reasons as sign-in stores them (info/rejectreasonlist into ReasonHelper). The
     * reply often comes after LoginActivity has closed, and MyJsonHttpResponseHandler drops it
     * then, so the test stores what the server answers the same way.
     */
    static void keepReasons() {
        com.zalvivio.cooperation.db.ReasonHelper h = new com.zalvivio.cooperation.db.ReasonHelper(RuntimeEnvironment.getApplication());
        h.createReasonTable();
        for (com.google.gson.JsonElement e : post("info/rejectreasonlist", "{}").getAsJsonObject("data").getAsJsonArray("rejectReasons")) {
            JsonObject o = e.getAsJsonObject();
            com.zalvivio.cooperation.function.driver.match.cancel.RejectReason r = new com.zalvivio.cooperation.function.driver.match.cancel.RejectReason();
            r.setRejectId(o.get("id").getAsString());
            r.setMessageFrom(o.get("messageFrom").getAsString());
            r.setMessageTo(o.get("messageTo").getAsString());
            r.setIsDefault(o.get("isDefault").getAsInt());
            r.setRole(o.get("role").getAsString());
            h.insertReason(r);
        }
    }
}

package com.zalvivio.cooperation.function.sidemenu;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.TestApp;
import com.zalvivio.cooperation.function.HomeActivity;
import com.zalvivio.cooperation.util.ToastUtil;

import android.widget.TextView;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the me-menu job tests share: a signed-in user on the home screen who opens the me menu. */
public final class MeJobs {
    private MeJobs() {
    }

    /** Signs phone in, opens the home screen and taps its personal entry; returns the me menu. */
    public static MeMenuActivity openHub(String phone) {
        TestApp.signIn(phone);
        Intent home = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), HomeActivity.class);
        home.putExtras(new Bundle());
        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        TestApp.idle(300);
        homeActivity.findViewById(R.id.info_layout).performClick();
        Intent next = shadowOf(homeActivity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MeMenuActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MeMenuActivity.class, next).setup().get();
    }

    /** The backend's store, to read what a job left there (the backend runs in this process). */
    public static carpool.backend.Store store() {
        try {
            java.lang.reflect.Field f = com.zalvivio.cooperation.TestServer.class.getDeclaredField("server");
            f.setAccessible(true);
            return ((carpool.backend.CarpoolServer) f.get(null)).store();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of a view and its children, joined by "|". */
    public static String texts(android.view.View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                sb.append(texts(g.getChildAt(i))).append('|');
            }
        }
        return sb.toString();
    }

    /** Taps a view (ButterKnife ignores a second tap until the main looper has run). */
    public static void click(Activity on, int viewId) {
        shadowOf(Looper.getMainLooper()).idle();
        on.findViewById(viewId).performClick();
    }

    /**
     * The message of the note the app made last with ToastUtil (a CommonDialog; it is only shown
     * on an AppCompatActivity, so it is read from ToastUtil whether shown or not); null if none.
     */
    public static String lastNote() {
        try {
            java.lang.reflect.Field f = ToastUtil.class.getDeclaredField("dialog");
            f.setAccessible(true);
            Dialog d = (Dialog) f.get(null);
            if (d == null) {
                return null;
            }
            TextView t = d.findViewById(R.id.help_info);
            return t == null ? null : t.getText().toString();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the view and starts the screen the app asked for, checking its class. */
    public static <T extends Activity> T open(Activity from, int viewId, Class<T> expected) {
        click(from, viewId);
        return follow(from, expected);
    }

    /** Starts the screen that from asked for last, checking its class. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return start(expected, next);
    }

    /** Starts a screen from the Intent the app made for it. */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}

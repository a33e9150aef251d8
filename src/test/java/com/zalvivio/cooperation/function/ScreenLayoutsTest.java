/*
 * Builds four screens under Robolectric and checks that their layouts supply the views their code
 * looks up. It covers the login form's fields, the notice screen's switch between its two tab
 * fragments, and the back button of two screens whose views are bound by binding classes. The test
 * server must be running because the about screen fills its texts from a backend reply, which the
 * test polls for.
 */
package com.zalvivio.cooperation.function;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.TestApp;
import com.zalvivio.cooperation.TestServer;
import com.zalvivio.cooperation.function.forest.StepSettingActivity;
import com.zalvivio.cooperation.function.login.LoginActivity;
import com.zalvivio.cooperation.function.notification.BroadcastFragment;
import com.zalvivio.cooperation.function.notification.MessageActivity;
import com.zalvivio.cooperation.function.notification.PrivateLetterFragment;
import com.zalvivio.cooperation.function.sidemenu.setting.aboutus.AboutCarPoolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A sample of screens inflates its layout and finds (or binds) the views its code uses. */
@RunWith(RobolectricTestRunner.class)
public class ScreenLayoutsTest {

    /**
     * Casts without checking, so a wrong id fails with a ClassCastException or
     * NullPointerException rather than an assertion message.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void tapBack(Activity activity) {
        // Clicks the shared back area, then drains the main looper so posted work runs before the
        // check that the screen is finishing.
        activity.findViewById(R.id.return_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void screensFindTheirViews() {
        // The server and granted permissions are set up before any screen is built, so screens
        // that call the backend or check permissions while starting find them ready.
        TestServer.ensure();
        TestApp.grantPermissions();

        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Only the presence of each view is checked, not its type or contents.
        for (int id : new int[]{R.id.phone_value, R.id.identify_value, R.id.identify_name, R.id.check_iv,
                R.id.signin_bt, R.id.rule_protocol, R.id.wait_layout}) {
            assertNotNull(login.findViewById(id));
        }

        MessageActivity message = Robolectric.buildActivity(MessageActivity.class).setup().get();
        assertEquals("通知", text(message, R.id.title_name));
        assertTrue(message.getSupportFragmentManager().findFragmentById(R.id.tab_container) instanceof BroadcastFragment);
        // Switching tabs replaces the fragment in tab_container; idling the looper lets that
        // transaction commit before the check.
        message.findViewById(R.id.personal_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(message.getSupportFragmentManager().findFragmentById(R.id.tab_container) instanceof PrivateLetterFragment);

        // committed StepSettingActivity_ViewBinding binds the back button
        StepSettingActivity step = Robolectric.buildActivity(StepSettingActivity.class).setup().get();
        assertEquals("设置", text(step, R.id.title_name));
        tapBack(step);

        // generated AboutCarPoolActivity_ViewBinding: bound views filled from the backend
        AboutCarPoolActivity about = Robolectric.buildActivity(AboutCarPoolActivity.class).setup().get();
        // Polls for up to 5000 ms while the backend reply arrives. The phone text is read only
        // after wei_bo is filled, so both come from the same reply.
        assertTrue(TestApp.idleUntil(() -> "@拼车出行".equals(text(about, R.id.wei_bo)), 5000));
        assertEquals("400-000-0000", text(about, R.id.phone1));
        tapBack(about);
    }
}

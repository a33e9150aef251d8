/*
 * Robolectric tests of sign-in and session handling, run against the test server. TestApp.signIn
 * drives a login and returns the Intent the app starts next, and its target depends on whether the
 * backend user has identity. The other tests build LoginActivity directly after TestServer.ensure,
 * adding TestApp.grantPermissions where codes are sent. Results are read from
 * SharedPreferencesUtil, the ReasonHelper database, ShadowToast and the app's message dialog
 * through shownMessage. Preferences are cleared first so that a token or authStatus from another
 * test cannot leak in.
 */
package com.zalvivio.cooperation.function.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.TestApp;
import com.zalvivio.cooperation.TestServer;
import com.zalvivio.cooperation.db.ReasonHelper;
import com.zalvivio.cooperation.function.BackendUser;
import com.zalvivio.cooperation.function.GuideActivity;
import com.zalvivio.cooperation.function.HomeActivity;
import com.zalvivio.cooperation.function.PermissionsActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.identity.IdentificationActivity;
import com.zalvivio.cooperation.http.HttpClient;
import com.zalvivio.cooperation.http.HttpConstant;
import com.zalvivio.cooperation.http.MyJsonHttpResponseHandler;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    /** SharedPreferencesUtil keeps the preferences of the first test's application: start clean. */
    @Before
    public void forgetEarlierUsers() {
        // Runs before every test, so the token, authStatus and place values asserted below are
        // only those this test writes.
        SharedPreferencesUtil.clear();
    }

    @Test
    public void newUserSignsInAndIsSentToIdentification() {
        // A phone the backend has not seen. After sign-in the next screen is identity
        // verification, authStatus is 0 and passengerTip is true.
        Intent next = TestApp.signIn("13900000001");
        assertNotNull(next);
        assertEquals(IdentificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13900000001", SharedPreferencesUtil.getStringValue("phoneNumber"));
        assertEquals(0, SharedPreferencesUtil.getIntValue("authStatus"));
        assertTrue(SharedPreferencesUtil.getBooleanValue("passengerTip"));
    }

    @Test
    public void knownUserGetsProfileCommonPlacesAndReasonsAndGoesHome() {
        // authenticate() gives this backend user identity before the app signs in. The app then
        // stores authStatus 2 and the surname, and opens HomeActivity.
        BackendUser user = BackendUser.signIn("13970000201").authenticate();
        // Places are sent with x as longitude and y as latitude.
        user.ok("userinfo/modifycommonloaction", "{\"homeName\":\"深圳北站\",\"homeLocationX\":114.029113,"
                + "\"homeLocationY\":22.609725,\"companyName\":\"深圳市民中心\",\"companyLocationX\":114.057868,"
                + "\"companyLocationY\":22.543099}");

        Intent next = TestApp.signIn(user.phone);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, SharedPreferencesUtil.getIntValue("authStatus"));
        assertEquals("张", SharedPreferencesUtil.getStringValue("surname"));
        assertFalse(SharedPreferencesUtil.getBooleanValue("passengerTip"));
        // Common places arrive after signIn has returned, so the test waits up to 5000 ms for
        // homeLocation to be filled.
        assertTrue(TestApp.idleUntil(() -> !SharedPreferencesUtil.getStringValue("homeLocation").isEmpty(), 5000));
        // Read where its readers (common places, destination choice) read it.
        assertEquals("深圳北站", SharedPreferencesUtil.getStringValue("homeLocation"));
        // homeLatLon is stored latitude first: y 22.609725 and then x 114.029113, the reverse of
        // the request's x,y order.
        assertEquals("22.609725,114.029113", SharedPreferencesUtil.getStringValue("homeLatLon"));
        assertEquals("深圳市民中心", SharedPreferencesUtil.getStringValue("workLocation"));
        ReasonHelper reasons = new ReasonHelper(RuntimeEnvironment.getApplication());
        assertTrue(TestApp.idleUntil(() -> {
            // While the download is in flight the table may not exist yet. The resulting
            // SQLiteException counts as not ready, so idleUntil keeps polling instead of failing.
            try {
                return reasons.isReasonExists("1");
            } catch (SQLiteException notYetCreated) {
                return false;
            }
        }, 5000));
        // Both roles' reason lists must be filled, not only the row with id 1.
        assertFalse(reasons.queryReasons("passenger").isEmpty());
        assertFalse(reasons.queryReasons("driver").isEmpty());
    }

    @Test
    public void theCodeComesBySmsAndIsNotFilledIn() {
        TestServer.ensure();
        // Permissions are granted up front. Without them LoginActivity starts PermissionsActivity,
        // as anInterruptedPermissionRequestGrantsNothing shows.
        TestApp.grantPermissions();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone_value)).setText("13900000002");
        // Codes already recorded for this phone are counted, so the wait below needs a new one and
        // not any leftover.
        int sent = TestApp.smsCodes("13900000002").size();
        login.findViewById(R.id.identify_name).performClick();
        assertTrue(TestApp.idleUntil(() -> TestApp.smsCodes("13900000002").size() > sent, 10000));
        // After the code has arrived, another 500 ms gives any auto-fill the chance to run. The
        // field must still be empty.
        TestApp.idle(500);
        assertEquals("", ((EditText) login.findViewById(R.id.identify_value)).getText().toString());
    }

    /** The app shows its messages in a dialog (ToastUtil). */
    private static String shownMessage() {
        // Takes the latest dialog and dismisses it after reading. If no new message came, the next
        // call gets the same dialog and fails on isShowing instead of returning stale text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(R.id.help_info)).getText().toString();
        dialog.dismiss();
        return text;
    }

    @Test
    public void anInterruptedPermissionRequestGrantsNothing() {
        TestServer.ensure();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Without granted permissions, LoginActivity starts PermissionsActivity. That intent is
        // replayed to build the activity.
        Intent ask = shadowOf(login).getNextStartedActivity();
        PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get();
        // Empty permission and result arrays, as when a request is interrupted, must count as
        // denial.
        permissions.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertEquals(PermissionsActivity.PERMISSIONS_DENIED, shadowOf(permissions).getResultCode());
    }

    @Test
    public void emptyOrMalformedPhoneNumbersAreRefused() {
        TestServer.ensure();
        TestApp.grantPermissions();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.phone_value);
        EditText code = login.findViewById(R.id.identify_value);
        TextView send = login.findViewById(R.id.identify_name);

        ((CheckBox) login.findViewById(R.id.check_iv)).setChecked(true);
        code.setText("123456");
        login.findViewById(R.id.signin_bt).performClick();
        assertEquals("手机号不能为空...", shownMessage());
        // Ten digits starting with 2 is malformed. Both the send-code tap and the sign-in show the
        // same error.
        phone.setText("2390000000");
        send.performClick();
        assertEquals("手机号有误", shownMessage());
        login.findViewById(R.id.signin_bt).performClick();
        assertEquals("手机号有误", shownMessage());
        // After a second, the send button still reads its idle text, so no countdown began and no
        // token was stored.
        TestApp.idle(1000);
        // No code asked for (the button would count down), no sign-in.
        assertEquals("点击发送", send.getText().toString());
        assertFalse(login.isFinishing());
        assertEquals("", SharedPreferencesUtil.getStringValue("token"));
    }

    @Test
    public void aRequestWithAStaleTokenSendsTheUserToLogin() {
        TestServer.ensure();
        // A token the backend does not know.
        SharedPreferencesUtil.putStringValue("token", "no-such-token");
        // GuideActivity is only a built activity, used as the handler's Context.
        Activity screen = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // A one-element array lets the anonymous handler store the code, because a local it
        // captures must be effectively final.
        String[] code = new String[1];
        HttpClient.post(screen, HttpConstant.QUERY_STATUS, "", new MyJsonHttpResponseHandler(screen) {
            @Override
            public void onSuccess(org.json.JSONObject response) {
                // The code is read before super.onSuccess, which is where the handler reacts to
                // it.
                code[0] = response.optString("code");
                super.onSuccess(response);
            }
        });
        assertTrue(TestApp.idleUntil(() -> code[0] != null, 10000));
        // The backend answers 1497 for this token. The handler then starts LoginActivity and shows
        // the re-login toast.
        assertEquals("1497", code[0]);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("未登录，请重新登陆继续刚才操作!", ShadowToast.getTextOfLatestToast());
    }
}

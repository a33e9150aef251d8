/*
 * Drives a nickname edit from end to end. A second account is signed in through OtherParty, and
 * the local user signs in, opens the personal screen, follows its nickname row into the edit
 * screen and confirms a padded name. The saved name is then checked in three places that must
 * agree: the edit screen's result intent, the locally stored nickname, and the account record the
 * other user gets back from moment/list.
 */
package com.zalvivio.cooperation.function.chat.group.chat;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.TestApp;
import com.zalvivio.cooperation.function.chat.OtherParty;
import com.zalvivio.cooperation.function.sidemenu.personality.PersonalActivity;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NicknameJobTest {

    @Test
    public void nicknameEditedIsWhatOthersSee() {
        OtherParty other = OtherParty.signIn("13912000401");
        TestApp.signIn("13912000402");
        // The NIM id is needed for the server query at the end, so the test idles until it is
        // non-empty and fails if that takes more than 10000 ms.
        assertTrue(TestApp.idleUntil(() -> !SharedPreferencesUtil.getNIMId().isEmpty(), 10000));
        String me = SharedPreferencesUtil.getNIMId();

        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class, new Intent()).setup().get();
        TestApp.idle(500);
        personal.findViewById(R.id.me_nick_layout).performClick();
        // The click only requests the edit screen. Its started intent is taken from the shadow and
        // used to build DetailEditActivity, so the extras the personal screen adds are what the
        // edit screen receives.
        Intent editIntent = shadowOf(personal).getNextStartedActivity();
        DetailEditActivity edit = Robolectric.buildActivity(DetailEditActivity.class, editIntent).setup().get();
        assertEquals("设置昵称", ((TextView) edit.findViewById(R.id.title_text)).getText().toString());
        EditText name = edit.findViewById(R.id.content_edit);
        // The prefilled name is the masked phone number: 13912000402 keeps its first three and
        // last four digits, which gives 139****0402.
        assertEquals("139****0402", name.getText().toString());

        // blanks can't be confirmed
        name.setText("   ");
        assertFalse(edit.findViewById(R.id.confirm_text).isClickable());
        // Outer spaces are expected to be trimmed: "  阿明 " comes back as "阿明" in the result extra,
        // in preferences and on the server.
        name.setText("  阿明 ");
        assertTrue(edit.findViewById(R.id.confirm_text).isClickable());
        edit.findViewById(R.id.confirm_text).performClick();
        // Confirming completes asynchronously, so the result code and intent are read only once
        // the screen is finishing.
        assertTrue(TestApp.idleUntil(edit::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("阿明", shadowOf(edit).getResultIntent().getStringExtra("content"));
        assertEquals("阿明", SharedPreferencesUtil.getNickName());
        // Reading through the other account shows that the name reached the server and not only
        // the local copy.
        assertEquals("阿明", other.call("moment/list", "{\"id\":\"" + me + "\",\"page\":0}")
                .getAsJsonObject("data").getAsJsonObject("account").get("nickname").getAsString());
    }
}

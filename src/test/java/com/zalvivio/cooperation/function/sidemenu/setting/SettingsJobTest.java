/*
 * Drives the settings screens as a user would, through one signed-in account, and checks each step
 * against both the on-screen notes and the stored data. It covers pairing preferences, the home
 * address found by search, FAQ answers and suggestions, and the about, protocol and version
 * entries. Each section opens its screen from the same personal screen, so the sections run in
 * order within one test method. Results are checked locally through SharedPreferencesUtil and on
 * the server side through the store that MeJobs exposes.
 */
package com.zalvivio.cooperation.function.sidemenu.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.TestApp;
import com.zalvivio.cooperation.function.sidemenu.MeJobs;
import com.zalvivio.cooperation.function.sidemenu.MeMenuActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.PersonalActivity;
import com.zalvivio.cooperation.function.sidemenu.setting.aboutus.AboutCarPoolActivity;
import com.zalvivio.cooperation.function.sidemenu.setting.aboutus.AboutMeActivity;
import com.zalvivio.cooperation.function.sidemenu.setting.feedback.QuestionAnswerActivity;
import com.zalvivio.cooperation.function.sidemenu.setting.feedback.QuestionListActivity;
import com.zalvivio.cooperation.function.sidemenu.setting.feedback.QuestionSuggestActivity;
import com.zalvivio.cooperation.function.sidemenu.setting.usedaddress.SearchLocationActivity;
import com.zalvivio.cooperation.function.sidemenu.setting.usedaddress.UsedLocationActivity;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    @Test
    public void profileSettingsPreferencesAddressesFaqAboutVersionProtocol() {
        MeMenuActivity hub = MeJobs.openHub("13910000201");
        // Every later section starts from this personal screen, so it has to stay open for the
        // whole test.
        PersonalActivity personal = MeJobs.open(hub, R.id.setting_layout, PersonalActivity.class);

        // preferences: "no talk" without saying what of the other party is refused, then saved
        PriorityActivity priority = MeJobs.open(personal, R.id.priority_layout, PriorityActivity.class);
        // Picks a gender preference, the user's own talk choice and the public option, but not the
        // talk choice wanted from the other party; that gap is what the first submit must refuse.
        MeJobs.click(priority, R.id.priority_woman_layout);
        MeJobs.click(priority, R.id.priority_notalk1_layout);
        MeJobs.click(priority, R.id.priority_nopublic_layout);
        // The chosen public option and the unchosen one must show different text colours, so these
        // two values tie the test to the layout's colours for the selected and unselected states.
        assertEquals(0xff444444, ((TextView) priority.findViewById(R.id.priority_nopublic_content)).getCurrentTextColor());
        assertEquals(0xffa4a4a4, ((TextView) priority.findViewById(R.id.priority_public_content)).getCurrentTextColor());
        MeJobs.click(priority, R.id.submit_layout);
        // The refusal note is read at once, because the check happens before any request is sent.
        assertEquals("您未选择期望对方的交流倾向！", MeJobs.lastNote());
        MeJobs.click(priority, R.id.priority_talk2_layout);
        MeJobs.click(priority, R.id.submit_layout);
        // Saving finishes some time after the click, so the success note is polled up to the 10000
        // bound instead of being read right away.
        assertTrue(TestApp.idleUntil(() -> "设置成功！".equals(MeJobs.lastNote()), 10000));
        // These integers are what the screen stores for this particular set of clicks; if the
        // encoding of any choice changes, these four checks fail.
        assertEquals(-1, SharedPreferencesUtil.getIntValue("preferGender"));
        assertEquals(-1, SharedPreferencesUtil.getIntValue("communication"));
        assertEquals(1, SharedPreferencesUtil.getIntValue("preferCommunication"));
        assertEquals(1, SharedPreferencesUtil.getIntValue("preferPublic"));

        // common address: home picked by searching
        UsedLocationActivity used = MeJobs.open(personal, R.id.used_address_layout, UsedLocationActivity.class);
        MeJobs.click(used, R.id.home_layout);
        // The search screen is built from the exact intent that the address screen started, and
        // that same object is handed back later to receiveResult, which matches it to the original
        // request.
        Intent searchIntent = shadowOf(used).getNextStartedActivity();
        SearchLocationActivity search = MeJobs.start(SearchLocationActivity.class, searchIntent);
        ((EditText) search.findViewById(R.id.end_place)).setText("深圳北站");
        ListView results = search.findViewById(R.id.results_lv);
        // Search results arrive later, and the adapter may still be null at first, so both the
        // adapter and its count are checked.
        assertTrue(TestApp.idleUntil(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0, 10000));
        shadowOf(results).performItemClick(0);
        // Choosing a result has to finish the search screen; otherwise it has no result code or
        // result intent to pass back.
        assertTrue(search.isFinishing());
        shadowOf(used).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // The result is delivered by hand, and the preference is written after it, so the test
        // polls until the stored home name matches.
        assertTrue(TestApp.idleUntil(() -> "深圳北站".equals(SharedPreferencesUtil.getStringValue("homeLocation")), 10000));
        assertEquals("深圳北站", ((TextView) used.findViewById(R.id.home_place)).getText().toString());
        // The account record in the store also has to carry the home name, which shows the address
        // reached the server and not just the local preferences.
        JsonObject me = MeJobs.store().first("account", a -> "13910000201".equals(a.get("phoneNumber").getAsString()));
        assertEquals("深圳北站", me.get("homeName").getAsString());

        // FAQ: a question's answer, then a suggestion (an empty one is refused)
        QuestionListActivity faq = MeJobs.open(personal, R.id.question_suggest_layout, QuestionListActivity.class);
        ListView questions = faq.findViewById(R.id.question_list);
        // The count must be above one because the click below selects the second question, at
        // index 1.
        assertTrue(TestApp.idleUntil(() -> questions.getAdapter().getCount() > 1, 10000));
        shadowOf(questions).performItemClick(1);
        QuestionAnswerActivity answer = MeJobs.follow(faq, QuestionAnswerActivity.class);
        assertTrue(((TextView) answer.findViewById(R.id.answer_text)).getText().length() > 0);
        QuestionSuggestActivity suggest = MeJobs.open(answer, R.id.custom_question_layout, QuestionSuggestActivity.class);
        // Sending with an empty box shows the note below and leaves the screen open.
        MeJobs.click(suggest, R.id.send_layout);
        assertEquals("请填写您的问题或建议", MeJobs.lastNote());
        ((EditText) suggest.findViewById(R.id.suggest_edit)).setText("希望增加夜间拼车");
        MeJobs.click(suggest, R.id.send_layout);
        // A successful send closes the suggestion screen, and the test waits for that before it
        // reads the thank-you note.
        assertTrue(TestApp.idleUntil(suggest::isFinishing, 10000));
        assertEquals("提交成功，感谢您的建议！", MeJobs.lastNote());
        // Exactly one stored suggestion may carry this text; a double send would make the count 2.
        assertEquals(1, MeJobs.store().find("suggestion", s -> "希望增加夜间拼车".equals(s.get("suggestion").getAsString())).size());

        // about, protocol, version
        AboutCarPoolActivity about = MeJobs.open(personal, R.id.about_us, AboutCarPoolActivity.class);
        // The contact email is filled in after the screen opens, so its text is polled until it is
        // non-empty.
        assertTrue(TestApp.idleUntil(() -> ((TextView) about.findViewById(R.id.email)).getText().length() > 0, 10000));
        MeJobs.open(about, R.id.about_us_layout, AboutMeActivity.class);
        RuleProtocolActivity protocol = MeJobs.open(personal, R.id.protocol_layout, RuleProtocolActivity.class);
        assertTrue(((TextView) protocol.findViewById(R.id.content_text)).getText().length() > 0);
        // The version entry opens a dialog straight from the personal screen rather than starting
        // a new activity, so the test checks the latest dialog instead.
        MeJobs.click(personal, R.id.version_layout);
        Dialog update = ShadowDialog.getLatestDialog();
        assertNotNull(update);
        assertTrue(update.isShowing());
    }
}

/*
 * Covers two profile flows. The first edits the nickname, picks labels, uploads an avatar and logs
 * off. The second advances a carbon man on probation by passing the title to another user. Each
 * sub-screen is started by hand from the intent the profile fired, and its result is fed back with
 * receiveResult, because Robolectric does not route results between activities. The edits are
 * checked through the views, the stored preferences and the server that serves the uploaded photo.
 */
package com.zalvivio.cooperation.function.sidemenu.personality;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.TestApp;
import com.zalvivio.cooperation.function.chat.group.chat.DetailEditActivity;
import com.zalvivio.cooperation.function.login.LoginActivity;
import com.zalvivio.cooperation.function.sidemenu.MeJobs;
import com.zalvivio.cooperation.function.sidemenu.MeMenuActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.photopreview.MediaChoseActivity;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;

import carpool.backend.TripFixture;
import com.zalvivio.cooperation.function.sidemenu.personality.carbonman.CarbonManActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.carbonman.CarbonManPassActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalJobTest {

    @Test
    public void profileEditsNicknameLabelsAvatarAndLogsOff() throws Exception {
        MeMenuActivity hub = MeJobs.openHub("13910000101");
        PersonalActivity personal = MeJobs.open(hub, R.id.head, PersonalActivity.class);
        // The phone number is shown in groups of three, four and four digits.
        assertEquals("139 1000 0101", ((TextView) personal.findViewById(R.id.phone_value)).getText().toString());
        // level_one becomes visible only after the profile data arrives, so later steps wait for
        // this first.
        assertTrue(TestApp.idleUntil(() -> personal.findViewById(R.id.level_one).getVisibility() == View.VISIBLE, 10000));

        // nickname
        MeJobs.click(personal, R.id.me_nick_layout);
        Intent editIntent = shadowOf(personal).getNextStartedActivity();
        // The editor is told by its "type" extra which field it edits, and the nickname uses 2.
        assertEquals(2, editIntent.getIntExtra("type", -1));
        DetailEditActivity edit = MeJobs.start(DetailEditActivity.class, editIntent);
        ((EditText) edit.findViewById(R.id.content_edit)).setText("拼车小王");
        MeJobs.click(edit, R.id.confirm_text);
        assertTrue(TestApp.idleUntil(edit::isFinishing, 10000));
        // The editor's result is delivered back to the profile, and only then does the profile
        // update its nickname view.
        shadowOf(personal).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("拼车小王", ((TextView) personal.findViewById(R.id.nick_text)).getText().toString());

        // labels: five tapped, four kept
        MeJobs.click(personal, R.id.personal_label);
        Intent labelIntent = shadowOf(personal).getNextStartedActivity();
        AddLabelActivity labels = MeJobs.start(AddLabelActivity.class, labelIntent);
        ViewGroup tags = labels.findViewById(R.id.label_text_view);
        // At least five labels must be loaded before the loop taps the first five.
        assertTrue(TestApp.idleUntil(() -> tags.getChildCount() >= 5, 10000));
        ArrayList<String> picked = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            tags.getChildAt(i).performClick();
            picked.add(((TextView) tags.getChildAt(i).findViewById(R.id.content)).getText().toString());
        }
        MeJobs.click(labels, R.id.save_layout);
        assertTrue(TestApp.idleUntil(() -> "保存成功...".equals(MeJobs.lastNote()), 10000));
        MeJobs.click(labels, R.id.return_layout);
        assertEquals(Activity.RESULT_OK, shadowOf(labels).getResultCode());
        // Five labels were tapped but only the first four are stored, joined with commas, so the
        // fifth tap did not add one.
        assertEquals(String.join(",", picked.subList(0, 4)), SharedPreferencesUtil.getStringValue("hobbys"));
        // The label result carries no data, so null is passed along with RESULT_OK.
        shadowOf(personal).receiveResult(labelIntent, Activity.RESULT_OK, null);

        // avatar from the gallery: the picked file is uploaded and served
        MeJobs.click(personal, R.id.pic_iv);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.select_photo).performClick();
        Intent chose = shadowOf(personal).getNextStartedActivity();
        assertEquals(MediaChoseActivity.class.getName(), chose.getComponent().getClassName());
        // An 8×8 PNG is written to the cache dir to stand as the photo chosen in the gallery. Its
        // byte length is compared after the upload.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        // The chooser's result lists the chosen paths under "data", which is how the profile
        // learns which file to upload.
        shadowOf(personal).receiveResult(chose, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", paths));
        assertTrue(TestApp.idleUntil(() -> "上传成功".equals(MeJobs.lastNote()), 10000));
        // A successful upload also dismisses the photo popup.
        assertFalse(pop.isShowing());
        String url = SharedPreferencesUtil.getStringValue("photoUrl");
        try (InputStream in = new URL(url).openStream()) {
            // The server returns exactly as many bytes as the file held, so the upload stored the
            // whole file.
            assertEquals(photo.length(), in.readAllBytes().length);
        }

        // log off
        MeJobs.click(personal, R.id.exit_text);
        assertTrue(TestApp.idleUntil(personal::isFinishing, 10000));
        assertEquals(LoginActivity.class.getName(), shadowOf(personal).getNextStartedActivity().getComponent().getClassName());
        // The default "" is what an absent token also returns, so this passes whether the token
        // was cleared or removed.
        assertEquals("", SharedPreferencesUtil.getStringValue("token", ""));   // the next start goes to login
    }

    @Test
    public void probationerPassesTheCarbonManTitleOn() {
        TestApp.signIn("13910000102");
        // This account starts out as a carbon man on probation in the seed data. The first signIn
        // creates the account that will receive the title.
        TestApp.signIn("13800138000");                              // a carbon man on probation (seed)
        for (int i = 0; i < 3; i++) {                                // three trips driven: stage 4
            // The first phone is the driver, so the probationer drives all three trips.
            TripFixture.finished(MeJobs.store(), "13800138000", "13910000102", 5000, "甲", "乙");
        }
        MeMenuActivity hub = MeJobs.openHub("13800138000");
        PersonalActivity personal = MeJobs.open(hub, R.id.head, PersonalActivity.class);
        TextView badge = personal.findViewById(R.id.carbon_man_title);
        assertTrue(TestApp.idleUntil(() -> "见习碳员".equals(badge.getText().toString()), 10000));
        // The carbon man entry appears alongside the probation title and leads to the screen with
        // the pass button.
        assertEquals(View.VISIBLE, personal.findViewById(R.id.carbon_man).getVisibility());

        CarbonManActivity man = MeJobs.open(personal, R.id.carbon_man, CarbonManActivity.class);
        assertEquals(View.VISIBLE, man.findViewById(R.id.pass_carbon_man).getVisibility());
        CarbonManPassActivity pass = MeJobs.open(man, R.id.pass_carbon_man, CarbonManPassActivity.class);
        EditText number = pass.findViewById(R.id.number);
        // Passing the title to one's own number is refused with a note.
        number.setText("13800138000");                               // oneself
        MeJobs.click(pass, R.id.submit_pass);
        assertTrue(TestApp.idleUntil(() -> "不能传递给自己".equals(MeJobs.lastNote()), 10000));
        number.setText("13910000102");
        MeJobs.click(pass, R.id.submit_pass);
        assertTrue(TestApp.idleUntil(() -> "邀请成功！".equals(MeJobs.lastNote()), 10000));

        // back on the profile: a full carbon man now
        PersonalActivity again = MeJobs.open(hub, R.id.head, PersonalActivity.class);
        TextView badge2 = again.findViewById(R.id.carbon_man_title);
        assertTrue(TestApp.idleUntil(() -> "碳员".equals(badge2.getText().toString()), 10000));
    }
}

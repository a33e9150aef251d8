/*
 * Checks the invite screens from the invitee's side. Sharing must hand the share library a link
 * built from the invitee's own phone. Naming an inviter must refuse oneself, accept a registered
 * inviter and refuse a second try. Finally the inviter's own hub must show the credits earned. The
 * inviter is signed in first so that the account exists before it is named.
 */
package com.zalvivio.cooperation.function.sidemenu.inviteshare;

import android.widget.EditText;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.TestApp;
import com.zalvivio.cooperation.function.sidemenu.MeJobs;
import com.zalvivio.cooperation.function.sidemenu.MeMenuActivity;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InviteJobTest {

    @Test
    public void shareTheInviteLinkAndNameTheInviter() {
        TestApp.signIn("13910000601");                          // the inviter
        MeMenuActivity hub = MeJobs.openHub("13910000602");
        InviteAwardActivity invite = MeJobs.open(hub, R.id.share_layout, InviteAwardActivity.class);
        // The last shown share is kept so that only a new one, made by the click below, satisfies
        // the wait.
        OnekeyShare before = OnekeyShare.getLastShown();
        MeJobs.click(invite, R.id.share_layout);
        // The share is compared by identity, so a repeat of the same object does not count.
        assertTrue(TestApp.idleUntil(() -> OnekeyShare.getLastShown() != before, 10000));
        assertEquals("https://www.carpool.example/share/invite?phone=13910000602", OnekeyShare.getLastShown().getUrl());
        assertEquals("一起拼车，绿色出行", OnekeyShare.getLastShown().getTitle());

        InviteUserActivity inviter = MeJobs.open(invite, R.id.invite_account, InviteUserActivity.class);
        EditText phone = inviter.findViewById(R.id.telephone);
        phone.setText("13910000602");                           // oneself
        MeJobs.click(inviter, R.id.identify_layout);
        assertTrue(TestApp.idleUntil(() -> "不能推荐自己".equals(MeJobs.lastNote()), 10000));
        phone.setText("13910000601");
        MeJobs.click(inviter, R.id.identify_layout);
        assertTrue(TestApp.idleUntil(() -> "邀请成功！".equals(MeJobs.lastNote()), 10000));
        // A third submit with the same, now accepted, number must be refused, because an inviter
        // can be set only once.
        MeJobs.click(inviter, R.id.identify_layout);                // only once
        assertTrue(TestApp.idleUntil(() -> "已设置过推荐人".equals(MeJobs.lastNote()), 10000));

        // the inviter earned credits for it
        MeMenuActivity inviterHub = MeJobs.openHub("13910000601");
        android.widget.TextView credits = inviterHub.findViewById(R.id.available_credit);
        assertTrue(TestApp.idleUntil(() -> "10".equals(credits.getText().toString()), 10000));
    }
}

/*
 * Signs a user in, opens the invite-award screen, taps its share entry and waits for a new
 * OnekeyShare panel to appear. It then checks the panel's title, text, invite link, image file and
 * WeChat target.
 */
package com.zalvivio.cooperation.function.share;

import android.app.Activity;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.TestApp;
import com.zalvivio.cooperation.function.sidemenu.inviteshare.InviteAwardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {

    @Test
    public void invitingFriendsFetchesTheShareAndShowsThePanel() {
        TestApp.signIn("13970000501");
        Activity invite = Robolectric.buildActivity(InviteAwardActivity.class).setup().get();
        // Taken before the tap so the wait below can tell a newly shown panel from one left by
        // earlier code; the check compares object references.
        OnekeyShare before = OnekeyShare.getLastShown();
        invite.findViewById(R.id.share_layout).performClick();

        // Idles until a different panel object is shown, failing if the 10000 limit passes first.
        assertTrue(TestApp.idleUntil(() -> OnekeyShare.getLastShown() != before, 10000));
        OnekeyShare shown = OnekeyShare.getLastShown();
        assertEquals("一起拼车，绿色出行", shown.getTitle());
        assertEquals("我在用拼车上下班，快来加入吧！", shown.getText());
        // The link carries the same phone number passed to signIn above.
        assertEquals("https://www.carpool.example/share/invite?phone=13970000501", shown.getUrl());
        assertTrue(shown.getImagePath().endsWith("/simple.png"));
        assertEquals(Wechat.NAME, shown.getSharedTo().getName());
    }
}

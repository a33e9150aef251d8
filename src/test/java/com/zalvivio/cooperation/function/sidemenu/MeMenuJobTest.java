/*
 * Reaches the me menu through MeJobs.openHub and waits for the coupon, credit and carbon figures
 * to load, then checks them. It then checks the two-page banner, whose first page starts
 * AdsDetailActivity with its clickUrl. Each menu entry is tapped in turn to check which screen it
 * starts. Last, it checks that the shop entry starts nothing and leaves a coming-soon note
 * instead.
 */
package com.zalvivio.cooperation.function.sidemenu;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.TestApp;
import com.zalvivio.cooperation.function.AdsDetailActivity;
import com.zalvivio.cooperation.function.sidemenu.coupon.MeCouponActivity;
import com.zalvivio.cooperation.function.sidemenu.inviteshare.InviteAwardActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.AuthInfoActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.CooperationFeelingActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.PersonalActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.carbonmileage.CMCollectionActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.carbonmileage.CreditCollectionActivity;
import com.zalvivio.cooperation.function.sidemenu.trail.TrailActivity;

import cn.bingoogolapple.bgabanner.BGABanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeMenuJobTest {

    @Test
    public void hubShowsFiguresAndOpensEveryEntry() {
        MeMenuActivity hub = MeJobs.openHub("13910000001");
        TextView coupons = hub.findViewById(R.id.available_coupon);
        TextView credits = hub.findViewById(R.id.available_credit);
        TextView carbon = hub.findViewById(R.id.available_carbon);
        // All three views are empty right after setup and filled later, so the test waits until
        // each holds text before reading any of them.
        assertTrue(TestApp.idleUntil(() -> coupons.length() > 0 && credits.length() > 0 && carbon.length() > 0, 10000));
        assertEquals("2", coupons.getText().toString());       // the two new-user coupons
        // A new account has no credits, and its carbon figure is shown with one decimal place.
        assertEquals("0", credits.getText().toString());
        assertEquals("0.0", carbon.getText().toString());

        // the first banner opens its page; the second can't be clicked
        BGABanner banner = hub.findViewById(R.id.banner_guide_background);
        // The banner's first child is cast to ViewPager, so this line fails if BGABanner lays out
        // its children differently.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        assertTrue(TestApp.idleUntil(() -> pager.getAdapter().getCount() == 2, 5000));
        // Waits until the first page's image has loaded before tapping that page.
        assertTrue(TestApp.idleUntil(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null, 10000));
        pager.getChildAt(0).performClick();
        android.content.Intent ad = shadowOf(hub).getNextStartedActivity();
        assertEquals(AdsDetailActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("https://www.carpool.example/activity/green", ad.getStringExtra("clickUrl"));

        // This array and screens are parallel: entry i must start screens[i], and head and setting
        // both lead to PersonalActivity. A new entry must go in both arrays at the same position.
        int[] ids = {R.id.head, R.id.setting_layout, R.id.info_auth_layout, R.id.cm_detail_layout,
                R.id.credit_collection_layout, R.id.coupon_layout, R.id.share_layout, R.id.cooperation_layout,
                R.id.trail_layout};
        Class<?>[] screens = {PersonalActivity.class, PersonalActivity.class, AuthInfoActivity.class,
                CMCollectionActivity.class, CreditCollectionActivity.class, MeCouponActivity.class,
                InviteAwardActivity.class, CooperationFeelingActivity.class, TrailActivity.class};
        for (int i = 0; i < ids.length; i++) {
            // MeJobs.click idles the main looper first so each tap registers.
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // start caused by its own tap.
            MeJobs.click(hub, ids[i]);
            android.content.Intent next = shadowOf(hub).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        MeJobs.click(hub, R.id.shop_layout);
        // Null here means the shop tap started no screen.
        assertNull(shadowOf(hub).getNextStartedActivity());
        assertEquals("积分商城即将上线，敬请期待！", MeJobs.lastNote());
    }
}

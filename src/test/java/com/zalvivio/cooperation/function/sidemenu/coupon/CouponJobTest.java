/*
 * Checks that the coupon screen puts a user's coupons into three tabs, one per tab. The test edits
 * the shared backend store directly: one new-user coupon is marked used, and an expired copy of
 * the other is added. It then opens the coupon screen from the side-menu hub and reads the first
 * row of each tab's page.
 */
package com.zalvivio.cooperation.function.sidemenu.coupon;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.TestApp;
import com.zalvivio.cooperation.function.sidemenu.MeJobs;
import com.zalvivio.cooperation.function.sidemenu.MeMenuActivity;

import carpool.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CouponJobTest {

    @Test
    public void couponsInTheirTabs() {
        TestApp.signIn("13910000501");
        // of the two new-user coupons one was used on a trip; an old one has expired
        Store store = MeJobs.store();
        // The edits run while holding the store's monitor, so other code that synchronizes on the
        // store never sees the coupons half-changed.
        synchronized (store) {
            long me = store.first("account", a -> "13910000501".equals(a.get("phoneNumber").getAsString())).get("id").getAsLong();
            List<JsonObject> mine = store.find("coupon", c -> c.get("accountId").getAsLong() == me);
            mine.get(0).addProperty("used", true);
            // The copy keeps its source's name. Removing the id means the copy does not carry the
            // original's id when it is inserted.
            JsonObject old = mine.get(1).deepCopy();
            old.remove("id");
            old.addProperty("expireTime", "2020-01-01 00:00:00");
            store.insert("coupon", old);
        }
        MeMenuActivity hub = MeJobs.openHub("13910000501");
        MeCouponActivity coupons = MeJobs.open(hub, R.id.coupon_layout, MeCouponActivity.class);
        ViewPager pager = coupons.findViewById(R.id.id_view_pager);
        // The pager gets its adapter only after the coupons load, so the test idles until then.
        assertTrue(TestApp.idleUntil(() -> pager.getAdapter() != null, 10000));
        assertEquals(3, pager.getAdapter().getCount());
        // Tab 1 alone shows the driver name, so it holds the used coupon. Tabs 0 and 2 share the
        // passenger name: one holds the untouched coupon and the other its expired copy.
        String[] names = {"搭乘人新人5元券", "驾车人新人5元券", "搭乘人新人5元券"};
        for (int tab = 0; tab < 3; tab++) {
            pager.setCurrentItem(tab);
            TestApp.idle(100);
            int type = tab + 1;
            // Each page is matched by its "type" argument (tab index plus one), not by its place
            // in getFragments().
            Fragment page = coupons.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f.getArguments() != null && f.getArguments().getInt("type") == type).findFirst().get();
            RecyclerView list = page.getView().findViewById(R.id.coupon_list_view);
            assertEquals(1, list.getAdapter().getItemCount());
            // Row 0 is created and bound straight through the adapter, so its texts can be read
            // without the list laying out children.
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
            list.getAdapter().bindViewHolder(row, 0);
            // The coupon name is split over two text views, so they are joined before comparing.
            String shown = ((TextView) row.itemView.findViewById(R.id.coupon_name_prefix)).getText().toString()
                    + ((TextView) row.itemView.findViewById(R.id.coupon_name_suffix)).getText();
            assertEquals(names[tab], shown);
            assertEquals(View.GONE, page.getView().findViewById(R.id.coupon_empty_text).getVisibility());
        }
    }
}

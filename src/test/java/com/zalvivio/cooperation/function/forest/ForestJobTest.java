/*
 * Drives the forest screen end to end, through its dialogs and pop windows as a user would,
 * against the backend reached through BackendUser. The tests cover picking a seed and watering
 * once a day, and reading the resource log, including its paging. They also cover the daily share
 * reward, the help and garden screens, and the choice shown once a tree has grown. Each test signs
 * in its own phone number, so one test's forest is not seen by another. Shared steps come from
 * Forests: plant, clickRow, text, and refusal, which settles first.
 */
package com.zalvivio.cooperation.function.forest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zalvivio.cooperation.TestApp;
import com.zalvivio.cooperation.function.BackendUser;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import static com.zalvivio.cooperation.function.forest.Forests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForestJobTest {

    /** Runs what the last click posted (ButterKnife re-enables clicks that way) before the next test. */
    @After
    public void drain() {
        TestApp.idle(100);
    }

    @Test
    public void plantWaterAndReadTheLog() {
        ForestPlanNewActivity forest = openForest("13911000001");
        // A user with no tree gets the seed dialog first.
        assertTrue(TestApp.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SelectSeedDialog, 10000));
        Dialog seeds = ShadowDialog.getLatestDialog();
        RecyclerView grid = seeds.findViewById(R.id.seed_recycler);
        // Nine slots in the seed grid; the last one, row 8, holds no seed.
        assertEquals(9, grid.getAdapter().getItemCount());
        clickRow(grid, 8);                  // an empty place: nothing is planted
        assertTrue(seeds.isShowing());
        clickRow(grid, 1);
        // Planting shows the starting 50 water, closes the dialog, and leaves zero waterings and
        // zero trees.
        assertTrue(TestApp.idleUntil(() -> "50".equals(text(forest, R.id.water_value_text)), 10000));
        assertTrue(!seeds.isShowing());
        assertEquals("0", text(forest, R.id.water_times_value));
        assertEquals("0", text(forest, R.id.tree_count_text));

        forest.findViewById(R.id.plan_water_image).performClick();
        // One watering uses 10g, so 50 becomes 40, and the count shows 1.
        assertTrue(TestApp.idleUntil(() -> "40".equals(text(forest, R.id.water_value_text)), 10000));
        assertEquals("1", text(forest, R.id.water_times_value));
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done instanceof TreeNormalDialog);
        assertEquals("浇水成功", text(done, R.id.content_text));

        forest.findViewById(R.id.plan_water_image).performClick();   // once a day only
        assertEquals("今天已经浇过水了", refusal());
        // The refused watering leaves the water at 40.
        assertEquals("40", text(forest, R.id.water_value_text));

        forest.findViewById(R.id.record_layout).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView log = ((SuperRecyclerView) pop.getContentView().findViewById(R.id.recyclerView)).getRecyclerView();
        // Three log entries: the starting water and the planting, which plant() in another test
        // also finds, plus this watering.
        assertTrue(TestApp.idleUntil(() -> log.getAdapter() != null && log.getAdapter().getItemCount() == 3, 10000));
        // clickRow lays the list out first; without that the view holder read below would not
        // exist.
        clickRow(log, 0);
        TextView first = (TextView) log.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content_text);
        // Row 0 is the newest entry, the watering.
        assertEquals("浇水，用去水滴10g", first.getText().toString());
        TextView day = (TextView) log.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.time_text);
        assertEquals("今天", day.getText().toString());
    }

    @Test
    public void shareForEnergyHelpAndGarden() {
        ForestPlanNewActivity forest = plant("13911000002", 0);
        forest.findViewById(R.id.menu_layout).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.share_item).performClick();
        // Sharing both adds 5 energy and shows the share sheet, so the wait covers both.
        assertTrue(TestApp.idleUntil(() -> "5".equals(text(forest, R.id.energy_value_text))
                && cn.sharesdk.onekeyshare.OnekeyShare.getLastShown() != null, 10000));
        assertEquals("我的碳森林", cn.sharesdk.onekeyshare.OnekeyShare.getLastShown().getTitle());
        // Picking an item dismisses the menu.
        assertTrue(!menu.isShowing());

        forest.findViewById(R.id.menu_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.share_item).performClick();             // once a day
        assertTrue(TestApp.idleUntil(() -> "今天已经领取过分享能量了".equals(refusal()), 10000));
        // The refused second share leaves energy at 5.
        assertEquals("5", text(forest, R.id.energy_value_text));

        forest.findViewById(R.id.menu_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.menu_three).performClick();
        Intent help = shadowOf(forest).getNextStartedActivity();
        assertEquals(ForestHelpActivity.class.getName(), help.getComponent().getClassName());
        Activity helpScreen = Robolectric.buildActivity(ForestHelpActivity.class, help).setup().get();
        assertTrue(text(helpScreen, R.id.content_text).startsWith("种树计划"));

        forest.findViewById(R.id.plan_garden_image).performClick();
        Intent garden = shadowOf(forest).getNextStartedActivity();
        assertEquals(ForestGardenActivity.class.getName(), garden.getComponent().getClassName());
        Activity gardenScreen = Robolectric.buildActivity(ForestGardenActivity.class, garden).setup().get();
        String url = ((ShadowWebView) shadowOf((android.webkit.WebView) gardenScreen.findViewById(R.id.web_view))).getLastLoadedUrl();
        // The garden screen loads a page whose URL is checked for a path, not a full address.
        assertTrue(url, url.contains("/files/forest_trees_"));
    }

    @Test
    public void grownTreeAsksBeforeANewOneIsPlanted() {
        plant("13911000003", 0);                                    // 樟树 needs 100g
        // At 1g per 100 steps, as StepJobTest checks, 10000 steps is 100g of water for the friend
        // to give in the ten gifts below.
        BackendUser friend = BackendUser.signIn("13911000004");
        friend.ok("foot/footstowater", "{\"foots\":10000}");
        for (int i = 0; i < 10; i++) {
            friend.ok("account/giveenergyorwater", "{\"type\":0,\"friendId\":\"13911000003\"}");
        }
        // A fresh screen loads the grown tree and asks whether to plant a new one.
        ForestPlanNewActivity forest = Robolectric.buildActivity(ForestPlanNewActivity.class).setup().get();
        assertTrue(TestApp.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SelectNewDialog, 10000));
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.no_image).performClick();             // not now: the forest as it is
        assertFalse(ask.isShowing());
        // The grown tree counts in the tree total.
        assertEquals("1", text(forest, R.id.tree_count_text));

        // Opening again asks again, since "no" kept the forest as it was.
        forest = Robolectric.buildActivity(ForestPlanNewActivity.class).setup().get();
        assertTrue(TestApp.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SelectNewDialog, 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_image).performClick();
        assertTrue(TestApp.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SelectSeedDialog, 10000));
        clickRow((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.seed_recycler), 2);
        // forest was reassigned above, so the lambda needs this effectively final copy.
        ForestPlanNewActivity again = forest;
        assertTrue(TestApp.idleUntil(() -> "1".equals(text(again, R.id.tree_count_text)), 10000));
        assertEquals(0, serverForest().get("status").getAsInt());   // the new one grows
    }

    @Test
    public void resourceLogPagesThirtyAtATime() {
        ForestPlanNewActivity forest = plant("13911000005", 0);     // 2 entries: start water, planting
        // The token saved at sign-in lets the test call the backend as this user without the UI.
        String token = SharedPreferencesUtil.getStringValue("token");
        for (int i = 1; i <= 30; i++) {                              // 30 more: steps exchanged, 100 at a time
            BackendUser.call("foot/footstowater", token, "{\"foots\":" + 100 * i + "}");
        }
        forest.findViewById(R.id.record_layout).performClick();
        RecyclerView log = ((SuperRecyclerView) latestPop().getContentView().findViewById(R.id.recyclerView)).getRecyclerView();
        // The first page holds 30 of the 32 entries.
        assertTrue(TestApp.idleUntil(() -> log.getAdapter() != null && log.getAdapter().getItemCount() == 30, 10000));

        log.scrollToPosition(29);                                    // the end of the page asks for the next
        // Scrolling to row 29 loads the remaining two, giving 32.
        assertTrue(TestApp.idleUntil(() -> log.getAdapter().getItemCount() == 32, 10000));
        clickRow(log, 31);
        TextView last = log.findViewHolderForAdapterPosition(31).itemView.findViewById(R.id.content_text);
        // The last row is the oldest entry, the starting water.
        assertEquals("获得初始水滴50g", last.getText().toString());
    }
}

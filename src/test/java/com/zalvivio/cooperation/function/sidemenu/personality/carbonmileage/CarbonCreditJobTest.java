/*
 * Checks the figures and screens that come from carbon mileage and credits after two finished
 * trips. The hub totals, the daily and monthly mileage lists, the credits web page and its links
 * into the app, and the per-trip credit detail must all agree. The credits page is loaded from the
 * URL the WebView was given. Its native links are tested by calling the WebView client directly.
 */
package com.zalvivio.cooperation.function.sidemenu.personality.carbonmileage;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.TestApp;
import com.zalvivio.cooperation.function.sidemenu.MeJobs;
import com.zalvivio.cooperation.function.sidemenu.MeMenuActivity;

import carpool.backend.TripFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarbonCreditJobTest {

    @Test
    public void carbonMileageAndCreditsAfterTwoTrips() throws Exception {
        TestApp.signIn("13910000402");
        TestApp.signIn("13910000401");
        // The two trips carry 12300 and 8000, 20300 in all. The hub shows 20300 / 1000 = 20.3 as
        // mileage and 20300 / 10 = 2030 as credits, and the detail list below shows each trip's
        // own share, 1230 and 800.
        TripFixture.finished(MeJobs.store(), "13910000401", "13910000402", 12300, "深圳市民中心", "深圳北站");
        TripFixture.finished(MeJobs.store(), "13910000401", "13910000402", 8000, "深圳北站", "深圳市民中心");
        MeMenuActivity hub = MeJobs.openHub("13910000401");
        TextView carbon = hub.findViewById(R.id.available_carbon);
        TextView credit = hub.findViewById(R.id.available_credit);
        // Both numbers arrive from the server, so the check waits until each view has any text.
        assertTrue(TestApp.idleUntil(() -> carbon.length() > 0 && credit.length() > 0, 10000));
        assertEquals("20.3", carbon.getText().toString());
        assertEquals("2030", credit.getText().toString());

        // carbon mileage: today's income by day, then by month; nothing spent
        CMCollectionActivity cm = MeJobs.open(hub, R.id.cm_detail_layout, CMCollectionActivity.class);
        assertEquals("20.3", ((TextView) cm.findViewById(R.id.total_carbon)).getText().toString());
        ListView rows = cm.findViewById(R.id.cm_list);
        assertTrue(TestApp.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0, 10000));
        assertTrue(text(rows).contains("20.3"));
        MeJobs.click(cm, R.id.check_type_layout);
        // Clicking the toggle switches the grouping from days to months, and its label changes at
        // once.
        assertEquals("按月", ((TextView) cm.findViewById(R.id.check_type_text)).getText().toString());
        TestApp.idle(1000);                                          // the monthly sums come back
        assertTrue(text(rows).contains("20.3"));
        MeJobs.click(cm, R.id.spend_layout);
        // The spend side lists nothing, because the account has only earned.
        assertTrue(TestApp.idleUntil(() -> rows.getAdapter().getCount() == 0, 10000));

        // credits: the server's page with the user's credits, and its links into the app
        CreditCollectionActivity credits = MeJobs.open(hub, R.id.credit_collection_layout, CreditCollectionActivity.class);
        WebView web = credits.findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        // The page address is the "carpool.server" system property followed by the statistics path
        // and the user's phone number.
        assertTrue(url, url.startsWith(System.getProperty("carpool.server") + "/carpool-promote/carbonCredits/dailyStatistic?phone_number=13910000401"));
        String page;
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page, page.contains("<span id=\"credits\">2030</span>"));
        assertTrue(page, page.contains("<span id=\"week\">2030</span>"));
        // A native link that the page client does not know opens no screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "androidnative://nothing");
        assertNull(shadowOf(credits).getNextStartedActivity());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "androidnative://displayCreditsDetail");
        CreditDetailActivity detail = MeJobs.follow(credits, CreditDetailActivity.class);
        ListView list = detail.findViewById(R.id.credit_list);
        assertTrue(TestApp.idleUntil(() -> list.getAdapter() != null, 10000));
        String all = text(list);
        // Each trip is listed with its credits and the ride label.
        assertTrue(all, all.contains("1230") && all.contains("800") && all.contains("顺风车行程"));
    }

    /** The texts of a list's rows, one row after the other. */
    private static String text(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(MeJobs.texts(list.getAdapter().getView(i, null, list))).append('\n');
        }
        return sb.toString();
    }
}

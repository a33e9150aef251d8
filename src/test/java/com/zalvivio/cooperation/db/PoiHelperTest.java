/*
 * Checks that PoiHelper counts how often each place is chosen and returns the five most chosen,
 * most chosen first. Both tests create the reason table before building PoiHelper. That way
 * PoiHelper starts from a database file that exists but holds no places.
 */
package com.zalvivio.cooperation.db;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PoiHelperTest {

    /**
     * Builds a place whose id and address derive from its title, so repeated titles give equal
     * ids; only the latitude varies between calls.
     */
    private static PoiItem poi(String title, double lat) {
        return new PoiItem("id-" + title, new LatLonPoint(lat, 114.05), title, title + "路1号");
    }

    @Test
    public void keepsTheFiveMostChosenPlaces() {
        Context context = RuntimeEnvironment.getApplication();
        // the shared file made by ReasonHelper first has no poi table yet
        new ReasonHelper(context).createReasonTable();
        PoiHelper helper = new PoiHelper(context);
        assertTrue(helper.queryPoiItems().isEmpty());

        String[] picks = {"科技园", "海岸城", "科技园", "世界之窗", "海岸城", "科技园", "深圳湾", "欢乐谷", "华侨城"};
        for (int i = 0; i < picks.length; i++) {
            // Latitude grows by 0.01 per pick, so each repeat of a place carries a different
            // position. The picks are one place three times, another twice and four others once
            // each, six distinct places in all, so one place chosen once is left out.
            helper.insertPoiItem(poi(picks[i], 22.50 + i / 100.0));
        }

        List<PoiItem> top = helper.queryPoiItems();
        assertEquals(5, top.size());
        assertEquals("科技园", top.get(0).getTitle());
        assertEquals("海岸城", top.get(1).getTitle());
        // a place chosen again keeps the address and position it was first stored with
        assertEquals("科技园路1号", top.get(0).getSnippet());
        // 22.50 is the first pick's latitude (i = 0); the later picks of the same place, at 22.52
        // (i = 2) and 22.55 (i = 5), must not overwrite it.
        assertEquals(22.50, top.get(0).getLatLonPoint().getLatitude(), 1e-9);
        assertEquals(114.05, top.get(0).getLatLonPoint().getLongitude(), 1e-9);
    }

    @Test
    public void aPlaceChosenBeforeAnyQueryIsStored() {
        Context context = RuntimeEnvironment.getApplication();
        new ReasonHelper(context).createReasonTable();
        PoiHelper helper = new PoiHelper(context);
        helper.insertPoiItem(poi("科技园", 22.50));
        // A single insert into a freshly created table must be returned by the very next query.
        assertEquals("科技园", helper.queryPoiItems().get(0).getTitle());
    }
}

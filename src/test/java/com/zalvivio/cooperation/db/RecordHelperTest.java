/*
 * Checks RecordHelper's bookkeeping of recorded paths: an index table holds one row per tag, and
 * each path has its own point table named by the caller. saveOffline creates both tables, adds the
 * index row with status 0, then adds the points as latitude/longitude pairs. The test then follows
 * a path from pending (status 0) through upload (status 1 with a server path id) to deletion by
 * that id.
 */
package com.zalvivio.cooperation.db;

import com.zalvivio.cooperation.function.driver.chosepath.model.RouteRecord;
import com.zalvivio.cooperation.function.driver.recordpath.model.LocationBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecordHelperTest {

    /** What RouteRecordActivity stores when a recorded path can't be uploaded. */
    private static void saveOffline(RecordHelper helper, String table, String tag, String start, String end, double... latLons) {
        // Called before every save, so the test relies on creating the tables again leaving
        // earlier rows in place.
        helper.createRecordTable();
        helper.createRecordTable(table);
        helper.insertRecordTable("", table, tag, start, end, 12.5, 0);
        // The varargs are read in pairs, so callers must pass an even count.
        for (int i = 0; i < latLons.length; i += 2) {
            helper.insertRecord("", latLons[i], latLons[i + 1], table);
        }
    }

    @Test
    public void keepsPathsThatWaitForUploadWithTheirPoints() {
        RecordHelper helper = new RecordHelper(RuntimeEnvironment.getApplication());
        // A fresh database has no index rows yet.
        assertFalse(helper.isRecordExists());

        saveOffline(helper, "t20240305080000", "home_to_company", "家", "公司", 22.54, 114.05, 22.55, 114.06);
        saveOffline(helper, "t20240305180000", "company_to_home", "公司", "家", 22.55, 114.06);
        // the same tag recorded again replaces the earlier path
        saveOffline(helper, "t20240306080000", "home_to_company", "新家", "公司", 22.56, 114.07);
        assertTrue(helper.isRecordExists());

        // There are three saves but only two tags, so two rows are pending. The home_to_company
        // row now names the third save's table and start name.
        List<RouteRecord> pending = helper.queryRecordByStatus(0);
        assertEquals(2, pending.size());
        RouteRecord home = pending.get(0);
        assertEquals("t20240306080000", home.getTableName());
        assertEquals("home_to_company", home.getTitle());
        assertEquals("新家", home.getStartName());

        // The first home_to_company point table still holds its two points even though its index
        // row was replaced.
        List<LocationBean> points = helper.queryRecordTable("t20240305080000");
        assertEquals(2, points.size());
        assertEquals(22.55, points.get(1).getLatitude(), 1e-9);
        assertEquals(114.06, points.get(1).getLongitude(), 1e-9);
        // An unknown table gives null, not an empty list.
        assertNull(helper.queryRecordTable("t19990101000000"));

        // uploaded: no longer pending, found by the server's path id, deleted with it
        helper.updateRecord("t20240305180000", "company_to_home", "p9", "", "", 1);
        assertEquals(1, helper.queryRecordByStatus(0).size());
        assertEquals("t20240305180000", helper.queryRecordByPathId("p9"));
        helper.deleteRecord("p9");
        assertNull(helper.queryRecordByPathId("p9"));
        // After the uploaded path is deleted, one index row remains: the replaced home_to_company
        // one.
        assertEquals(1, helper.queryRecordTable().size());
    }
}

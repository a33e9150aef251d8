/*
 * Checks that ReasonHelper stores cancellation reasons per role. A second reason with an id
 * already stored for that role is ignored. The test also pins which default reason id the helper
 * reports for each role.
 */
package com.zalvivio.cooperation.db;

import android.content.Context;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.driver.match.cancel.RejectReason;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReasonHelperTest {

    private static RejectReason reason(String id, String text, int isDefault, String role) {
        RejectReason r = new RejectReason();
        r.setRejectId(id);
        r.setMessageFrom(text);
        r.setIsDefault(isDefault);
        r.setRole(role);
        return r;
    }

    @Test
    public void storesReasonsPerRoleOnceEachAndFindsTheDefault() {
        Context context = RuntimeEnvironment.getApplication();
        // Confirms that Robolectric resolves the app's own resources before the database is used.
        assertEquals("合乘", context.getString(R.string.app_name));
        ReasonHelper helper = new ReasonHelper(context);
        helper.createReasonTable();
        helper.insertReason(reason("1", "乘客迟到", 1, "driver"));
        helper.insertReason(reason("2", "临时有事", 0, "driver"));
        // This row has the same id as the previous one but different text and flag. A list size of
        // 2, with the second entry's text unchanged, shows that the first row stored with id "2"
        // is the one kept.
        helper.insertReason(reason("2", "重复", 1, "driver"));
        helper.insertReason(reason("3", "司机绕路", 0, "passenger"));

        List<RejectReason> driver = helper.queryReasons("driver");
        assertEquals(2, driver.size());
        assertEquals("临时有事", driver.get(1).getMessageFrom());
        // These are the ids the helper returns: "2" for the driver role and "3" for the passenger
        // role.
        assertEquals("2", helper.queryDefaultReason("driver"));
        assertEquals("3", helper.queryDefaultReason("passenger"));
        // A role with no rows yields an empty list rather than null.
        assertTrue(helper.queryReasons("nobody").isEmpty());
    }
}

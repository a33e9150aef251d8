/*
 * Robolectric tests of two ConfigUtil checks: which strings pass as mobile numbers, and that the
 * stored step count counts as today's only when its stored time is today, reading 0 when it was
 * stored yesterday or at time zero.
 */
package com.zalvivio.cooperation.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfigUtilTest {

    @Test
    public void acceptsOnlyElevenDigitMobileNumbers() {
        assertTrue(ConfigUtil.isMobileNo("13912345678"));
        assertTrue(ConfigUtil.isMobileNo("19912345678"));
        // Eleven digits starting with 1 are not enough: a second digit of 2 is expected to fail.
        assertFalse(ConfigUtil.isMobileNo("12912345678"));
        assertFalse(ConfigUtil.isMobileNo("1391234567"));
        assertFalse(ConfigUtil.isMobileNo("139123456789"));
        assertFalse(ConfigUtil.isMobileNo("139 1234 567"));
        assertFalse(ConfigUtil.isMobileNo(""));
        assertFalse(ConfigUtil.isMobileNo(null));
    }

    @Test
    public void todaysStepsAreThoseStoredToday() {
        SharedPreferencesUtil.putIntValue("todayStep", 1234);
        SharedPreferencesUtil.putLongValue("historyStepTime", System.currentTimeMillis());
        assertEquals(1234, ConfigUtil.getTodayStep());
        // One second before today's midnight already counts as an earlier day, so today's steps
        // read 0.
        SharedPreferencesUtil.putLongValue("historyStepTime", TimeUtil.date2TimeStamp(TimeUtil.getYesterdayDate() + " 23:59:59"));
        assertEquals(0, ConfigUtil.getTodayStep());
        // A stored time of 0 (the epoch) also gives 0 steps.
        SharedPreferencesUtil.putLongValue("historyStepTime", 0L);
        assertEquals(0, ConfigUtil.getTodayStep());
    }
}

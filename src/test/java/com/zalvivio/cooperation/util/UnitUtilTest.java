/*
 * Checks that 12,350 metres becomes 12.4 km, the half rounding up.
 */
package com.zalvivio.cooperation.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class UnitUtilTest {

    @Test
    public void metresRoundHalfUpToATenthOfAKilometre() {
        assertEquals(12.4, UnitUtil.getKM(12350), 0);
    }
}

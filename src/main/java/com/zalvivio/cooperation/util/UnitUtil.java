/*
 * Converts meters to kilometers with decimal half-up rounding: 1250 m gives 1.3 and 1249 m gives
 * 1.2.
 */
package com.zalvivio.cooperation.util;

import java.math.BigDecimal;

/**
 * 单位换算
 */
public class UnitUtil {

    /**
     * 米换算为公里，保留一位小数（四舍五入）
     */
    public static double getKM(double meter) {
        return BigDecimal.valueOf(meter).movePointLeft(3).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}

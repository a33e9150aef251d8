/*
 * Plain JUnit tests, without Robolectric, of TimeUtil's date strings: round-tripping "yyyy-MM-dd
 * HH:mm:ss", naming today and yesterday in Chinese, and the arithmetic of time left and time of
 * day.
 */
package com.zalvivio.cooperation.util;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TimeUtilTest {

    @Test
    public void formatsAndParsesTheServersTimes() {
        long t = TimeUtil.date2TimeStamp("2024-03-05 08:07:09");
        assertEquals("2024-03-05 08:07:09", TimeUtil.getDateTime(t));
        assertEquals("03-05 08:07", TimeUtil.getMM_DD_HH_MM(t));
        // A string with no date part is expected to parse to 0 rather than throw.
        assertEquals(0, TimeUtil.date2TimeStamp("08:07"));
        // PassengerApiFactory orders these strings by compareTo
        assertTrue(TimeUtil.getDateTime().startsWith(TimeUtil.getTodayDate() + " "));
        // From today's midnight to tomorrow's is 24 × 60 = 1440 minutes.
        assertEquals(24 * 60, TimeUtil.getInternalMinutes(TimeUtil.getTodayDate() + " 00:00:00",
                TimeUtil.getTomorrowDate() + " 00:00:00"));
        // STS expiry as the server writes it, in GMT; unreadable counts as expired
        assertEquals(1496304000000L, TimeUtil.getExpirationInGMTFormat("2017-06-01T08:00:00Z"));
        assertEquals(0, TimeUtil.getExpirationInGMTFormat("soon"));
    }

    @Test
    public void namesTodayAndYesterday() {
        String today = TimeUtil.getTodayDate();
        String yesterday = TimeUtil.getYesterdayDate();
        // Seconds are dropped: 08:05:33 today reads 今天 08:05.
        assertEquals("今天 08:05", TimeUtil.getTodayOrYesterday(today + " 08:05:33"));
        assertEquals("昨天 23:59", TimeUtil.getTodayOrYesterday(yesterday + " 23:59:00"));
        // Dates before yesterday fall back to MM-dd HH:mm.
        assertEquals("01-02 10:00", TimeUtil.getTodayOrYesterday("2020-01-02 10:00:00"));
        assertEquals("今天", TimeUtil.getTodayOrYesterdayShort(today));
        assertEquals("昨天", TimeUtil.getTodayOrYesterdayShort(yesterday));
        assertEquals("01-02", TimeUtil.getTodayOrYesterdayShort("2020-01-02"));
    }

    @Test
    public void measuresWhatIsLeftAndTimesOfDay() {
        long now = System.currentTimeMillis();
        // 125 minutes 30 seconds ahead reads 2小时5分钟; the 30 extra seconds are dropped.
        assertEquals("2小时5分钟", TimeUtil.getTimeInterval(TimeUtil.getDateTime(now + (125 * 60 + 30) * 1000L)));
        // 27 hours ahead switches to days and hours: 1天3小时.
        assertEquals("1天3小时", TimeUtil.getTimeInterval(TimeUtil.getDateTime(now + (27 * 3600 + 30) * 1000L)));
        // Only 30 seconds ahead still reads 1分钟 rather than an empty string.
        assertEquals("1分钟", TimeUtil.getTimeInterval(TimeUtil.getDateTime(now + 30 * 1000L)));
        // A time already past and an empty string both give an empty string.
        assertEquals("", TimeUtil.getTimeInterval(TimeUtil.getDateTime(now - 60 * 1000L)));
        assertEquals("", TimeUtil.getTimeInterval(""));
        // a start of 08:30 and a 900 s drive reads 08:45; past midnight wraps
        assertEquals("08:45", TimeUtil.formatTimeTextDisplay(TimeUtil.convertToSeconds("08:30:00") + 900).substring(0, 5));
        // 23:55:00 is 86,100 s; adding 900 gives 87,000 s, past the day's 86,400, and it is shown
        // as 00:10:00.
        assertEquals("00:10:00", TimeUtil.formatTimeTextDisplay(TimeUtil.convertToSeconds("23:55:00") + 900));
        // RouteRecordDialog reads [seconds, minutes, hours]
        assertEquals(Arrays.asList(5, 2, 1), TimeUtil.formatHMSDisplay(3725));
    }
}

/*
 * Formats and parses local dates and times as strings and millisecond timestamps, and builds
 * day-relative labels and remaining-time text. All parsing of "yyyy-MM-dd HH:mm:ss" goes through
 * date2TimeStamp, which turns unparseable text into 0. Callers such as getInternalMinutes and
 * getTimeInterval therefore get 0 rather than an exception.
 */
package com.zalvivio.cooperation.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间工具。日期时间统一为 "yyyy-MM-dd HH:mm:ss"（日期为前 10 位 "yyyy-MM-dd"），
 * 时间戳为毫秒。
 */
public class TimeUtil {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";

    private static String format(String pattern, Date date) {
        // A new formatter is made for each call, so no SimpleDateFormat instance is shared between
        // threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static Date parse(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 当前时间 "yyyy-MM-dd HH:mm:ss"
     */
    public static String getDateTime() {
        return format(DATE_TIME, new Date());
    }

    /**
     * 毫秒时间戳转 "yyyy-MM-dd HH:mm:ss"
     */
    public static String getDateTime(long time) {
        return format(DATE_TIME, new Date(time));
    }

    /**
     * 当前时间 "yyyyMMddHHmmss"，用作表名
     */
    public static String getDateTimeString() {
        return format("yyyyMMddHHmmss", new Date());
    }

    public static String getTodayDate() {
        return format(DATE, new Date());
    }

    public static String getYesterdayDate() {
        Calendar calendar = Calendar.getInstance();
        // Calendar rolls across month and year ends, so the 1st of a month gives the last day of
        // the month before.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return format(DATE, calendar.getTime());
    }

    public static String getTomorrowDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return format(DATE, calendar.getTime());
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转毫秒时间戳，无法解析时为 0
     */
    public static long date2TimeStamp(String date) {
        Date d = parse(DATE_TIME, date);
        return d == null ? 0 : d.getTime();
    }

    /**
     * 两个 "yyyy-MM-dd HH:mm:ss" 之间相差的分钟数（end - start）
     */
    public static long getInternalMinutes(String start, String end) {
        // Integer division truncates, so times 90 seconds apart give 1. An unparseable side counts
        // as timestamp 0.
        return (date2TimeStamp(end) - date2TimeStamp(start)) / (60 * 1000);
    }

    /**
     * 毫秒时间戳转 "MM-dd HH:mm"
     */
    public static String getMM_DD_HH_MM(long time) {
        return format("MM-dd HH:mm", new Date(time));
    }

    /**
     * "HH:mm:ss" 转当天零点起的秒数
     */
    public static long convertToSeconds(String time) {
        // Each part is folded in base 60, so "01:02:03" gives (1*60+2)*60+3 = 3723.
        String[] parts = time.split(":");
        long seconds = 0;
        for (String part : parts) {
            seconds = seconds * 60 + Long.parseLong(part.trim());
        }
        // Two parts are read as hours and minutes: "01:30" folds to 90, and times 60 gives 5400.
        if (parts.length == 2) {
            seconds *= 60;
        }
        return seconds;
    }

    /**
     * 零点起的秒数转 "HH:mm:ss"，超过一天的部分去掉
     */
    public static String formatTimeTextDisplay(long seconds) {
        // Whole days are dropped, so 90000 seconds leaves 3600, shown as "01:00:00".
        long s = seconds % (24 * 3600);
        long hour = s / 3600;
        long minute = s % 3600 / 60;
        long second = s % 60;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * 秒数拆成 [秒, 分, 时]
     */
    public static List<Integer> formatHMSDisplay(int seconds) {
        List<Integer> times = new ArrayList<>();
        // For example, 3725 gives [5, 2, 1]; hours are not capped at 24.
        times.add(seconds % 60);
        times.add(seconds % 3600 / 60);
        times.add(seconds / 3600);
        return times;
    }

    /**
     * 距 time（毫秒）还剩的时间，如 "2小时5分钟"；已过期时为空串
     */
    public static String getTimeInterval(long time) {
        long left = time - System.currentTimeMillis();
        if (left <= 0) {
            return "";
        }
        // Any remainder below a minute is dropped; 125 minutes left gives 0 days, 2 hours and 5
        // minutes.
        long minutes = left / (60 * 1000);
        long days = minutes / (24 * 60);
        long hours = minutes % (24 * 60) / 60;
        long mins = minutes % 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        if (hours > 0) {
            sb.append(hours).append("小时");
        }
        // Minutes are shown when non-zero, or as "1分钟" when nothing else was written, such as with
        // 30 seconds left. Exactly 2 hours gives just "2小时".
        if (mins > 0 || sb.length() == 0) {
            sb.append(mins > 0 ? mins : 1).append("分钟");
        }
        return sb.toString();
    }

    /**
     * 同上，time 为 "yyyy-MM-dd HH:mm:ss"
     */
    public static String getTimeInterval(String time) {
        if (time == null || time.length() == 0) {
            return "";
        }
        // An unparseable time becomes 0, which lies in the past, so the result is "".
        return getTimeInterval(date2TimeStamp(time));
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 显示为 "今天 HH:mm"、"昨天 HH:mm" 或 "MM-dd HH:mm"
     */
    public static String getTodayOrYesterday(String dateTime) {
        // Needs at least 10 characters; the date part is compared as text with today's and
        // yesterday's dates.
        String day = dateTime.substring(0, 10);
        // Without a time part hm is empty, and only the last branch trims the trailing space.
        String hm = dateTime.length() >= 16 ? dateTime.substring(11, 16) : "";
        if (getTodayDate().equals(day)) {
            return "今天 " + hm;
        } else if (getYesterdayDate().equals(day)) {
            return "昨天 " + hm;
        }
        // Other days show month and day without the year.
        return (dateTime.substring(5, 10) + " " + hm).trim();
    }

    /**
     * 日期显示为 "今天"、"昨天" 或 "MM-dd"；date 以 "yyyy-MM-dd" 开头
     */
    public static String getTodayOrYesterdayShort(String date) {
        String day = date.substring(0, 10);
        if (getTodayDate().equals(day)) {
            return "今天";
        } else if (getYesterdayDate().equals(day)) {
            return "昨天";
        }
        return day.substring(5, 10);
    }

    /**
     * 同上，date 为毫秒时间戳
     */
    public static String getTodayOrYesterdayShort(long date) {
        return getTodayOrYesterdayShort(getDateTime(date));
    }

    /**
     * STS 凭证的过期时间（ISO 8601 的 GMT 时间，如 "2017-06-01T08:00:00Z"）转毫秒时间戳，
     * 无法解析时为 0（即视为已过期）
     */
    public static long getExpirationInGMTFormat(String expiration) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            // parse(String) stops at the first unmatched character, so a trailing "Z" is accepted,
            // and the GMT zone set above yields the UTC instant.
            return sdf.parse(expiration).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}

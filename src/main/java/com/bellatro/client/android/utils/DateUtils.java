/*
 * Formats timestamps and date strings for display, including relative labels for today and
 * yesterday measured from local midnight. SimpleDateFormat instances are not thread-safe, so the
 * shared ones are used only inside a block synchronized on the format itself or on the pattern
 * cache.
 */
package com.bellatro.client.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class DateUtils {
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    final static SimpleDateFormat gmtFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.CHINA);
    static final SimpleDateFormat compactFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA);
    static final SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    static final SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
    static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    private static final SimpleDateFormat compactTimeFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss", Locale.CHINA);

    /**
     * Pattern-keyed cache filled by formatTime and guarded by locking the map.
     */
    public final static Map<String, SimpleDateFormat> formatCache = new HashMap<String, SimpleDateFormat>();

    static {
        // Only this format is switched to GMT; the others use the device's default time zone.
        gmtFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public static String formatRelativeTime(long dateTime) {
        // cal is moved to today's local midnight; times from then on, future ones included, are
        // shown as HH:mm.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        if (dateTime >= cal.getTimeInMillis()) {
            return formatTime(dateTime, "HH:mm");
        } else {
            // Calendar is lenient by default, so on the 1st of a month day 0 rolls back to the
            // last day of the previous month; either way cal lands on yesterday's midnight.
            cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - 1);
            if (dateTime >= cal.getTimeInMillis()) {
                return "昨天";
            }
            return formatTime(dateTime, "yyyy/MM/dd");
        }
    }

    public static final String formatTime(long time, String pattern) {
        // Creating and using the cached format under one lock keeps two threads from formatting
        // with the same instance at once.
        synchronized (formatCache) {
            if (formatCache.get(pattern) == null) {
                formatCache.put(pattern, new SimpleDateFormat(pattern, Locale.CHINA));
            }
            Date date = new Date(time);
            return formatCache.get(pattern).format(date);
        }
    }

    /**
     * Expects "yyyy-MM-dd HH:mm:ss" and returns "今天", "昨天" or "MM-dd"; a parse failure returns an
     * empty string.
     */
    public static String formatRelativeDateString(String dateString) {
        try {
            long dateTime;
            synchronized (dateTimeFormat) {
                dateTime = dateTimeFormat.parse(dateString).getTime();
            }
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            if (dateTime >= cal.getTimeInMillis()) {
                return "今天";
            } else {
                cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - 1);

                if (dateTime >= cal.getTimeInMillis()) {
                    return "昨天";
                }
                return formatTime(dateTime, "MM-dd");
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String formatTimeWithPattern(String pattern, long time) {
        // A new instance is built on each call, so no lock is needed.
        SimpleDateFormat timeFormat = new SimpleDateFormat(pattern, Locale.CHINA);
        return timeFormat.format(new Date(time));
    }

    public static String formatDate(final Date date) {
        synchronized (dateFormat) {
            return dateFormat.format(date);
        }
    }
}

/*
 * Turns server timestamps into display text by parsing a prefix with a strict server pattern and
 * formatting it with a display pattern.
 */
package main.com.bellatro.order_lib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 交易记录的时间显示。服务端的 createDT 形如 "20160312143005"（yyyyMMddHHmmss），
 * 钱包按其前 8 位（日期）分组。
 */
public final class DateHelper {

    private static final String SERVER_DATE = "yyyyMMdd";
    private static final String SERVER_TIME = "yyyyMMddHHmmss";

    /**
     * 日期分组栏：例如 "20160312" 显示为 "2016-03-12"。无法解析时原样返回。
     */
    public static String formatDate(String createDT) {
        return reformat(createDT, SERVER_DATE, "yyyy-MM-dd");
    }

    /**
     * 交易记录条目：例如 "20160312143005" 显示为 "14:30"。无法解析时原样返回。
     */
    public static String formatTime(String createDT) {
        return reformat(createDT, SERVER_TIME, "HH:mm");
    }

    private static String reformat(String value, String fromPattern, String toPattern) {
        // The pattern's length is the number of characters read: 8 for the date and 14 for the
        // time. So "20160312143005" is cut to "20160312" for formatDate, and shorter or null input
        // comes back unchanged.
        if (value == null || value.length() < fromPattern.length()) {
            return value;
        }
        try {
            SimpleDateFormat from = new SimpleDateFormat(fromPattern, Locale.CHINA);
            // Strict parsing makes an impossible date such as "20161332" fail, so the input is
            // returned instead of rolling over into another month.
            from.setLenient(false);
            return new SimpleDateFormat(toPattern, Locale.CHINA).format(from.parse(value.substring(0, fromPattern.length())));
        } catch (ParseException e) {
            return value;
        }
    }
}

/*
 * Base bean for adapter rows, with shared formats that turn service timestamps of the form
 * yyyy-MM-dd HH:mm:ss.SSS into epoch milliseconds or shorter display strings. Each formatter
 * parses with the service format and re-formats the result. On a parse failure it logs the error
 * and returns the text before the first space.
 */
package com.zallario.adapter;

import com.zallario.bean.BaseBean;
import com.bellatro.android.util.LogUtils;
import com.bellatro.android.util.StringUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class AbstractBaseAdapter$AdapterBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = 1801797551793235110L;

    /**
     * Input format of timestamps returned by the service; every helper below parses with it.
     */
    public final static SimpleDateFormat DATE_FORMAT_WHIT_SERVICE_RETURN_DT = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);

    public final static SimpleDateFormat DATE_FORMAT_SHOW_YMD = new SimpleDateFormat("yyyy-MM-dd",
            Locale.CHINA);

    public final static SimpleDateFormat DATE_FORMAT_SHOW_YMDHM = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm", Locale.CHINA);
    
    public final static SimpleDateFormat DATE_FORMAT_SHOW_MD= new SimpleDateFormat(
            "MM-dd", Locale.CHINA);

    /**
     * Returns 0 both for empty input and for text that fails to parse, so 0 cannot tell the two
     * apart.
     */
    public static final long parseTimestamp(String dt) {
        long timestamp = 0L;
        try {
            timestamp = StringUtils.isNotEmpty(dt) ? DATE_FORMAT_WHIT_SERVICE_RETURN_DT.parse(dt).getTime() : 0;
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
        return timestamp;
    }

    /**
     * Reformats to year-month-day; unparseable input such as "abc def" falls back to "abc".
     */
    public static final String formatDate(String dt) {
        String formatDt = "";
        try {
            formatDt = StringUtils.isNotEmpty(dt) ? DATE_FORMAT_SHOW_YMD.format(DATE_FORMAT_WHIT_SERVICE_RETURN_DT
                    .parse(dt)) : "";
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
            String[] extArray = dt.split(" ");
            if (extArray != null && extArray.length > 0) {
                formatDt = extArray[0];
            }

        }
        return formatDt;
    }

    public static final String formatDateTime(String dt) {
        String formatDt = "";
        try {
            // Reformats to minutes precision; the fallback keeps only the part before the first
            // space, so a failed parse loses the time.
            formatDt = StringUtils.isNotEmpty(dt) ? DATE_FORMAT_SHOW_YMDHM.format(DATE_FORMAT_WHIT_SERVICE_RETURN_DT
                    .parse(dt)) : "";
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
            String[] extArray = dt.split(" ");
            if (extArray != null && extArray.length > 0) {
                formatDt = extArray[0];
            }

        }
        return formatDt;
    }
    
    public static final String formatMonthDay(String dt) {
        String formatDt = "";
        try {
            // Reformats to month-day only, with the same first-part fallback as the other
            // formatters.
            formatDt = StringUtils.isNotEmpty(dt) ? DATE_FORMAT_SHOW_MD.format(DATE_FORMAT_WHIT_SERVICE_RETURN_DT
                    .parse(dt)) : "";
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
            String[] extArray = dt.split(" ");
            if (extArray != null && extArray.length > 0) {
                formatDt = extArray[0];
            }

        }
        return formatDt;
    }
}

/*
 * Converts objects to numbers through their toString text, with a fallback default. Formats
 * doubles with two decimals and drops ".00" for whole amounts. Two shared DecimalFormat instances
 * are set up once in the static block: one plain, one with US-style thousands separators.
 * toCommonPriceStyle builds an Android SpannableString price label with the ￥ sign, mixed text
 * sizes and two colours.
 */
package com.bellatro.android.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 数值运算的工具
 */
public final class NumberUtils {
    
    /**
     * Uses the default locale's symbols, so its decimal separator is not pinned to "." the way
     * THOUSAND_DECIMAL_FORMAT's is through Locale.US.
     */
    public static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.00");
    /** 千位符格式化 **/
    public static final DecimalFormat THOUSAND_DECIMAL_FORMAT = new DecimalFormat(",##0.00", new DecimalFormatSymbols(Locale.US));
    static {
        // Grouping is forced off for the plain format and on for the thousands format. Both
        // instances are shared by all callers, and DecimalFormat keeps internal state and is not
        // synchronized.
        DECIMAL_FORMAT.setGroupingUsed(false);
        THOUSAND_DECIMAL_FORMAT.setGroupingUsed(true);
    }
    
    /**
     * Parses value.toString(), so Double objects and numeric strings both work; null or
     * unparseable text returns defaultValue.
     */
    public static final double getDouble(Object value, double defaultValue) {
        try {
            if (value != null)
                return Double.valueOf(value.toString());
        } catch (Exception e) {
        }
        return defaultValue;
    }

    public static final float getFloat(Object value, float defaultValue) {
        try {
            if (value != null)
                return Float.valueOf(value.toString());
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * Integer.valueOf rejects decimal text, so "12.5" returns defaultValue rather than 12.
     */
    public static final int getInt(Object intString, int defaultValue) {
        try {
            if (intString != null)
                return Integer.valueOf(intString.toString());
        } catch (Exception e) {
        }
        return defaultValue;
    }

    public static final long getLong(Object value, long defaultValue) {
        try {
            if (value != null)
                return Long.valueOf(value.toString());
        } catch (Exception e) {
        }
        return defaultValue;
    }
    
    /**
     * 普通的价格样式
     * @param price
     * @param unit
     * @return
     */
    public static final CharSequence toCommonPriceStyle(double price,String unit) {
        // Formats with thousands grouping and two decimals, for example 1234.5 gives "1,234.50".
        String priceStr = THOUSAND_DECIMAL_FORMAT.format(price).trim();
        SpannableString  spannableString = null;
        // Whole amounts such as "1,000.00" drop the decimals and get one band each for prefix,
        // amount and unit. Otherwise the decimals get their own smaller band.
        if(priceStr.contains(".00")) {
            priceStr = priceStr.replace(".00", "");
            // The slash is always added, so a null or empty unit leaves a trailing "/".
            unit = "/" + (StringUtils.isEmpty(unit) ? "" : unit);
            spannableString = new SpannableString("￥ " + priceStr + unit);
            
            // Sizes are in dp (second argument true): 13 for the "￥ " prefix, 16 for the amount
            // and 14 for the unit. The colour spans make everything up to the amount orange and
            // the unit grey.
            spannableString.setSpan(new AbsoluteSizeSpan(13, true), 0, "￥ ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(16, true), "￥ ".length(), ("￥ "+priceStr).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(14, true), ("￥ "+priceStr).length(), ("￥ "+priceStr + unit).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6600")), 0, ("￥ "+priceStr).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")), ("￥ "+priceStr).length(), ("￥ "+priceStr + unit).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else {
            // "1,234.50" splits into zs "1,234." and xs "50". That gives "￥ 1,234.50/" plus the
            // unit, with spans at 0–2 (13dp), 2–8 (16dp), 8–10 (13dp) and 10 to the end (14dp).
            String[] numStr = priceStr.split("\\.");
            String zs = numStr[0] + ".";
            String xs = numStr[1];
            unit = "/" + (StringUtils.isEmpty(unit) ? "" : unit);
            spannableString = new SpannableString("￥ " + zs + xs + unit);
            
            spannableString.setSpan(new AbsoluteSizeSpan(13, true), 0, "￥ ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(16, true), "￥ ".length(), ("￥ "+zs).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(13, true), ("￥ "+zs).length(), ("￥ "+zs+xs).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(14, true), ("￥ "+zs+xs).length(), ("￥ "+zs+xs + unit).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6600")), 0, ("￥ "+zs+xs).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")), ("￥ "+zs+xs).length(), ("￥ "+zs+xs + unit).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Drops ".00" only for whole numbers: 12.0 gives "12", while 12.5 gives "12.50".
     */
    public static final String toString(double number) {
        return DECIMAL_FORMAT.format(number).replace(".00", "").trim();
    }

    /**
     * Same as toString but with grouping: 10000.0 gives "10,000" and 10000.95 gives "10,000.95".
     */
    public static final String toThousandString(double number) {
        return THOUSAND_DECIMAL_FORMAT.format(number).replace(".00", "").trim();
    }
    
    /**
     * 转成有千分位且带上￥符号  <br>
     * 例：￥ 10,000.95
     * @param number
     * @return
     */
    public static final String toThousandSymbolString(double number) {
        return "￥ " + THOUSAND_DECIMAL_FORMAT.format(number).replace(".00", "").trim();
    }
    
    /**
     * 转为有千分位且保留小数末尾00的，例如：10,000.00
     * @param number
     * @return
     */
    public static final String toThousandSymbolStringWithZero(double number) {
        // Keeps both decimals even for whole numbers: 10000.0 gives "10,000.00".
        return THOUSAND_DECIMAL_FORMAT.format(number).trim();
    }
}

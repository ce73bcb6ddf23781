/*
 * Reads a loosely typed value as a boolean, with a fallback for null.
 */
package com.bellatro.android.util;

/**
 * 布尔值工具
 */
public final class BooleanUtils {

    private BooleanUtils() {
    }

    /**
     * value as a boolean (a Boolean, or text "true"/"false"), or defValue when it is null.
     */
    public static boolean getBoolean(Object value, boolean defValue) {
        if (value == null) {
            return defValue;
        }
        // Anything else goes through toString and parseBoolean, which is true only for 'true' in
        // any case; 'yes' or 1 give false, not defValue.
        return value instanceof Boolean ? ((Boolean) value).booleanValue() : Boolean.parseBoolean(value.toString());
    }
}

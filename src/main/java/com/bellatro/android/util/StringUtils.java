/*
 * Null-tolerant emptiness checks for text, JSON objects and ids, plus text conversion with a
 * default.
 */
package com.bellatro.android.util;

import org.json.JSONObject;

/**
 * 字符串工具
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        // Only null and zero length count as empty; a string of spaces is not empty.
        return !isEmpty(s);
    }

    /**
     * True for an object with at least one key.
     */
    public static boolean isNotEmpty(JSONObject json) {
        return json != null && json.length() > 0;
    }

    /**
     * True for an id that is set: greater than 0.
     */
    public static boolean isNotEmpty(long id) {
        return id > 0;
    }

    /**
     * The text of value (a view tag, say), or defValue when it is null.
     */
    public static String getString(Object value, String defValue) {
        // Unlike String.valueOf, null becomes defValue rather than the text 'null'.
        return value == null ? defValue : value.toString();
    }
}

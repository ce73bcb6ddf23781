/*
 * Regex checks for user input. Each method requires the whole string to match, since
 * Pattern.matches anchors at both ends.
 */
package com.bellatro.client.android.utils;

import com.bellatro.android.util.StringUtils;

import java.util.regex.Pattern;

public class ValidatorUtils {

    /**
     * 是否字母数字组成
     */
    public static final boolean isAlphanumeric(String text) {
        // The * also accepts an empty string.
        String expr = "[0-9a-zA-Z]*";
        return Pattern.matches(expr, text);
    }

    /**
     * 是否中文姓名
     */
    public static final boolean isChineseName(String text) {
        // Two to five characters, all in the range U+4E00 to U+9FA5.
        String expr = "[\u4e00-\u9fa5]{2,5}";
        return Pattern.matches(expr, text);
    }

    /**
     * 是否由1到5个中文或字母组成
     */
    public static final boolean isChineseOrLetter(String text) {
        String expr = "[\u4e00-\u9fa5A-Za-z]{1,5}";
        return Pattern.matches(expr, text);
    }

    public static boolean isMobileNumber(String mobileNumber) {
        if (StringUtils.isEmpty(mobileNumber)) {
            return false;
        }
        // Allows an optional +86 prefix with optional whitespace after it, then an optional 0,
        // then an 11-digit number starting with 13, 14, 15, 17 or 18. A number starting with 12
        // fails.
        String expr = "^(\\+86(\\s)?)?0?1(3|4|5|7|8)\\d{9}$";
        return Pattern.matches(expr, mobileNumber);
    }

    public static boolean isEmail(String email) {
        if (StringUtils.isEmpty(email)) {
            return false;
        }
        // The domain must end in at least one dot followed only by letters, so an address whose
        // last label has digits fails.
        String regex = "^[\\w_-]+([\\.\\w_-]*[\\w_-]+)?@[\\w-]+(\\.[\\w-]+)?(\\.[a-zA-Z]+)+$";
        return Pattern.matches(regex, email);
    }

    private static Pattern appNamePattern = Pattern.compile("人脉通|商情通|名片通|业务笔记|人情通");
    /**
     * Matches any run of three or more digits.
     */
    private static Pattern numberPattern = Pattern.compile("\\d{3,}");
}

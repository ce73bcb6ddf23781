/*
 * Converts text to toneless lowercase pinyin with pinyin4j, one character at a time. Characters in
 * the range U+4E00 to U+9FA5 are replaced by, or in toPinyinByIndex followed by, one of their
 * readings; every other character is copied unchanged. Both methods share the static format, which
 * is set up once in the static block.
 */
package com.bellatro.client.android.utils;

import com.bellatro.android.util.LogUtils;

import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public final class PinyinUtils {
    final static HanyuPinyinOutputFormat pinyinFormat = new HanyuPinyinOutputFormat();
    /**
     * Each char is tested on its own, so the class matches exactly one character.
     */
    static final Pattern chinesePattern = Pattern.compile("[\\u4E00-\\u9FA5]");

    static {
        pinyinFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        pinyinFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // A ü in a reading is written as v.
        pinyinFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
    }


    public static String toPinyin(String src) {
        // Only outer whitespace is trimmed; spaces inside the text are kept.
        char[] chars = src.trim().toCharArray();
        StringBuilder sb = new StringBuilder();
        // If the output format is rejected, the loop stops and the text built so far is returned.
        try {
            for (char word : chars) {
                if (chinesePattern.matcher(Character.toString(word)).find()) {//是中文
                    String[] strings = PinyinHelper.toHanyuPinyinStringArray(word, pinyinFormat);
                    // A character with several readings always takes the first one; a character
                    // with no reading is dropped.
                    if (strings != null && strings.length > 0) {
                        sb.append(strings[0]);
                    }
                } else {
                    sb.append(word);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination combination) {
            LogUtils.printStackTrace(combination);
        }
        return sb.toString();
    }

    /**
     * 将键转为拼音
     * @param index 1表示第二个，2表示第三个，其他表示第一个
     */
    public static String toPinyinByIndex(String src, int index) {
        char[]chars = src.trim().toCharArray();
        StringBuilder sb = new StringBuilder();
        try {
            for (char word : chars) {
                if (chinesePattern.matcher(Character.toString(word)).find()) {//是中文
                    String[] strings = PinyinHelper.toHanyuPinyinStringArray(word, pinyinFormat);
                    if (strings != null) {
                        if (index == 2 && strings.length > 2) {
                            sb.append(strings[2]);// 第3个拼音
                        } else if (index == 1 && strings.length > 1) {
                            sb.append(strings[1]);// 第2个拼音
                        } else if (strings.length > 0) {
                            sb.append(strings[0]);// 默认第1个拼音
                        }
                    }
                    // Unlike toPinyin, the original character is appended after its reading, so
                    // each character yields its pinyin followed by itself, and a character with no
                    // reading is still kept.
                    sb.append(word);
                } else {
                    sb.append(word);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination combination) {
            LogUtils.printStackTrace(combination);
        }
        return sb.toString();
    }
}

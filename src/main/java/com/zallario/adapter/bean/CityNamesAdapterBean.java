/*
 * Holds a city name with a view type, and on the first getLowerCasePinyin call derives the
 * lowercase pinyin of its first two characters and an uppercase index letter, using '#' for
 * anything outside A to Z.
 */
package com.zallario.adapter.bean;

import com.bellatro.client.android.adapter.AbstractBaseAdapter.AdapterBean;
import com.bellatro.client.android.utils.PinyinUtils;

import java.util.Locale;

public class CityNamesAdapterBean extends AdapterBean {

    private static final long serialVersionUID = -6228460493411256385L;

    public String mName;

    /** 名称前两个字的小写拼音 **/
    private String mNameLowerCasePinyin;

    /** 城市名称的首字母（大写）**/
    public String mNameUpperCaseFirstChar;

    /**
     * Guards the one-time decode; mNameUpperCaseFirstChar stays null until getLowerCasePinyin has
     * run once.
     */
    private boolean mNameLowerCasePinyinIsDecoded = false;

    /** 视图类型，默认为 0 **/
    public int mViewType;

    public CityNamesAdapterBean(String name) {
        this(name, 0);
    }

    public CityNamesAdapterBean(String name, int viewType) {
        this.mName = name;
        this.mViewType = viewType;
    }

    public String getLowerCasePinyin() {
        // Locale.ENGLISH keeps the lowercasing independent of the device language.
        if (!mNameLowerCasePinyinIsDecoded) {
            // 仅处理名称的前两个字符
            mNameLowerCasePinyin = PinyinUtils.toPinyin(mName.substring(0, Math.min(2, mName.length()))).toLowerCase(
                    Locale.ENGLISH);

            char firstChar;
            if (mNameLowerCasePinyin.length() == 0) {
                firstChar = '#';
            } else {
                firstChar = Character.toUpperCase(mNameLowerCasePinyin.charAt(0));
            }
            // Catches pinyin that is empty or starts with a digit or symbol, e.g. a result
            // beginning with '1' gives "#".
            if (firstChar < 'A' || firstChar > 'Z') {
                firstChar = '#';
            }
            mNameUpperCaseFirstChar = Character.toString(firstChar);
            mNameLowerCasePinyinIsDecoded = true;
        }
        return mNameLowerCasePinyin;
    }

}

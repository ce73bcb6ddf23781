/*
 * Represents one phone-contact row whose sort key is the lowercase pinyin of the first two name
 * characters, built lazily together with an uppercase index letter ('#' for anything outside A–Z).
 */
package com.bellatro.client.android.jmessage.chat.adapter.bean;

import com.bellatro.client.android.adapter.AbstractBaseAdapter.AdapterBean;
import com.bellatro.client.android.utils.PinyinUtils;

import java.util.Locale;

public class LocalContactAdapterBean extends AdapterBean {

    private static final long serialVersionUID = -2576675998032186820L;

    public int mViewType = 0;

    public String mName;

    public String mUNameLowerCasePinyin;
    
    public String mUNameUpperCaseFirstChar;
    
    public boolean mUNameLowerCasePinyinIsDecoded = false;

    public String mMobile;

    public boolean mIsInvited;

    /**
     * A single-argument row stores the number as its name, leaves mMobile null and uses view type
     * 1.
     */
    public LocalContactAdapterBean(String mobile) {
        mName = mobile;
        mViewType = 1;
    }

    public LocalContactAdapterBean(String name, String mobile) {
        mName = name;
        mMobile = mobile;
        mIsInvited = false;
        mViewType = 0;
    }

    /**
     * Computes once and caches; mUNameUpperCaseFirstChar is set only after the first call.
     */
    public String getUNameLowerCasePinyin() {

        if (!mUNameLowerCasePinyinIsDecoded) {
            // 取前2个汉字或字符的拼音作为索引
            mUNameLowerCasePinyin = PinyinUtils.toPinyinByIndex(mName.substring(0, Math.min(2, mName.length())), 0);
            mUNameLowerCasePinyin = mUNameLowerCasePinyin.toLowerCase(Locale.ENGLISH);

            char pinyinFirstChar = '#';
            if (mUNameLowerCasePinyin.length() == 0) {
                pinyinFirstChar = '#';
            } else {
                pinyinFirstChar = Character.toUpperCase(mUNameLowerCasePinyin.charAt(0));
            }

            // 无法识别的英文字符都归入#字符
            if (pinyinFirstChar < 'A' || pinyinFirstChar > 'Z') {
                pinyinFirstChar = '#';
            }
            mUNameUpperCaseFirstChar = Character.toString(pinyinFirstChar);

            mUNameLowerCasePinyinIsDecoded = true;
        }

        return mUNameLowerCasePinyin;
    }
}

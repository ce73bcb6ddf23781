/*
 * Keeps the card holder's name, mobile and ID number in a private SharedPreferences file.
 * MyBankRefreshTask fills it from the first card and treats an empty ID as not yet saved.
 */
package main.com.bellatro.order_lib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 持卡人信息（姓名、手机号、身份证号），保存在本机；空字符串表示尚未保存。
 */
public final class BankInfoStore {

    private static final String PREFS_NAME = "bank_info";
    private static final String KEY_NAME = "name";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_ID_NUMBER = "idNumber";

    private final SharedPreferences prefs;

    private BankInfoStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** 数据在 SharedPreferences 中，每次取用都读写同一份。 */
    public static BankInfoStore getInstance(Context context) {
        return new BankInfoStore(context);
    }

    /**
     * All three values are written in one commit, so they are replaced together.
     */
    public void save(String name, String mobile, String idNumber) {
        prefs.edit()
                .putString(KEY_NAME, name)
                .putString(KEY_MOBILE, mobile)
                .putString(KEY_ID_NUMBER, idNumber)
                .commit();
    }

    public String getName() {
        // A missing key reads as an empty string rather than null.
        return prefs.getString(KEY_NAME, "");
    }

    public String getMobile() {
        return prefs.getString(KEY_MOBILE, "");
    }

    public String getIdNumber() {
        return prefs.getString(KEY_ID_NUMBER, "");
    }
}

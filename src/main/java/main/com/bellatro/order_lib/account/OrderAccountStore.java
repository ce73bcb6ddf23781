/*
 * Writes an account, display name and token to a private SharedPreferences file; each getInstance
 * call builds a new wrapper over that same file.
 */
package main.com.bellatro.order_lib.account;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 订单账户信息，保存在本机；退出登录时以空字符串覆盖。
 */
public final class OrderAccountStore {

    private static final String PREFS_NAME = "order_account";

    private final SharedPreferences prefs;

    private OrderAccountStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** 数据在 SharedPreferences 中，每次取用都读写同一份。 */
    public static OrderAccountStore getInstance(Context context) {
        return new OrderAccountStore(context);
    }

    public void saveAccount(String account, String name, String token) {
        // The three values go in one edit, and commit writes them before it returns.
        prefs.edit()
                .putString("account", account)
                .putString("name", name)
                .putString("token", token)
                .commit();
    }
}

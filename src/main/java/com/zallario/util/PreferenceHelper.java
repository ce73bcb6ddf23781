/*
 * Static helpers that read and write strings in the default SharedPreferences of the context
 * passed in.
 */
package com.zallario.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Small values kept across starts in the app's default shared preferences.
 */
public final class PreferenceHelper {

    /**
     * The stored text for key, or defaultValue when nothing is stored.
     */
    public static String getValue(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static void putValue(Context context, String key, String value) {
        // apply writes to disk in the background and reports no failure, while the new value is
        // visible to getValue at once.
        preferences(context).edit().putString(key, value).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}

/*
 * Thin static wrappers that forward activity pause and resume calls and named events, with or
 * without a value, to MobclickAgent.
 */
package com.bellatro.client.android.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public final class StatisticsUtils {
    public static void onPause(Context ctx) {
        MobclickAgent.onPause(ctx);
    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void onEvent(Context context, String eventId, String value) {
        MobclickAgent.onEvent(context, eventId, value);
    }
}

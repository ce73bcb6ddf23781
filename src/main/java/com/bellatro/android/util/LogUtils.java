/*
 * Thin wrappers over android.util.Log: the tagged methods pass the tag through, while println and
 * printStackTrace log under the fixed tag LogUtils.
 */
package com.bellatro.android.util;

import android.util.Log;

/**
 * 日志工具
 */
public final class LogUtils {

    private static final String TAG = "LogUtils";

    private LogUtils() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void println(String msg) {
        Log.i(TAG, msg);
    }

    public static void printStackTrace(Throwable t) {
        // Warning level, with the throwable's stack trace and no extra message.
        Log.w(TAG, t);
    }
}

/*
 * Replaces the platform's sandbox check from SDK 34 up, so that launching a tab page through
 * ActivityThread never reaches the missing system context.
 */
package com.zallario.support;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host has no SDK sandbox. On SDK 35, ActivityThread.performLaunchActivity (the path LocalActivityManager takes
 * to start a tab group's pages) asks this class whether the intent is a sandbox activity, through the thread's system
 * context and its package manager; Robolectric never stores that context (NPE) and its package manager can't name
 * the sandbox package. Here the question is answered from the intent's action alone.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
        isInAndroidSdk = false, minSdk = 34)
public class ShadowSdkSandboxActivityAuthority {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        // Only the sandbox start action counts, and a null intent never does.
        return intent != null && "android.app.sdksandbox.action.START_SANDBOXED_ACTIVITY".equals(intent.getAction());
    }
}

/*
 * Registered by Server.before, it listens for activity creation and copies the framework's mParent
 * field into the Robolectric shadow. Only the pre-create hook does any work; the other callbacks
 * are empty because the interface requires them.
 */
package com.zallario.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's ShadowActivity answers getParent() from its own field, which only its setParent fills; a page that a
 * tab group's LocalActivityManager starts gets its parent in Activity.attach, which the shadow never hears of. This
 * hands the page's parent to the shadow before the page's onCreate, so the pages find their host as on a device.
 */
final class TabPages implements Application.ActivityLifecycleCallbacks {

    /**
     * Adds a new listener on each call; Server calls it once per test.
     */
    static void install() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new TabPages());
    }

    @Override
    public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
        // Reads, by reflection, the private field that Activity.attach filled.
        Activity parent = ReflectionHelpers.getField(activity, "mParent");
        // Top-level activities have no parent and are left alone.
        if (parent != null) {
            shadowOf(activity).setParent(parent);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

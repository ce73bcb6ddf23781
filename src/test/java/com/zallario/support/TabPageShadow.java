package com.zallario.support;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's activity shadow answers getParent() only with a parent a test set on it, so a
 * page that a tab host starts through LocalActivityManager would see none; this one answers with
 * the parent the platform attached, as a device does.
 */
@Implements(ActivityGroup.class)
public class TabPageShadow extends ShadowActivityGroup {

    @RealObject
    private ActivityGroup page;

    @Override
    protected Activity getParent() {
        Activity parent = super.getParent();
        return parent != null ? parent : (Activity) ReflectionHelpers.getField(page, "mParent");
    }
}

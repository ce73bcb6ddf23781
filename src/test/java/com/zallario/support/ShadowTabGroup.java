/*
 * Shadows ActivityGroup so that getCurrentActivity reads the LocalActivityManager's current page.
 */
package com.zallario.support;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * Robolectric's ShadowActivityGroup answers getCurrentActivity() from its own field, which only its setCurrentActivity
 * fills, so a tab group never names the page it shows. Here the group answers as on a device, from its
 * LocalActivityManager: the tab groups hand their page's camera, gallery and tab results on through it.
 */
@Implements(ActivityGroup.class)
public class ShadowTabGroup extends ShadowActivityGroup {

    /**
     * The real ActivityGroup behind this shadow, filled in by Robolectric.
     */
    @RealObject
    private ActivityGroup group;

    @Override
    @Implementation
    protected Activity getCurrentActivity() {
        // Delegates on every call, so the answer follows the manager as it switches pages.
        return group.getLocalActivityManager().getCurrentActivity();
    }
}

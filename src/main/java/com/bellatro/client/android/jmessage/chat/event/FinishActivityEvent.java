/*
 * Carries the opening chat screen and the user or group it shows, in public fields that the
 * constructor sets.
 */
package com.bellatro.client.android.jmessage.chat.event;

import android.app.Activity;

/**
 * Posted by a chat screen as it opens, so an older screen for the same user (uid) or group
 * (groupId) closes. activity is the sender, which ignores its own event.
 */
public class FinishActivityEvent {
    /**
     * The sender itself, so a receiver can tell its own event apart by reference.
     */
    public Activity activity;
    public long uid;
    public long groupId;

    public FinishActivityEvent(Activity activity, long uid, long groupId) {
        this.activity = activity;
        this.uid = uid;
        this.groupId = groupId;
    }
}

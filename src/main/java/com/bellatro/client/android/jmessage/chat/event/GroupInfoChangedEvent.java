/*
 * Carries the whole new ImGroupBean rather than an id, so receivers read the new values from it
 * directly.
 */
package com.bellatro.client.android.jmessage.chat.event;

import com.bellatro.client.android.jmessage.chat.adapter.bean.ImGroupBean;

/**
 * A stored group differs from its last stored copy; group is the new data.
 */
public class GroupInfoChangedEvent {
    public ImGroupBean group;

    public GroupInfoChangedEvent(ImGroupBean group) {
        this.group = group;
    }
}

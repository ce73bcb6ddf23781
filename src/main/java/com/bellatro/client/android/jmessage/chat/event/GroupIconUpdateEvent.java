/*
 * Carries only the id of the group; the icon itself is not included.
 */
package com.bellatro.client.android.jmessage.chat.event;

/**
 * The group's icon changed; lists showing the group redraw it.
 */
public class GroupIconUpdateEvent {
    public long groupId;

    public GroupIconUpdateEvent(long groupId) {
        this.groupId = groupId;
    }
}

/*
 * Carries only the group id, and is the parent of the event that also carries name and
 * description.
 */
package com.bellatro.client.android.jmessage.chat.event;

/**
 * The group's name changed; lists showing the group reload.
 */
public class GroupNameChangedEvent {
    public long groupId;

    public GroupNameChangedEvent(long groupId) {
        this.groupId = groupId;
    }
}

/*
 * Carries only the group id; the new member list is not part of the message.
 */
package com.bellatro.client.android.jmessage.chat.event;

/**
 * The group's members changed; lists showing the group redraw it.
 */
public class GroupMembersChangedEvent {
    public long groupId;

    public GroupMembersChangedEvent(long groupId) {
        this.groupId = groupId;
    }
}

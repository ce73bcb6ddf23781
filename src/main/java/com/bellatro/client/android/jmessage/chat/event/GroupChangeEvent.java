/*
 * Carries only the id of the group; receivers get none of its data with it.
 */
package com.bellatro.client.android.jmessage.chat.event;

/**
 * The group's data changed on the server; its settings page fetches it again.
 */
public class GroupChangeEvent {
    public long groupId;

    public GroupChangeEvent(long groupId) {
        this.groupId = groupId;
    }
}

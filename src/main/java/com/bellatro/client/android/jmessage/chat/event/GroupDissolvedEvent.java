/*
 * Carries only the id of the dissolved group, set by the constructor.
 */
package com.bellatro.client.android.jmessage.chat.event;

/**
 * The group was dissolved; its screens close and lists drop it.
 */
public class GroupDissolvedEvent {
    public long groupId;

    public GroupDissolvedEvent(long groupId) {
        this.groupId = groupId;
    }
}

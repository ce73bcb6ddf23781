/*
 * Adds no fields; it marks an icon update as a freshly drawn icon and passes groupId to its
 * parent.
 */
package com.bellatro.client.android.jmessage.chat.event;

/**
 * A group icon was drawn and saved to the file cache. It is an icon update, so the subscribers of
 * GroupIconUpdateEvent receive it too.
 */
public class GroupIconCreatedEvent extends GroupIconUpdateEvent {

    public GroupIconCreatedEvent(long groupId) {
        super(groupId);
    }
}

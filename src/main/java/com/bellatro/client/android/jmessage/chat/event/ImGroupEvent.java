/*
 * Carries only the id of the group whose local messages were cleared.
 */
package com.bellatro.client.android.jmessage.chat.event;

/**
 * The group's local messages were cleared; its open chat empties its list.
 */
public class ImGroupEvent {
    public long groupId;

    public ImGroupEvent(long groupId) {
        this.groupId = groupId;
    }
}

/*
 * Carries the group id together with the stored description text, both set by the constructor.
 */
package com.bellatro.client.android.jmessage.chat.event;

/**
 * The group's description was edited and stored; desc is the new text.
 */
public class GroupDescEvent {
    public long groupId;
    public String desc;

    public GroupDescEvent(long groupId, String desc) {
        this.groupId = groupId;
        this.desc = desc;
    }
}

/*
 * Adds the saved name and description to the group id kept by its parent, so a receiver of name
 * changes can read both from this subtype.
 */
package com.bellatro.client.android.jmessage.chat.event;

/**
 * The group's name and description were saved. It is a name change, so the subscribers of
 * GroupNameChangedEvent receive it too.
 */
public class GroupNameDescChangedEvent extends GroupNameChangedEvent {
    public String name;
    public String desc;

    public GroupNameDescChangedEvent(long groupId, String name, String desc) {
        super(groupId);
        this.name = name;
        this.desc = desc;
    }
}

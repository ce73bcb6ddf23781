/*
 * Builds the parent UserProfileEvent from the id of ChatUserHelper's current user and the changed
 * flag. It also keeps its own copy of that flag in changed, so receivers of this type can read it
 * directly.
 */
package com.zallario.event;

import com.bellatro.client.android.jmessage.chat.event.UserProfileEvent;
import com.bellatro.client.android.jmessage.chat.helper.ChatUserHelper;

/**
 * Posted after the user's own profile was saved. It is the current user's UserProfileEvent, so the
 * screens waiting for his profile to be complete hear it too.
 */
public class UserInfoChangedEvent extends UserProfileEvent {
    public boolean changed;

    public UserInfoChangedEvent(boolean changed) {
        super(ChatUserHelper.getCurrentUser().getUserId(), changed);
        this.changed = changed;
    }
}

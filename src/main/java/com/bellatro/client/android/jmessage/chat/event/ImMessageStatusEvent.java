/*
 * Carries the changed User object itself, not an id, so receivers match messages against that
 * user.
 */
package com.bellatro.client.android.jmessage.chat.event;

import com.bellatro.client.android.service.User;

/**
 * A user's data changed; an open group chat with messages from that user reloads them.
 */
public class ImMessageStatusEvent {
    public User user;

    public ImMessageStatusEvent(User user) {
        this.user = user;
    }
}

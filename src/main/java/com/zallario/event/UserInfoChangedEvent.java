package com.zallario.event;

/**
 * Posted after the user's own profile was saved.
 */
public class UserInfoChangedEvent {
    public boolean changed;

    public UserInfoChangedEvent(boolean changed) {
        this.changed = changed;
    }
}

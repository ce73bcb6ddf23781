/*
 * Carries the user id and a flag that is false when saving failed, both set by the constructor.
 */
package com.bellatro.client.android.jmessage.chat.event;

/**
 * The result of completing a user's profile; success tells whether it was saved.
 */
public class UserProfileEvent {
    public long userId;
    public boolean success;

    public UserProfileEvent(long userId, boolean success) {
        this.userId = userId;
        this.success = success;
    }
}

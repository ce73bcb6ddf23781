/*
 * Gate consulted before a chat message is sent; isAllowed always returns true, whatever the
 * constructor arguments or any later reset or onMessageSent calls.
 */
package com.bellatro.client.android.jmessage.chat.controller;

import com.bellatro.client.android.jmessage.chat.app.AbstractMessageListActivity;

public final class ChatGuard {
    public ChatGuard(final AbstractMessageListActivity activity, final long toUid) {

    }

    public boolean isAllowed() {
        return true;
    }

    public final void reset() {
    }

    public final void onMessageSent() {
    }
}

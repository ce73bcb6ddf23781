/*
 * Applies one page of messages that a MessageListCallback collected to the message centre adapter.
 * The activity's refresh flag chooses between replacing and appending rows. onLoadComplete is then
 * told how the load went, and the callback's messages list is emptied so that the next page starts
 * from nothing.
 */
package com.zallario.app.release;

import cn.jpush.im.android.eventbus.EventBus;

import com.bellatro.client.android.event.ChatRefreshEvent;

class MessageListUpdateTask implements Runnable {
    final MessageListCallback callback;

    MessageListUpdateTask(MessageListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        MessageCenterActivity activity = callback.activity;
        // A refresh replaces all rows; a later page is appended.
        if (activity.refresh) {
            activity.adapter6.clearBeans();
        }
        activity.adapter6.addBeans(callback.messages);
        // Called once, after both the clear and the add, so the list redraws a single time.
        activity.adapter6.notifyDataSetChanged();
        activity.onLoadComplete(activity.refresh, callback.messages.isEmpty());
        // Cleared only after onLoadComplete has read isEmpty, which it treats as whether the page
        // brought nothing.
        callback.messages.clear();
        // On a refresh with unread message-centre items, the count is reset and a ChatRefreshEvent
        // is posted so other screens update.
        if (activity.refresh && activity.getMessageCentre().getNoticeCount() > 0) {
            activity.getMessageCentre().resetNoticeCount();
            EventBus.getDefault().post(new ChatRefreshEvent());
        }
    }
}

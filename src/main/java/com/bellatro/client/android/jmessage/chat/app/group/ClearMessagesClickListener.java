/*
 * Positive-button listener of the clear-messages dialog on the group settings page. It deletes the
 * local messages of the page's group conversation, shows a success toast and posts ImGroupEvent
 * through the IM SDK's EventBus.
 */
package com.bellatro.client.android.jmessage.chat.app.group;

import android.content.DialogInterface;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.eventbus.EventBus;

import com.bellatro.client.android.R;
import com.bellatro.client.android.jmessage.chat.event.ImGroupEvent;

class ClearMessagesClickListener implements DialogInterface.OnClickListener {
    final GroupSettingsPageActivity owner;

    ClearMessagesClickListener(GroupSettingsPageActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog closes first, so it closes even when no conversation exists.
        dialog.dismiss();
        // Null means there is no local conversation for this group. Nothing is deleted, and no
        // toast or event is sent.
        Conversation conv = JMessageClient.getGroupConversation(owner.groupId);
        if(conv != null) {
            // Only local messages are removed. ImGroupEvent carries the group id so listeners can
            // clear the matching message list.
            conv.deleteAllMessage();
            owner.getPhotoHelper().showToast(R.string.im_alert_clear_message_success);
            // 清空消息列表
            EventBus.getDefault().post(new ImGroupEvent(owner.groupId));
        }
    }
}

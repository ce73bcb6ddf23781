/*
 * Carries out the choice from a message's long-press menu by comparing the chosen label, since the
 * menu has two or three entries. Copy puts the trimmed, non-empty bubble text on the clipboard.
 * Delete removes the message from the group or single conversation. Every choice, cancel included,
 * then dismisses the dialog.
 */
package com.bellatro.client.android.jmessage.chat.adapter;

import android.content.DialogInterface;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;

import com.bellatro.android.util.StringUtils;

class MessageMenuListener implements DialogInterface.OnClickListener {
	final ChatMessageHolder holder;
	final String[] items;

	MessageMenuListener(ChatMessageHolder holder, String[] items) {
		this.holder = holder;
		this.items = items;
	}

	@Override
	public void onClick(DialogInterface dialog, int position) {
		if ("复制".equals(items[position])) {
			if (holder.messageText != null) {
				String messageString = holder.messageText.getText().toString().trim();
				if (StringUtils.isNotEmpty(messageString)) {
					holder.adapter.getDataHelper().copyToClipboard(messageString);
				}
			}
		} else if ("删除".equals(items[position])) {
			// Group chats look the conversation up by group id; single chats look it up by the
			// other user's name.
			Conversation conversation = holder.adapter.isGroupChat ? JMessageClient.getGroupConversation(holder.adapter.groupId) : JMessageClient.getSingleConversation(holder.adapter.singleConversationUsername);

			if (conversation != null && (holder.message.mJMessageObject != null)) {
				// The adapter count, bean list and view change only when the SDK reports that the
				// deletion succeeded.
				if (conversation.deleteMessage(holder.message.mJMessageObject.getId())) {
					holder.adapter.sentCount--;
					holder.adapter.removeBean(holder.message);
					holder.adapter.notifyDataSetChanged();
				}
			}
		}

		dialog.dismiss();
	}
}

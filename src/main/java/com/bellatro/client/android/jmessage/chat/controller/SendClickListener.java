/*
 * Sends the input text as a text message when the chat toolbar allows it, routing group chats to
 * the group id and one-to-one chats to conversationId. Text containing a filtered word shows a
 * centred custom toast and stays in the box. Otherwise the box is cleared, pending messages are
 * sent, then the new message, and finally the last-chat record is updated.
 */
package com.bellatro.client.android.jmessage.chat.controller;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Message;

import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.R;
import com.bellatro.client.android.jmessage.chat.session.ImSessionHelper;
import com.bellatro.client.android.jmessage.chat.support.FilterWords;

/**
 * 发送消息
 */
class SendClickListener implements View.OnClickListener {

    final ChatInputController controller;

    SendClickListener(ChatInputController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        if (controller.activity.chatToolbarController.isAllowed()) {
            // 获取消息
            String content = controller.inputEditText.getText().toString();
            // Empty text sends nothing and gives no feedback.
            if (StringUtils.isNotEmpty(content)) {
                // 敏感词汇过滤
                if (FilterWords.containsFilterWord(content)) {
                    Toast toast = new Toast(controller.activity);
                    toast.setView(controller.activity.getLayoutInflater().inflate(R.layout.shake_toast, null));
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                } else {
                    // Clearing the box also triggers InputTextWatcher, which swaps the send button
                    // back to the add button.
                    controller.inputEditText.setText("");

                    ImSessionHelper.sendPendingMessages(controller.activity, controller.targetId, controller.groupId);

                    Message createMessage = null;
                    if (controller.isGroup) {
                        createMessage = JMessageClient.createGroupTextMessage(controller.groupId, content);

                    } else {
                        createMessage = JMessageClient.createSingleTextMessage(controller.conversationId, content);
                    }

                    // 发送消息
                    ImSessionHelper.sendMessage(controller.activity, createMessage);
                    // The stored last-chat text is the raw input, keyed by targetId even in group
                    // chats.
                    controller.activity.getUserService().updateLastChat(controller.targetId, content, null);
                }
            }
        }
    }

}

/*
 * Resends the Message stored in a row's view tag and refreshes the list so the row redraws at
 * once. SendCompleteCallback is attached so the outcome reaches the UI.
 */
package com.bellatro.client.android.jmessage.chat.adapter;

import android.view.View;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Message;

/**
 * @ClassName: ResendClickListener
 * @Description: 消息列表，重新发送消息点击监听器
 *
 */
class ResendClickListener implements View.OnClickListener {

    final ChatMessageAdapter adapter;
    Message message;

    ResendClickListener(ChatMessageAdapter adapter) {
        this.adapter = adapter;

        this.message = null;
    }

    @Override
    public void onClick(View v) {
        message = (Message) v.getTag(2131427370);
        if (message != null) {
            // The callback is attached only when none exists, so a callback already set on the
            // message is kept.
            if (!message.isSendCompleteCallbackExists()) {
                message.setOnSendCompleteCallback(new SendCompleteCallback(this));
            }
            JMessageClient.sendMessage(message);
            adapter.notifyDataSetChanged();
        }
    }
}

/*
 * Resends a failed JMessage message until three attempts have failed, then reports the outcome
 * through the chat activity's handler; a success also notifies the toolbar controller directly.
 */
package com.bellatro.client.android.jmessage.chat.session;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import com.bellatro.client.android.jmessage.chat.app.AbstractMessageListActivity;

final class SendMessageCallback extends BasicCallback {

	final Message message;
	final AbstractMessageListActivity activity;
	int retryCount = 0;

	SendMessageCallback(Message message, AbstractMessageListActivity activity) {
		this.message = message;
		this.activity = activity;
	}

	@Override
	public void gotResult(int result, String message) {
		if (result != 0) {
			retryCount += 1;
			// 容错： 如果发送失败只要最多尝试3次就好了
			if (retryCount < 3) {
				// The parameter shadows the field, so this.message is the message being resent.
				this.message.setOnSendCompleteCallback(this);
				JMessageClient.sendMessage(this.message);
			}
		}
		// 主线程响应
		if (activity != null 
				&& (retryCount >= 3 || result == 0)) {
			activity.mHandler.post(new SendResultRunnable(this, result));
		}

		if (activity != null && result == 0) {
			activity.chatToolbarController.onMessageSent();
		}
	}
}

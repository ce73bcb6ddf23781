/*
 * Runs on the chat activity's handler with one send result: a non-zero code shows an error Toast,
 * and the message list redraws either way.
 */
package com.bellatro.client.android.jmessage.chat.session;

import com.bellatro.client.android.jmessage.chat.response.ImErrorToaster;

class SendResultRunnable implements Runnable {
	
	final SendMessageCallback callback;
	
	final int result;
	
	SendResultRunnable(SendMessageCallback callback, int result) {
		this.callback = callback;
		this.result = result;
	}

	@Override
	public void run() {
		if (result != 0) {
			// 显示错误码详情
			ImErrorToaster.showError(callback.activity, result);
		}
		// 列表刷新
		callback.activity.messageAdapter.notifyDataSetChanged();
	}
}

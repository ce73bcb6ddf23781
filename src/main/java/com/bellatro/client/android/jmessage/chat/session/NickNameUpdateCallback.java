/*
 * Logs the status code and description that JMessage reports after a nickname update request.
 */
package com.bellatro.client.android.jmessage.chat.session;

import cn.jpush.im.api.BasicCallback;

import com.bellatro.android.util.LogUtils;

final class NickNameUpdateCallback extends BasicCallback {

	@Override
	public void gotResult(int code, String message) {
		LogUtils.i(ImSessionHelper.TAG, "更新用户的NickName： status=" + code + ", desc=" + message);
	}
}

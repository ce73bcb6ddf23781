/*
 * Logs the status code and description that JMessage reports after the avatar upload started by
 * AvatarUpdateTask.
 */
package com.bellatro.client.android.jmessage.chat.session;

import cn.jpush.im.api.BasicCallback;

import com.bellatro.android.util.LogUtils;

class AvatarUpdateCallback extends BasicCallback {

	final AvatarUpdateTask task;

	AvatarUpdateCallback(AvatarUpdateTask task) {
		this.task = task;
	}

	@Override
	public void gotResult(int code, String message) {
		LogUtils.i(ImSessionHelper.TAG, "更新用户的头像： status=" + code + ", desc="
				+ message);
	}
}

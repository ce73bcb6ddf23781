/*
 * After a user fetch completes, posts a chat refresh if the user can be found at all, then drops
 * that user's alias cache entry and calls the parent's onComplete.
 */
package com.bellatro.client.android.jmessage.chat.session;

import cn.jpush.im.android.eventbus.EventBus;

import com.bellatro.client.android.event.ChatRefreshEvent;
import com.bellatro.client.android.jmessage.chat.helper.ChatUserHelper;
import com.bellatro.client.android.service.DelegatingCallback;

import org.json.JSONObject;

final class UserRefreshCallback extends DelegatingCallback<JSONObject> {
	
	final long userId;

	UserRefreshCallback(long userId) {
		this.userId = userId;
	}
	
	@Override
	public void onComplete() {
		// 刷新消息列表
		if (ChatUserHelper.findUserById(userId) != null) {
			EventBus.getDefault().post(new ChatRefreshEvent());
		}
		ImSessionHelper.aliasCache.remove(userId);
		super.onComplete();
	}
}

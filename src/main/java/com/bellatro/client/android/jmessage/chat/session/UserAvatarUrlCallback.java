/*
 * After a user fetch completes, posts a chat refresh only if the stored avatar URL now equals the
 * expected one, then drops the alias cache entry and calls the parent's onComplete.
 */
package com.bellatro.client.android.jmessage.chat.session;

import cn.jpush.im.android.eventbus.EventBus;

import com.bellatro.client.android.event.ChatRefreshEvent;
import com.bellatro.client.android.jmessage.chat.helper.ChatUserHelper;
import com.bellatro.client.android.jmessage.chat.helper.UserInfo2;
import com.bellatro.client.android.service.DelegatingCallback;

import org.json.JSONObject;

final class UserAvatarUrlCallback extends DelegatingCallback<JSONObject> {

	final long userId;
	
	final String avatarUrl;
	
	UserAvatarUrlCallback(long userId, String avatarUrl) {
		this.userId = userId;
		this.avatarUrl = avatarUrl;
	}
	
	@Override
	public void onComplete() {
		UserInfo2 userInfo = ChatUserHelper.findUserById(userId);
		// avatarUrl must be non-null, since equals is called on it.
		if (userInfo != null && avatarUrl.equals(userInfo.getAvatarUrl())) {
			EventBus.getDefault().post(new ChatRefreshEvent());
		}
		ImSessionHelper.aliasCache.remove(userId);
		super.onComplete();
	}
}

package com.bellatro.client.android.jmessage.chat.session;

import cn.jpush.im.android.eventbus.EventBus;

import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.event.ChatRefreshEvent;
import com.bellatro.client.android.jmessage.chat.helper.ChatUserHelper;
import com.bellatro.client.android.jmessage.chat.helper.UserInfo2;
import com.bellatro.client.android.service.DelegatingCallback;

import org.json.JSONObject;

final class UserAvatarCheckCallback extends DelegatingCallback<JSONObject> {

	final long userId;
	
	UserAvatarCheckCallback(long userId) {
		this.userId = userId;
	}
	
	@Override
	public void onComplete() {
		UserInfo2 userInfo = ChatUserHelper.findUserById(userId);
		// Refresh only once the user has the name that ensureUserInfo found empty. The alias cache
		// entry is dropped either way, before delegating.
		if (userInfo != null && StringUtils.isNotEmpty(userInfo.getName())) {
			EventBus.getDefault().post(new ChatRefreshEvent());
		}
		ImSessionHelper.aliasCache.remove(userId);
		super.onComplete();
	}
}

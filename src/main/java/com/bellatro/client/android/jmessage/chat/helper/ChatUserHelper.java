/*
 * Gathers user lookups and chat-related user actions. Lookups are served by UserInfoCache and the
 * service's current user. Relation checks read UserBean.relationType, and JSON is parsed into
 * UserBean objects. It also handles group deep links, refreshes the IM avatar and issues profile
 * requests, whose JSON results reach callers through the two callback wrappers.
 */
package com.bellatro.client.android.jmessage.chat.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.zallario.WelcomeGuideActivity;
import com.zallario.ZhaobuApp;
import com.zallario.cache.UserInfoCache;
import com.zallario.adapter.bean.UserBean;
import com.zallario.app.me.PerfectProfileActivity;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.jmessage.chat.app.group.GroupIntroInfoActivity;
import com.bellatro.client.android.jmessage.chat.db.TempImGroupStore;
import com.bellatro.client.android.jmessage.chat.session.AvatarUpdateTask;
import com.bellatro.client.android.jmessage.chat.session.ImSessionHelper;
import com.bellatro.client.android.service.DataCallback;
import com.bellatro.client.android.service.ZhaobuService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ChatUserHelper {

	public static UserInfo2 findUserById(long userId) {
    	return UserInfoCache.loadUser(userId);
	}

	public static UserInfo2 findCachedUser(long userId) {
		return null;
	}

	/**
	 * Returns false when the user is missing from the cache, because isContact rejects null.
	 */
	public static final boolean isFriendById(long userId) {
		final UserInfo2 user = ChatUserHelper.findUserById(userId);
		return isContact(user);
	}

	public static void handleMessage(Message msg) {}
	public static final void handleActivity(Activity activity) {}
	public static final void handleViewActivity(View cell, Activity activity) {}
	public static final void handleReadMessage(Message msg) {}


	public static final void resetState() {}

	// <editor-fold defaultstate="collapsed" desc="parse JSON">
	public static final UserInfo2 parseUser(JSONObject json) {
		return new UserBean(json);
	}
	/**
	 * The parsed beans are copied one by one because a List<? extends UserInfo2> cannot be
	 * returned as an ArrayList<UserInfo2>.
	 */
	public static final ArrayList<UserInfo2> parseUserList(JSONArray json) {
		final ArrayList<UserInfo2> userList = new ArrayList<UserInfo2>();
		List<? extends UserInfo2> list = UserBean.parseList(json);
		for(UserInfo2 user : list) {
			userList.add(user);
		}
		return userList;
	}
	// </editor-fold>

	public static final boolean isContact(UserInfo2 user) {
		// isContact is true only for UserBean instances whose relationType is 2, so any other
		// UserInfo2 implementation is never a contact.
		return user != null
				&& user instanceof UserBean
				&& ((UserBean)user).relationType == 2;
	}



	/**
	 * Reads relationType from the cached bean directly, and gives false when the cache has no
	 * entry.
	 */
	public static final boolean isFollowing(long userId) {
		UserBean user = UserInfoCache.loadUser(userId);
		if(user != null) {
			return (user.relationType == 1);
		}
		return false;
	}

	public static final boolean isBlocked(long userId) {
		return false;
	}


	public static final void openGroupFromLink(Activity activity) {
		Uri intentUri = activity.getIntent().getData();
		// Only an intent URI with scheme "didizhaobu", host "grouppage" and a non-empty,
		// digits-only id query parameter leads anywhere. Anything else returns without starting an
		// activity.
		if(intentUri != null) {
			String scheme = intentUri.getScheme();
			String host = intentUri.getHost();
			if("didizhaobu".equals(scheme) && "grouppage".equals(host)) {
				String groupIdStr = intentUri.getQueryParameter("id");
				if(StringUtils.isNotEmpty(groupIdStr) &&
						TextUtils.isDigitsOnly(groupIdStr)) {
					// A digit string too long for a long makes Long.valueOf throw
					// NumberFormatException.
					long groupId = Long.valueOf(groupIdStr);
					if(groupId == 0 || groupId == -1) {
						return;
					}
					// Both branches pass the group id as a long under "extra_intGroupId".
					// Unverified users go to the welcome guide, and verified users go straight to
					// the group intro.
					if(!ChatUserHelper.getCurrentUser().isVerified()){
						Intent intent = new Intent(activity, WelcomeGuideActivity.class);
						intent.putExtra("extra_intGroupId", groupId);
						activity.startActivity(intent);
					}else{
						Intent intent = new Intent(activity, GroupIntroInfoActivity.class);
						intent.putExtra("extra_intGroupId", groupId);
						activity.startActivity(intent);
					}

				}
			}
		}
	}

	public static final void openProfile(Activity from) {
		from.startActivity(new Intent(from, PerfectProfileActivity.class));
	}

	public static UserInfo2 getCurrentUser() {
    	return ZhaobuService.getInstance(ZhaobuApp.getInstance().getApplicationContext()).getCurrentUser();
	}

	public static void clearUserCaches() {
		// Both stores are pointed at the current user's id, so getCurrentUser must return a user
		// when this is called.
		UserInfoCache.setCurrentUserId(getCurrentUser().getUserId());
		TempImGroupStore.setCurrentUid(getCurrentUser().getUserId());
	}

	/**
	 * Uploads the current user's avatar to IM on a thread of its own. When only the profile JSON
	 * changed and IM already holds an avatar for the user, there is nothing to upload.
	 */
	public static void updateMyAvatar(Resources resources, boolean onlyJsonUpdated) {
		UserInfo me = JMessageClient.getMyInfo();
		// When the IM info is null or has no avatar, the upload still runs, even if only the JSON
		// changed.
		if (onlyJsonUpdated && me != null && StringUtils.isNotEmpty(me.getAvatar())) {
			return;
		}
		new Thread(new AvatarUpdateTask(resources)).start();
	}

	/**
	 * 同步列表用户
	 */
	public static synchronized boolean syncPendingUsers(Context context, DataCallback<JSONObject> callback) {
		// Synchronized on the class, so concurrent syncs cannot interleave. It returns true only
		// when a profile request was issued. With no stranger ids it returns false, and the
		// callback is not used by this call.
		boolean ok = false;
		List<Long> strangerUserIds = ImSessionHelper.getStrangerUserIds();
		if(strangerUserIds != null && !strangerUserIds.isEmpty()) {
			final JSONArray userIds = JSONUtils.newJSONArray(strangerUserIds);
			ZhaobuService.getInstance(context).getProfilesByUserIds(userIds, new ChatCallbackWrapper(callback));
			ok = true;
		}
		return ok;
	}

	public static void loadUserJson(long userId, DataCallback<JSONObject> callback) {
		// Uses peekInstance rather than getInstance(context), and routes the detail response
		// through ChatCallbackWrapperAlt, so the caller receives the raw JSON.
		ZhaobuService.peekInstance().getUserDetail(userId, new ChatCallbackWrapperAlt(callback));
	}
}

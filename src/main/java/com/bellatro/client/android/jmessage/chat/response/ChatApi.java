package com.bellatro.client.android.jmessage.chat.response;

import com.bellatro.client.android.service.DataCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description IM服务API
 */
public interface ChatApi {

	/**
	 * Results arrive through DataCallback as a parsed ApiResult.
	 */
	public void requestAll(DataCallback<ApiResult> callback);

	public void loadGroupInfo(long groupId, DataCallback<ApiResult> callback);

	public void updateGroupInfo(long groupId, String groupName, String groupDesc, DataCallback<ApiResult> callback);

	public void loadGroupMembers(long groupId, int page, int pageSize, DataCallback<ApiResult> callback);

	public void removeGroupMembers(long groupId, JSONArray userIds, DataCallback<ApiResult> callback);

	public void applyJoinGroup(long fromUid, long groupId, DataCallback<ApiResult> callback);

	public void requestQuitGroup(long groupId, DataCallback<ApiResult> callback);

	public void requestGroupQRCode(long groupId, DataCallback<ApiResult> callback);

	public void sendInviteMessage(long groupId, String mobileNumber, DataCallback<ApiResult> callback);

	public void requestHotGroups(int page, int pageSize, DataCallback<ApiResult> callback);

	public void requestHotGroups(int page, int pageSize, int type, DataCallback<ApiResult> callback);

	public void getMyGroupList(int page, int pageSize, DataCallback<ApiResult> callback);

	public void getGroupActivityList(long userId, int page, DataCallback<ApiResult> callback);

	public void loadApplyUsers(int page, int pageSize, DataCallback<ApiResult> callback);

	/**
	 * How many users apply to join my groups; without a callback the result goes to the one set
	 * by setApplyUsersCallback.
	 */
	public void requestOnlyCallback(DataCallback<ApiResult> callback);

	public void setApplyUsersCallback(DataCallback<ApiResult> callback);

	public void syncUserInfo(DataCallback<JSONObject> callback);

	public void updateLastChat(long toUid, String content, DataCallback<ApiResult> callback);

	/** The callback gets the raw JSON. */
	public void checkBannedUser(DataCallback<JSONObject> callback);

	/** The callback gets the raw JSON. */
	public void getBlockState(long toUid, DataCallback<JSONObject> callback);
}

/*
 * Persists a user in the same two-layer way: a shared preferences file holds only the current
 * userID, and a file named after that ID holds the fields declared on User. loadFromJson copies
 * the response's "data" object into the fields, refresh writes them out, and load reads them back
 * starting from the stored ID. Unlike the other fields, userID and userAccount keep their current
 * values when the response leaves them out.
 */
package com.zallario.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.service.User;

import org.json.JSONObject;

public final class UserImpl extends User {
	static final String PREFS_NAME = "u_user";

	static final String COMMON_PREFS_NAME = "x_user";

	private Context mContext;

	public UserImpl(Context context) {
		mContext = context;
	}

	public void load() {
		// 先加载该用户的ID
		SharedPreferences cPrefs = mContext.getSharedPreferences(
				COMMON_PREFS_NAME, Context.MODE_PRIVATE);
		// The default 0 means no saved user; the other fields are then left as they are.
		userID = cPrefs.getLong("userID", 0);

		if (userID != 0 && userID != -1) {
			// 加载基本信息
			SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME
					+ userID, 0);
			// 从SharedPreferences读取并赋值给本地属性
			readLocalPropertiesFromSharedPreferences(prefs, this, User.class);
		}
	}

	@Override
	public void loadFromJson(JSONObject jo) {
		if (!JSONUtils.isEmpty(jo)) {
			JSONObject dataJo = JSONUtils.getJSONObject(jo, "data",
					JSONUtils.EMPTY_JSONOBJECT);
			// A missing userID keeps the current value, while the string fields below reset to
			// empty and userIdentitys to 0.
			userID = JSONUtils.getLong(dataJo, "userID", userID);
			name = JSONUtils.getString(dataJo, "name", "").trim();
			passWord = JSONUtils.getString(dataJo, "passWord", "").trim();
			company = JSONUtils.getString(dataJo, "company", "").trim();
			avatar = JSONUtils.getString(dataJo, "avatar", "").trim();
			othertel = JSONUtils.getString(dataJo, "othertel", "").trim();
			wechat = JSONUtils.getString(dataJo, "wechat", "").trim();
			qq = JSONUtils.getString(dataJo, "qq", "").trim();
			email = JSONUtils.getString(dataJo, "email", "").trim();
			demandInfos = JSONUtils.getString(dataJo, "demandInfos", "").trim();
			supplyInfos = JSONUtils.getString(dataJo, "supplyInfos", "").trim();
			lastAppVersion = JSONUtils.getString(dataJo, "lastAppVersion", "")
					.trim();
			userIdentitys = JSONUtils.getInt(dataJo, "userIdentitys", 0);
			appSalesCode = JSONUtils.getString(dataJo, "appSalesCode", "")
					.trim();

			// Kept so that a response without userAccount does not wipe an account that is already
			// known; it is restored at the end of the method.
			final String oldUserAccount = this.userAccount;
			this.userAccount = JSONUtils.getString(dataJo, "userAccount", "")
					.trim();
			if ((userID == 0L) || (userID == -1L)) {
				userID = JSONUtils.getLong(dataJo, "userID", userID);
			}

			final boolean hasPaymentPWD = JSONUtils.getBoolean(dataJo,
					"hasPaymentPWD", false);
			setHasPaymentPWD(hasPaymentPWD);
			// If the old account was "abc" and the response has none, userAccount stays "abc"; a
			// nonempty value from the response always wins.
			if (StringUtils.isEmpty(this.userAccount)
					&& StringUtils.isNotEmpty(oldUserAccount)) {
				this.userAccount = oldUserAccount;
			}
		}
	}

	@Override
	public void refresh() {
		SharedPreferences cPrefs = mContext.getSharedPreferences(
				COMMON_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor cEditor = cPrefs.edit();
		// Stored before the check, so a userID of 0 or -1 is written too and makes the next load
		// skip the per-user file.
		cEditor.putLong("userID", userID);
		cEditor.commit();

		// userID 7, for example, is saved in the file "u_user7".
		if (userID != 0 && userID != -1) {
			// 保存基本信息
			SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME
					+ userID, 0);
			SharedPreferences.Editor editor = prefs.edit();

			// 保存本地属性值到SharedPreferences
			saveInstanceToSharedPreferences(editor, this, User.class);
		}
	}
}

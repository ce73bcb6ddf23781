package com.zallario.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.bellatro.android.util.StringUtils;

/**
 * Keeps one user's gesture code and last failure time in a preferences file named per uid, so
 * users on one device never share them.
 */
public final class GesturePassword {
	/** 密码存储的命名空间 */
	private static final String SHARED_PREFERENCES_PREF_NAME = "__gesture_password_for_";
	private static final String PASSWORD_CODE = "GPWD_CODE";
	private static final String LAST_TRY_COUNT_TIME = "GPWD_TRY_LAST_MILLIS";

	private Context mContext;
	private long mUid;
	/**
	 * 密码尝试时间间隔，单位：毫秒
	 */
	public static final long SPLIT_TRY_TIMEMILLIS = 1800000;

	/**
	 * 密码尝试尝试次数
	 **/
	public static final int TRY_COUNT = 5;

	public GesturePassword(Context context, long uid) {
		this.mContext = context;
		this.mUid = uid;
	}

	/**
	 * 获得共享容器
	 * 
	 * @return
	 */
	private SharedPreferences getSharedPreferences() {
		return this.mContext.getSharedPreferences(getSharedPreferencesName(), Context.MODE_PRIVATE);
	}

	/** 获得共享容器命名空间 */
	private String getSharedPreferencesName() {
		return SHARED_PREFERENCES_PREF_NAME + mUid;
	}

	/**
	 * 清楚手势密码
	 */
	public boolean clean() {
		// Clears the whole per-user file, so the last failure time goes along with the code.
		return getSharedPreferences().edit().clear().commit();
	}

	/**
	 * 获取已经设置好的密码
	 * 
	 * @return
	 */
	public String getGestureCode() {
		// The stored code is trimmed on read, so a whitespace-only code counts as not set in
		// isSetted.
		return getSharedPreferences().getString(PASSWORD_CODE, "").trim();
	}

	/**
	 * 获得最后的毫秒数
	 * 
	 * @return
	 */
	public long getLatestFailGestureCodeTime() {
		return getSharedPreferences().getLong(LAST_TRY_COUNT_TIME, 0);
	}

	/**
	 * 检查尝试次数时间间隔是否正常
	 * 
	 * @return true 没有失败记录或间隔时间已达到，false 间隔时间没达到
	 */
	public boolean isFailCountTimerOk() {
		long timemillis = getLatestFailGestureCodeTime();
		// Locked while the last failure is within 1,800,000 ms (30 minutes), inclusive. Example: a
		// failure at time t gives false up to t+1800000 and true after that. A stored 0 means no
		// failure. TRY_COUNT is not checked here.
		if (timemillis > 0 && (timemillis + SPLIT_TRY_TIMEMILLIS) >= System.currentTimeMillis()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 判断是否设置了手势密码
	 * 
	 * @return true 设置了，false 没有设置
	 */
	public boolean isSetted() {
		return StringUtils.isNotEmpty(getGestureCode());
	}

	/**
	 * 标注连续尝试次数间的最后时间
	 * 
	 * @return 成功或者失败
	 */
	public boolean markLatestFailGestureCodeTime() {
		// Only stamps the current time and does not count attempts. It returns false if the write
		// fails.
		return getSharedPreferences().edit().putLong(LAST_TRY_COUNT_TIME, System.currentTimeMillis()).commit();
	}

	/**
	 * 设置手势密码
	 * 
	 * @param code
	 */
	public boolean setGestureCode(String code) {
		// Stored as given, with no trimming. Reads trim it.
		return getSharedPreferences().edit().putString(PASSWORD_CODE, code).commit();
	}
}

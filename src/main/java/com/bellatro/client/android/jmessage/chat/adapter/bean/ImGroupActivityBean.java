/*
 * Builds group-activity list items from JSON. The constructor copies each field with a default and
 * turns the "yyyy/MM/dd HH:mm" start-time text into epoch milliseconds. parseList maps a JSON
 * array onto these beans.
 */
package com.bellatro.client.android.jmessage.chat.adapter.bean;

import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.LogUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.adapter.AbstractBaseAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImGroupActivityBean extends AbstractBaseAdapter.AdapterBean {
	private static final long	serialVersionUID	= 8048818180329365946L;
	
	/**
	 * SimpleDateFormat is not thread-safe, so this single shared instance is only used inside the
	 * synchronized block below.
	 */
	private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
	
	public long mId;
	public long mGroupId;
	public String mTitle;
	public String mLongTitle;
	public String mAddress;
	/**
	 * Epoch milliseconds read in the default time zone, for example "2020/01/02 08:30". It stays 0
	 * when the text is empty or fails to parse.
	 */
	public long mStartTime;
	public int mStatus;
	public int myApplyState;
	
	public ImGroupActivityBean(JSONObject jsonObject) {
		mId = JSONUtils.getLong(jsonObject, "id", 0L);
		mGroupId = JSONUtils.getLong(jsonObject, "groupId", 0L);
		
		mTitle = JSONUtils.getString(jsonObject, "title", "").trim();
		mLongTitle = JSONUtils.getString(jsonObject, "longTitle", "").trim();
		mAddress = JSONUtils.getString(jsonObject, "address", "").trim();
		
		final String startTimeString = JSONUtils.getString(jsonObject, "startTime", "").trim();
		if (StringUtils.isNotEmpty(startTimeString)) {
			try {
				// Locks the shared formatter so that parses running at the same time cannot
				// corrupt its internal calendar.
				synchronized (TIME_FORMAT) {
					mStartTime = TIME_FORMAT.parse(startTimeString).getTime();
				}
			} catch (ParseException e) {
				// A bad date is only logged, and the bean is still built with mStartTime left at
				// 0.
				LogUtils.printStackTrace(e);
			}
		}
		
		mStatus = JSONUtils.getInt(jsonObject, "status", 0);
		// Defaults to -1 when the key is absent.
		myApplyState = JSONUtils.getInt(jsonObject, "myApplyState", -1);
	}
	
	/** 解析活动列表 */
	public static final ArrayList<ImGroupActivityBean> parseList(JSONArray array) {
		final ArrayList<ImGroupActivityBean> result = new ArrayList<ImGroupActivityBean>();
		if (JSONUtils.isNotEmpty(array)) {
			for (int i = 0, size = array.length(); i < size; i++) {
				final JSONObject itemObj = array.optJSONObject(i);
				// Skips entries that are not objects or are empty, so the list can be shorter than
				// the array.
				if (JSONUtils.isNotEmpty(itemObj)) {
					result.add(new ImGroupActivityBean(itemObj));
				}
			}
		}
		
		return result;
	}
	
}

/*
 * Keeps an in-memory list of blocked words and tests chat text against it by substring match.
 * loadFilterWords first fills the list from the device cache, then asks the user service for words
 * newer than the cached lastTime. FilterWordsCallback applies the reply through updateFilterWords
 * and clears the loading flag.
 */
package com.bellatro.client.android.jmessage.chat.support;

import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 屏蔽词相关支持类
 * 
 * 
 */
public final class FilterWords {

	/** 过滤词 */
	private static final ArrayList<String> filterWords = new ArrayList<String>();

	/**
	 * Set by loadFilterWords and reset by FilterWordsCallback.onComplete. While it is true,
	 * further loads are ignored, even with forceUpdate.
	 */
	static boolean loading = false;

	public static final void loadFilterWords(AbstractBaseActivity activity, boolean forceUpdate) {
		if ((filterWords.isEmpty() || forceUpdate) && !loading) {
			loading = true;
			final JSONObject cacheResult = JSONUtils.getJSONObject(activity.getDeviceHelper().getFilterWordsCache(), "Result", JSONUtils.EMPTY_JSONOBJECT);
			final JSONObject cacheData = JSONUtils.getJSONObject(cacheResult, "data", JSONUtils.EMPTY_JSONOBJECT);
			final long lastTime = JSONUtils.getLong(cacheData, "lastTime", -1L);
			updateFilterWords(JSONUtils.getJSONArray(cacheData, "filterWords", JSONUtils.EMPTY_JSONARRAY));

			activity.getUserService().requestFilterWords(lastTime, new FilterWordsCallback(activity));
		}
	}

	/**
	 * Null or empty text never matches; otherwise the result is true on the first word found
	 * anywhere inside the text, e.g. 'abc' in 'xabcx'.
	 */
	public static final boolean containsFilterWord(String text) {
		if (StringUtils.isNotEmpty(text)) {
			for (String filterWord : filterWords) {
				if (text.contains(filterWord)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * An empty or missing array leaves the current list untouched, so an empty response never
	 * wipes the cached words; empty entries are dropped.
	 */
	static final void updateFilterWords(JSONArray filterWords) {
		if (JSONUtils.isNotEmpty(filterWords)) {
			FilterWords.filterWords.clear();
			for (int i = 0, size = filterWords.length(); i < size; i++) {
				final String filterWord = filterWords.optString(i);
				if (StringUtils.isNotEmpty(filterWord)) {
					FilterWords.filterWords.add(filterWord);
				}
			}
		}
	}
}

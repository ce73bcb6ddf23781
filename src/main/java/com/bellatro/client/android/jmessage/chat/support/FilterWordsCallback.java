/*
 * Handles the filter-word response requested by FilterWords.loadFilterWords. It installs the
 * Result.data.filterWords array into FilterWords and, when that array has entries, caches the
 * whole response to supply lastTime next time.
 */
package com.bellatro.client.android.jmessage.chat.support;

import com.bellatro.android.util.JSONUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

final class FilterWordsCallback extends DelegatingCallback {

	final AbstractBaseActivity activity;

	FilterWordsCallback(AbstractBaseActivity activity){
		this.activity = activity;
	}

	public void handleFilterWords(JSONObject jsonObject, RequestParams params) {
		JSONArray filterWords = JSONUtils.getJSONArray(JSONUtils.getJSONObject(JSONUtils.getJSONObject(jsonObject, "Result", JSONUtils.EMPTY_JSONOBJECT), "data", JSONUtils.EMPTY_JSONOBJECT), "filterWords", JSONUtils.EMPTY_JSONARRAY);
		FilterWords.updateFilterWords(filterWords);
		// Caching only a non-empty reply keeps the previous cache, and with it its lastTime, when
		// nothing new arrives.
		if (JSONUtils.isNotEmpty(filterWords)) {
			// 将数据缓存本地
			activity.getDeviceHelper().saveFilterWordsCache(jsonObject);
		}
	}

	@Override
	public void onFinish(Object data, RequestParams params) {
		final JSONObject jsonObject = (JSONObject) data;
		handleFilterWords(jsonObject, params);
	}

	/**
	 * Resets the shared loading flag so that a later loadFilterWords call can request again.
	 */
	@Override
	public void onComplete() {
		FilterWords.loading = false;
	}
}

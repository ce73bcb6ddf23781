/*
 * Replaces JsonCallback's dispatch, so both cache and network data go through one parse and one
 * success-or-failure branch. Both hooks get the tag fixed at construction, and onPreFailure
 * decides whether showFailure then forwards the result.
 */
package com.bellatro.client.android.service;

import com.bellatro.client.android.jmessage.chat.response.ApiResult;

import org.json.JSONObject;

/**
 * Turns the JSON envelope {code, data, message} into an ApiResult and hands it to onPreSuccess
 * (code 0) or onPreFailure (any other code). It also takes an ApiResult that another
 * StandardCallback has already parsed. tag is what the constructor was given: nothing, one value,
 * or an Object[] of several.
 */
public abstract class StandardCallback extends JsonCallback {

	private final Object tag;

	public StandardCallback() {
		this.tag = null;
	}

	public StandardCallback(Object tag) {
		this.tag = tag;
	}

	/**
	 * new StandardCallback(a, b) stores an Object[] of two, while a single argument picks the
	 * one-Object constructor and is stored as is.
	 */
	public StandardCallback(Object... tags) {
		this.tag = tags;
	}

	/**
	 * @return true when the failure has been handed on; false lets showFailure pass it to the
	 *         set callback.
	 */
	protected abstract boolean onPreFailure(ApiResult ret, Object tag);

	/**
	 * @param callback the callback set with setCallback, or null
	 */
	protected abstract void onPreSuccess(ApiResult ret, DataCallback<ApiResult> callback, Object tag);

	@SuppressWarnings("unchecked")
	@Override
	void dispatch(int actionType, Object data) {
		// An ApiResult passes through unparsed; anything else must be the JSONObject envelope, or
		// the cast throws.
		ApiResult ret = data instanceof ApiResult ? (ApiResult) data : new ApiResult((JSONObject) data);
		DataCallback<ApiResult> callback = (DataCallback<ApiResult>) (DataCallback<?>) getCallback();
		if (ret.isSuccess()) {
			onPreSuccess(ret, callback, tag);
		} else if (!onPreFailure(ret, tag)) {
			showFailure(ret, tag, callback);
		}
	}

	/**
	 * A failed result reaches the callback the same way as a good one; the receiver checks
	 * isSuccess().
	 */
	protected final void showFailure(ApiResult ret, Object tag, DataCallback<ApiResult> callback) {
		showResult(ret, callback);
	}
}

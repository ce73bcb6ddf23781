/*
 * Adapts a DataCallback<JSONObject> to the service's DelegatingCallback. Each lifecycle event is
 * forwarded first to the wrapped callback, when there is one, and then to the superclass. For
 * cache and finish events, the untyped data is cast to ApiResult: the wrapped callback receives
 * only its rawJson, while super receives the whole result.
 */
package com.bellatro.client.android.jmessage.chat.helper;

import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DataCallback;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

final class ChatCallbackWrapper extends DelegatingCallback {
	final DataCallback<JSONObject> callback;

	ChatCallbackWrapper(DataCallback<JSONObject> callback) {
		this.callback = callback;
	}

	public void dispatchCache(ApiResult data, RequestParams params) throws UnsupportedEncodingException, JSONException {
		if(callback != null) {
			// A null result reaches the wrapped callback as a null JSON object instead of
			// throwing.
			callback.onCache(data != null ? data.rawJson : null, params);
		}
		super.onCache(data, params);
	}

	public void dispatchFinish(ApiResult data, RequestParams params) throws UnsupportedEncodingException, JSONException {
		if(callback != null) {
			callback.onFinish(data != null ? data.rawJson : null, params);
		}
		super.onFinish(data, params);
	}

	@Override
	public void onCache(Object data, RequestParams params) throws UnsupportedEncodingException, JSONException {
		// Any data that is not an ApiResult or null makes this cast throw ClassCastException
		// before either callback runs.
		dispatchCache((ApiResult) data, params);
	}

	@Override
	public void onComplete() {
		if(callback != null) {
			callback.onComplete();
		}
		super.onComplete();
	}

	@Override
	public void onError(Exception ex) {
		if(callback != null) {
			callback.onError(ex);
		}
		super.onError(ex);
	}

	@Override
	public void onFinish(Object data, RequestParams params) throws UnsupportedEncodingException, JSONException {

		dispatchFinish((ApiResult) data, params);
	}

	@Override
	public void onProgress(int readed, int total) {
		if(callback != null) {
			callback.onProgress(readed, total);
		}
		super.onProgress(readed, total);
	}

	@Override
	public void onStart() {
		if(callback != null) {
			callback.onStart();
		}
		super.onStart();
	}
}

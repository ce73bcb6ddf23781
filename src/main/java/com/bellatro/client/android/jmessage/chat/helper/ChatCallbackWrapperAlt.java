/*
 * Adapts a DataCallback<JSONObject> to DelegatingCallback in the same way as ChatCallbackWrapper.
 * Each event goes to the wrapped callback first, skipped when that callback is null, and then to
 * the superclass. Cache and finish data are cast to ApiResult: the wrapped callback gets its
 * rawJson, or null for a null result, and super gets the full result.
 */
package com.bellatro.client.android.jmessage.chat.helper;

import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DataCallback;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

final class ChatCallbackWrapperAlt extends DelegatingCallback {
	final DataCallback<JSONObject> callback;

	ChatCallbackWrapperAlt(DataCallback<JSONObject> callback) {
		this.callback = callback;
	}

	public void dispatchCache(ApiResult data, RequestParams params) throws UnsupportedEncodingException, JSONException {
		if(callback != null) {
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
		// Passing data of any type other than ApiResult or null throws ClassCastException here,
		// and neither callback is notified.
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

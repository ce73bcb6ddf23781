/*
 * Adapts a JSONObject callback to the byte-level callbacks that the request tasks use. Cached and
 * fresh bytes are decoded as UTF-8 and parsed into a JSONObject, and all other events are
 * forwarded unchanged. With a null callback, every method does nothing.
 */
package com.bellatro.client.android.service;

import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.LogUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseHandler extends DelegatingCallback {
	final BaseHttpService service;
	private DataCallback<JSONObject> callback;
	private boolean hasCallback;
	
	public JsonResponseHandler(BaseHttpService service, DataCallback callback) {
		this.service = service;
		this.callback = callback;
		this.hasCallback = this.callback != null;
	}
	
	/**
	 * Unlike parseResult, this catches nothing. A parse failure propagates to the task that called
	 * onCache, and those tasks then report it through onError.
	 */
	public void parseCache(byte[] data, RequestParams result) throws UnsupportedEncodingException, JSONException {
		if(this.hasCallback) {
			JSONObject rsp = new JSONObject(new String(data, "utf-8"));
			callback.onCache(rsp, result);
		}
	}

	/**
	 * Only OutOfMemoryError is caught; in that case callback gets JSONUtils.EMPTY_JSONOBJECT.
	 * Malformed text throws JSONException to the caller. On the plain network path,
	 * ResponseCallbackAdapter.onFinish catches it and calls onError.
	 */
	public void parseResult(byte[] data, RequestParams result) throws UnsupportedEncodingException, JSONException  {
		if(this.hasCallback) {
			JSONObject rsp = JSONUtils.EMPTY_JSONOBJECT;
			// 捕获 OOM，解析失败时回调空的 JSONObject
			try{
				rsp = new JSONObject(new String(data, "utf-8"));
			} catch(OutOfMemoryError error) {
				LogUtils.printStackTrace(error);
			}
			callback.onFinish(rsp, result);
		}
	}

	@Override
	public void onCache(Object t, RequestParams r) throws UnsupportedEncodingException, JSONException {
		parseCache((byte[])t, r);
	}

	@Override
	public void onComplete() {
		if(this.hasCallback) {
			callback.onComplete();
		}
	}

	@Override
	public void onError(Exception e) {
		if(this.hasCallback) {
			callback.onError(e);
		}
	}
	
	@Override
	public void onFinish(Object t, RequestParams r) throws UnsupportedEncodingException, JSONException {
		parseResult((byte[])t, r);
	}

	@Override
	public void onProgress(int progress, int total) {
		if(this.hasCallback) {
			callback.onProgress(progress, total);
		}
	}

	@Override
	public void onStart() {
		if(this.hasCallback) {
			callback.onStart();
		}
	}
}

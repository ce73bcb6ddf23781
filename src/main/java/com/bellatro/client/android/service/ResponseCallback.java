/*
 * Folds the two result events of DataCallback into one onFinish with a request-type flag. Every
 * other event gets an empty default, so subclasses override only what they use.
 */
package com.bellatro.client.android.service;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * A DataCallback for screens: cached and network results both arrive at onFinish(T, RequestType),
 * the request type saying which one it is. It is also a Runnable, so a subclass can post itself
 * to a handler to show the result on the main thread.
 */
public abstract class ResponseCallback<T> implements DataCallback<T>, Runnable {

	@Override
	public void onStart() {
	}

	/**
	 * Final, so subclasses cannot handle cache results separately; the RequestParams are dropped.
	 */
	@Override
	public final void onCache(T data, RequestParams params) throws UnsupportedEncodingException, JSONException {
		onFinish(data, ApiService.RequestType.CACHE);
	}

	@Override
	public final void onFinish(T data, RequestParams params) throws UnsupportedEncodingException, JSONException {
		onFinish(data, ApiService.RequestType.NETWORK);
	}

	/**
	 * Empty by default; exceptions thrown here go back through onCache or onFinish to their
	 * caller.
	 */
	public void onFinish(T data, ApiService.RequestType requestType) throws UnsupportedEncodingException, JSONException {
	}

	@Override
	public void onError(Exception e) {
	}

	@Override
	public void onProgress(int progress, int total) {
	}

	@Override
	public void onComplete() {
	}

	@Override
	public void run() {
	}
}

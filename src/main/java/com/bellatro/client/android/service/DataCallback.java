/*
 * Declares the events of one service request, generic in the type of the result data.
 */
package com.bellatro.client.android.service;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * Events of one service request: onStart, then onCache and/or onFinish or onError, then
 * onComplete. params describes the result (cache file, headers, times).
 */
public interface DataCallback<T> {

	void onStart();

	/**
	 * Data read from the local cache, before or instead of the network answer.
	 */
	void onCache(T data, RequestParams params) throws UnsupportedEncodingException, JSONException;

	/**
	 * The network result; like onCache it may throw when the receiver cannot decode the data.
	 */
	void onFinish(T data, RequestParams params) throws UnsupportedEncodingException, JSONException;

	void onError(Exception e);

	/**
	 * Reports transfer progress as a count out of total.
	 */
	void onProgress(int progress, int total);

	void onComplete();
}

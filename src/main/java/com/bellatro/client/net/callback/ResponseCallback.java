/*
 * Makes the request-type onFinish final and wraps the type in a new CallbackExtra, so subclasses
 * override only the CallbackExtra overload.
 */
package com.bellatro.client.net.callback;

import com.bellatro.client.android.service.ApiService;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * The service ResponseCallback as the data constants use it: a result arrives at
 * onFinish(T, CallbackExtra).
 */
public abstract class ResponseCallback<T> extends com.bellatro.client.android.service.ResponseCallback<T> {

	@Override
	public final void onFinish(T data, ApiService.RequestType requestType) throws UnsupportedEncodingException, JSONException {
		onFinish(data, new CallbackExtra(requestType));
	}

	/**
	 * Empty by default, so a subclass that does not override it ignores results.
	 */
	public void onFinish(T data, CallbackExtra extra) throws UnsupportedEncodingException, JSONException {
	}
}

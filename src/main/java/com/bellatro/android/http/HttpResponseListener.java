/*
 * Callbacks of HttpRequestTask.run, made directly on the thread that runs the task; onComplete
 * arrives even when onFinish or onError throws.
 */
package com.bellatro.android.http;

/**
 * Events of one HttpRequestTask run, in this order: onStart, then onFinish or onError, then
 * onComplete.
 */
public abstract class HttpResponseListener {

	public abstract void onStart();

	/**
	 * The response body of a 2xx answer, already gunzipped.
	 */
	public abstract void onFinish(byte[] data);

	/**
	 * A non-2xx status comes as HttpStatusException, a connection or read failure as
	 * NetworkException.
	 */
	public abstract void onError(Exception exception);

	public abstract void onComplete();
}

/*
 * Chains callbacks: each event checks the one stored target and forwards to it unchanged, so with
 * no target every event is dropped. The target sits in a single field shared by all events and can
 * be replaced at any time. Exceptions thrown by the target's onCache and onFinish go straight back
 * to whoever called this one.
 */
package com.bellatro.client.android.service;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * A DataCallback that hands every event on to the callback given by setCallback, if any.
 * Subclasses override the events they handle and call super to pass them on. It is also a
 * Runnable: a subclass can post itself to a handler and do its main-thread work in run().
 */
public class DelegatingCallback<T> implements DataCallback<T>, Runnable {

	/**
	 * Stored from a raw-typed argument, so a callback of any result type can land here unchecked.
	 */
	private DataCallback<T> callback;

	/**
	 * Returns this, so a new callback can be set up and passed on in one expression.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public DelegatingCallback setCallback(DataCallback callback) {
		this.callback = callback;
		return this;
	}

	/**
	 * Lets subclasses reach the target, e.g. to forward results under another result type.
	 */
	protected DataCallback<T> getCallback() {
		return callback;
	}

	@Override
	public void onStart() {
		if (callback != null) {
			callback.onStart();
		}
	}

	@Override
	public void onCache(T data, RequestParams params) throws UnsupportedEncodingException, JSONException {
		if (callback != null) {
			callback.onCache(data, params);
		}
	}

	@Override
	public void onFinish(T data, RequestParams params) throws UnsupportedEncodingException, JSONException {
		if (callback != null) {
			callback.onFinish(data, params);
		}
	}

	@Override
	public void onError(Exception e) {
		if (callback != null) {
			callback.onError(e);
		}
	}

	@Override
	public void onProgress(int progress, int total) {
		if (callback != null) {
			callback.onProgress(progress, total);
		}
	}

	@Override
	public void onComplete() {
		if (callback != null) {
			callback.onComplete();
		}
	}

	/**
	 * Empty, so posting an instance that does not override it does nothing.
	 */
	@Override
	public void run() {
	}
}

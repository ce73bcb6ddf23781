/*
 * Wraps the request type in a holder whose field cannot be reassigned, so onFinish can take one
 * extra argument.
 */
package com.bellatro.client.net.callback;

import com.bellatro.client.android.service.ApiService;

/**
 * What comes with a result besides its data: where it came from.
 */
public class CallbackExtra {

	public final ApiService.RequestType requestType;

	public CallbackExtra(ApiService.RequestType requestType) {
		this.requestType = requestType;
	}
}

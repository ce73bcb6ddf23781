/*
 * Carries the HTTP status as the error code, so getStatusCode and getErrorCode agree, and the
 * reason phrase from HttpRequestTask as the message.
 */
package com.bellatro.android.http;

import com.bellatro.android.exception.ErrorCodeException;

/**
 * The server answered with a status other than 2xx (304 included); the status is the error code.
 */
public class HttpStatusException extends ErrorCodeException {
	private static final long serialVersionUID = 1L;

	public HttpStatusException(int statusCode, String message) {
		super(statusCode, message);
	}

	public int getStatusCode() {
		return getErrorCode();
	}
}

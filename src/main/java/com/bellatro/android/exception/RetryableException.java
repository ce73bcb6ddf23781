/*
 * A checked exception that marks a failure as worth retrying, with or without a cause;
 * NetworkException extends it.
 */
package com.bellatro.android.exception;

/**
 * An error that may pass on a second try; the list screens retry their first page on it.
 */
public class RetryableException extends Exception {
	private static final long serialVersionUID = 1L;

	public RetryableException() {
		super();
	}

	public RetryableException(Throwable cause) {
		super(cause);
	}
}

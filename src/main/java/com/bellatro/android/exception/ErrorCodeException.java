/*
 * An exception that carries an integer error code besides its message; HttpStatusException keeps
 * the HTTP status there.
 */
package com.bellatro.android.exception;

/**
 * 带错误码的异常
 */
public class ErrorCodeException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public ErrorCodeException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}

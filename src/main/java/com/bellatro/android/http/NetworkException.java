/*
 * Wraps the IOException of a failed request; being a RetryableException, it marks the request as
 * worth another try.
 */
package com.bellatro.android.http;

import com.bellatro.android.exception.RetryableException;

/**
 * 网络异常：连接或读取失败，没有拿到服务器的应答
 */
public class NetworkException extends RetryableException {
	private static final long serialVersionUID = 1L;

	public NetworkException() {
		super();
	}

	public NetworkException(Throwable cause) {
		super(cause);
	}
}

/*
 * Receives a key string as a request result, then uploads the stored bytes with that key and the
 * uploader's current token, wrapping the completion in RetryUploadCallback. retryCount is shared
 * by every retry of this one upload, and RetryUploadCallback re-enters uploadWithToken directly or
 * after a token refresh.
 */
package com.bellatro.client.android.qiniu;

import com.d.a.upload.e_2;
import com.d.a.upload.h;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

@SuppressWarnings("deprecation")
class UploadWithRetryCallback extends DelegatingCallback {

	final byte[] data;
	final e_2 callback;
	final h progressListener;
	final QiniuUploader host;
	
	/**
	 * Incremented only by RetryUploadCallback; from 3 onward, failures are passed to the caller.
	 */
	int retryCount=0;
	
	UploadWithRetryCallback(QiniuUploader host, final byte[] data, final e_2 callback, final h progressListener) {
		this.host = host;
		this.data = data;
		this.callback = callback;
		this.progressListener = progressListener;
	}
	
	void uploadWithToken(String token) {
		final e_2 handler = 
				new RetryUploadCallback(this, token);
		// The progress options pass through unchanged, so null stays null.
		h options = null;
		if (progressListener != null) {
			options = progressListener;
		}
		// getToken() is read on each attempt, so a retry after refreshToken uses the refreshed
		// value.
		this.host.getUploader().a(data, token, this.host.getToken(), handler, options);
	}
	
	public void onResult(String key, RequestParams params) {
		uploadWithToken(key);
	}
	
	@Override
	public void onFinish(Object response, RequestParams params) {
		// Expects the response object to be the key string; onResult starts the first upload
		// attempt.
		this.onResult((String)response, params);
	}
}

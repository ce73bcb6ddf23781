/*
 * Resumes the upload when the token refresh completes, calling uploadWithToken on the owning
 * UploadWithRetryCallback with the same key.
 */
package com.bellatro.client.android.qiniu;

import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;

class RetryUploadTask extends DelegatingCallback<ApiResult> {
	
	final RetryUploadCallback parent;
	
	RetryUploadTask(RetryUploadCallback parent) {
		this.parent = parent;
	}
	
	@Override
	public void onComplete() {
		this.parent.parent.uploadWithToken(this.parent.key);
	}
}

/*
 * Wraps an upload's completion handler and retries through the owning UploadWithRetryCallback.
 * When resp.a() is false and field a is 401, it clears the token and refreshes it before retrying;
 * when resp.e() holds, it re-uploads with the same key. In all other cases, the result goes
 * straight to the caller's callback.
 */
package com.bellatro.client.android.qiniu;

import com.d.a.b.j;
import com.d.a.upload.e_2;

import org.json.JSONObject;

class RetryUploadCallback implements e_2 {

	final String key;
	final UploadWithRetryCallback parent;
	
	RetryUploadCallback(UploadWithRetryCallback parent, String key) {
		this.parent = parent;
		this.key = key;
	}
	
	@Override
	public void a(String crypt, j resp, JSONObject response) {
		boolean handle = true;
		if (!resp.a()) {
			// 需要重新获取 TOKEN
			if (resp.a == 401) {
				parent.host.clearToken();
				// retryCount lives on UploadWithRetryCallback and both branches share it: counts 1
				// and 2 retry, and at count 3 the result falls through to the caller.
				parent.retryCount++;
				if (parent.retryCount<3) {
					this.parent.host.refreshToken(new RetryUploadTask(this));
					handle = false;
				}
			} else if (resp.e()) {
				parent.retryCount++;
				if (parent.retryCount<3) {
					this.parent.uploadWithToken(this.key);
					handle = false;
				}
			}
		}
		// Reached only when no retry was started; a retried attempt reports later through a new
		// instance of this class.
		if (handle && this.parent.callback != null) {
			this.parent.callback.a(crypt, resp, response);
		}
	}
}

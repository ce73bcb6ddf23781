/*
 * Holds every argument of an uploadBytes call so that onComplete, run when the delegating request
 * finishes, can reissue the same upload unchanged with the same bytes, type, callback and progress
 * options.
 */
package com.bellatro.client.android.qiniu;

import com.d.a.upload.e_2;
import com.d.a.upload.h;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;

class UploadRetryTask extends DelegatingCallback<ApiResult> {
	
	final QiniuUploader uploader;
	final byte[] data;
	final int type;
	final e_2 callback;
	final h progressListener;
	
	UploadRetryTask(QiniuUploader uploader, final byte[] data, final int type, final e_2 callback, final h progressListener) {
		this.uploader = uploader;
		this.data = data;
		this.type = type;
		this.callback = callback;
		this.progressListener = progressListener;
	}
	
	@Override
	public void onComplete() {
		this.uploader.uploadBytes(data, type, this.callback, progressListener);
	}
}

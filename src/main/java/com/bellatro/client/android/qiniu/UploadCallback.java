package com.bellatro.client.android.qiniu;

import com.cloudstorage.sdk.http.ApiResponse;
import com.d.a.b.j;
import com.d.a.upload.UploadCompletionHandler;
import com.d.a.upload.e_2;
import com.bellatro.client.android.adapter.bean.GridImageAdapterBean;

import org.json.JSONObject;

/**
 * Wraps the caller's callback; the bean is updated only when resp.a() is true, and the caller is
 * told of a failed upload too.
 */
class UploadCallback implements e_2 {

	final ImageUploader host;
	final GridImageAdapterBean bean;
	final UploadCompletionHandler callback;
	
	UploadCallback(ImageUploader host, GridImageAdapterBean bean, UploadCompletionHandler callback) {
		this.host = host;
		this.bean = bean;
		this.callback = callback;
	}
	
	@Override
	public void a(String key, j resp, JSONObject response) {
		// Otherwise nothing is recorded on the bean, and the caller only hears of the failure.
		if (resp.a()) {
			bean.mIsUploadSuccess = true;
			bean.mKey = key;
			// 回调上传结果
			if (callback != null) {
				// resp is the ApiResponse the upload answered with; an e_2 gets it through a().
				callback.onComplete(key, (ApiResponse) resp, response);
			}
			if (host.adapter != null) {
				// The grid refresh goes through the handler rather than touching the adapter here.
				host.handler.post(new NotifyAdapterTask(this));
			}
		} else if (callback != null) {
			callback.onComplete(key, (ApiResponse) resp, response);
		}
	}
}

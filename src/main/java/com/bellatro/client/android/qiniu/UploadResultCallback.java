/*
 * Handles a request's response. When the response carries a data string, it passes that string to
 * the wrapped DataCallback with FORCE_REFRESH_OPTION. Otherwise it hides the loader and shows an
 * API error through the uploader's activity helper. onFinish casts the response to ApiResult and
 * forwards it to handleResponse, and exceptions go to handleException.
 */
package com.bellatro.client.android.qiniu;

import com.zallario.R;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DataCallback;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * 七牛TOKEN生成结果处理器
 */
class UploadResultCallback extends DelegatingCallback {
	
	/** 持有对象宿主 */
	final QiniuUploader uploader;
	
	/**
	 * Receives the data string on success; a null callback simply skips that delivery.
	 */
	final DataCallback callback;
	
	/** 响应结果 */
	String data;
	
	UploadResultCallback(QiniuUploader uploader, DataCallback callback) {
		this.uploader = uploader;
		this.callback = callback;
	}
	
	/**
	 * 处理接口请求结果
	 */
	public void handleResponse(final ApiResult result, final RequestParams requestParams) throws UnsupportedEncodingException, JSONException {
    	// Data is read only from a successful result with a non-empty JSON body. optString gives
    	// an empty string for a missing field, and trim makes a whitespace-only value count as
    	// empty; for example, " abc " becomes "abc".
    	boolean isState = result.isSuccess();
    	if (isState && JSONUtils.isNotEmpty(result.rawJson)) {
        	data = result.rawJson.optString("data").trim();
        }
		if (StringUtils.isNotEmpty(this.data)) {
			if (this.callback != null) {
				// On success, the loading indicator is left for the callback to handle;
				// hideLoading runs only on the failure branch.
				this.callback.onFinish(this.data, RequestParams.FORCE_REFRESH_OPTION);
			}
		} else {
			this.uploader.getBaseActivityHelper().hideLoading();
			// dd_upload_store_file_failed is the fallback message resource passed with the failing
			// result.
			this.uploader.getBaseActivityHelper().showApiError(result, R.string.dd_upload_store_file_failed);
		}
	}
	
	@Override
	public void onError(Exception e) {
		// Exceptions raised by the request are not passed to the DataCallback; only the helper
		// sees them.
		this.uploader.getBaseActivityHelper().handleException(e);
	}

	@Override
	public void onFinish(Object response, RequestParams requestParams)
			throws UnsupportedEncodingException, JSONException {
		this.handleResponse((ApiResult)response, requestParams);
	}
}

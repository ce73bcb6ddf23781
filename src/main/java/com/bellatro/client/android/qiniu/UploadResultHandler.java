/*
 * Takes a successful response's data field, saves it on the uploader as the token, and then passes
 * the result on to the DelegatingCallback parent's onFinish whatever the outcome. onFinish casts
 * the response to ApiResult and forwards it to handleResponse.
 */
package com.bellatro.client.android.qiniu;

import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * 七牛TOKEN生成结果处理器
 */
class UploadResultHandler extends DelegatingCallback {
	
	/** 持有对象宿主 */
	final QiniuUploader uploader;
	
	/** 响应结果 */
	String data;
	
	UploadResultHandler(QiniuUploader uploader) {
		this.uploader = uploader;
	}

	/**
	 * 处理接口请求结果
	 */
	public void handleResponse(final ApiResult result, final RequestParams inParams) throws UnsupportedEncodingException, JSONException {
    	boolean isState = result.isSuccess();
    	if (isState && JSONUtils.isNotEmpty(result.rawJson)) {
        	// Unlike UploadResultCallback, this value is not trimmed before use.
        	data = result.rawJson.optString("data");
        }
    	if (StringUtils.isNotEmpty(data)) {
    		// Runs only for a non-empty value; otherwise saveToken is not called.
    		uploader.saveToken(data);
    	}
		// The parent receives the original result and params, so the delegate chain continues even
		// when no token was saved.
		super.onFinish(result, inParams);
	}

	@Override
	public void onError(Exception e) {
        // Errors go straight to the parent's handling, with nothing saved.
        super.onError(e);
	}

	@Override
	public void onFinish(Object response, RequestParams inParams)
			throws UnsupportedEncodingException, JSONException {
        this.handleResponse((ApiResult)response, inParams);
	}
}

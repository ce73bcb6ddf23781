/*
 * Bridges an HttpRequestTask's listener events to a DataCallback<byte[]>, registering itself as
 * the request's listener in its constructor. On finish it builds a RequestParams from the body and
 * the response headers and passes both to the callback. An exception thrown there is sent to
 * onError. onComplete drops the request reference afterwards.
 */
package com.bellatro.client.android.service;

import com.bellatro.android.http.HttpRequestTask;
import com.bellatro.android.http.HttpResponseListener;
import com.bellatro.android.util.MD5;
import com.bellatro.android.util.StringUtils;

class ResponseCallbackAdapter extends HttpResponseListener {
	final BaseHttpService service;
	protected HttpRequestTask request;
	private DataCallback<byte[]> callback;
	private boolean hasCallback;
	private RequestParams result;
	private boolean finished;
	
	public ResponseCallbackAdapter(BaseHttpService service, HttpRequestTask request, DataCallback callback) {
		this.result = new RequestParams();
		this.service = service;
		this.request = request;
		this.callback = callback;
		this.hasCallback = this.callback != null;
		this.request.setResponseListener(this);
		this.finished = false;
	}

	@Override
	public void onStart() {
		if (hasCallback && !finished) {
			callback.onStart();
		}
	}

	@Override
	public void onError(Exception exception) {
		if (hasCallback && !finished) {
			callback.onError(exception);
		}
	}

	@Override
	public void onFinish(byte[] data) {
		try {
			if (hasCallback && !finished) {
				// cacheTime gets the body length, and all response headers are copied. The entry
				// under the lowercase name last-modified is parsed with httpDateFormat.
				// forceRefresh is true only for a non-empty body, and storedKey is the MD5 of the
				// bytes.
				result.data = data;
				result.cacheTime = data.length;
				result.cacheEnabled = true;
				result.headers.putAll(request.getResponseHeaders());
				String modified = result.headers.get("last-modified");
				if(StringUtils.isNotEmpty(modified)) {
					result.lastModified = BaseHttpService.httpDateFormat.parse(modified).getTime();
				}
				result.forceRefresh = result.cacheTime > 0;
				result.storedKey = MD5.getMD5(data);
				
				callback.onFinish(data, result);
			}
		} catch (Exception e) {
			onError(e);
		}
	}

	@Override
	public void onComplete() {
		try {
			if (hasCallback && !finished) {
				callback.onComplete();
			}
		} catch (Exception e) {
			onError(e);
		}
		request = null;
	}
}

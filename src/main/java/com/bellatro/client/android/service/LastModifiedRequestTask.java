/*
 * Serves the last-modified policy. Cached bytes are first delivered through onCache. Then a
 * conditional request goes out, with If-Modified-Since set from the cache file's modification
 * time. A fresh response replaces the cache and stamps the file with the server's Last-Modified
 * time. A 304 reply makes the caller receive the cached bytes through onFinish. With no usable
 * cache, a plain request is sent and its response cached the same way.
 */
package com.bellatro.client.android.service;

import com.bellatro.android.http.HttpMethod;
import com.bellatro.android.http.HttpRequestTask;
import com.bellatro.android.http.HttpStatusException;
import com.bellatro.android.util.LogUtils;
import com.bellatro.android.util.MD5;
import com.bellatro.android.util.StringUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONException;

class LastModifiedRequestTask implements Runnable {
	final BaseHttpService service;
	String cacheKey;
	boolean hasCallback;
	DataCallback<byte[]> callback;
	
	RequestParams result;
	private Executor executor;
	String url;
	private HttpMethod method;
	private Map<String, String> params;

	public LastModifiedRequestTask(BaseHttpService service, Executor executor, String url, HttpMethod method, Map params, DataCallback callback) {
		this.service = service;
		this.result = new RequestParams();
		this.executor = executor;
		this.url = url;
		this.method = method;
		this.params = params;
		this.callback = callback;
		
		hasCallback = callback != null;
		cacheKey = service.buildCacheKey(url, method, params);
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void run() {
		/* 
		 * 1、读取缓存
		 */
		File f = service.getCacheFile(cacheKey);
		if (f != null && f.canRead()) {
			if(f.length() > 0) {
				byte[] cacheData = service.readCache(cacheKey);
				if (cacheData != null && cacheData.length > 0) {
					result.data = cacheData;
					result.cacheTime = cacheData.length;
					result.success = true;
					result.key = MD5.getMD5(cacheData);
					result.file = f;
					result.fromCache = true;
					result.lastModified = f.lastModified();
					result.forceRefresh = true;
				}
			}
		}
		
		if(result.fromCache) {
			if (hasCallback) {
				try {
					callback.onCache(result.data, result);
				} catch (Exception e) {
					callback.onError(e);
				}
			}
			
			// service.request builds the task with a default ResponseCallbackAdapter, and the
			// anonymous adapter below replaces it as the listener. Inside that adapter, result,
			// callback and hasCallback refer to this task's fields, because the adapter's own are
			// private. That is how a 304 still reaches the cached data.
			HttpRequestTask request = service.request(url, method, params, callback);
			ResponseCallbackAdapter adapter = new ResponseCallbackAdapter(service, request, callback) {
				@Override
				public void onStart() {
					if (hasCallback) {
						callback.onStart();
					}
				}
				
				@Override
				public void onFinish(byte[] data) {
					try {
						if (hasCallback) {
							result.data = data;
							result.cacheTime = data.length;
							result.cacheEnabled = true;
							result.headers.putAll(request.getResponseHeaders());

							String modified = result.headers.get("last-modified");
							// The timestamp defaults to now and is replaced by the parsed
							// Last-Modified header when one is present. If parsing throws, onError
							// runs with lastModified already set to now.
							result.lastModified = System.currentTimeMillis();
							if(StringUtils.isNotEmpty(modified)) {
								result.lastModified = BaseHttpService.httpDateFormat.parse(modified).getTime();
							}
							result.forceRefresh = result.cacheTime > 0;
							result.storedKey = MD5.getMD5(data);
							result.fromCache = false;
							callback.onFinish(data, result);
						}
					} catch (Exception e) {
						onError(e);
					}
					
					// Storing and re-stamping happen whether or not the caller's onFinish
					// succeeded, so the next request sends the new timestamp in If-Modified-Since.
					if(!result.isCacheValid()) {
						service.storeCache(cacheKey, data);
					}
					if(result.lastModified > 0) {
						File saved = service.getCacheFile(cacheKey);
						saved.setLastModified(result.lastModified);
					}
				}
			
				@Override
				public void onError(Exception exception) {
					boolean notModify = false;
					if(exception instanceof HttpStatusException) {
						// A 304 reply arrives here as an HttpStatusException. It is turned into
						// onFinish with the task's result, which still holds the cached bytes.
						if(((HttpStatusException)exception).getStatusCode() == 304) {
							notModify = true;
							LogUtils.i("acme_extra_service", url + " server response content is empty, the response code is 304.");
						}
					}
					if(hasCallback) {
						if(notModify) {
							try {
								callback.onFinish(result.data, result);
							} catch (Exception e) {
								callback.onError(e);
							}
						} else {
							callback.onError(exception);
						}
					}
				}
				
				@Override
				public void onComplete() {
					if(hasCallback) {
						callback.onComplete();
					}
				};
			};
			// result.lastModified still holds the cache file's mtime here; it is formatted with
			// httpDateFormat.
			request.setHeader("If-Modified-Since", BaseHttpService.httpDateFormat.format(new Date(result.lastModified)));
			request.setResponseListener(adapter);
			executor.execute(request);
		} else {
			executor.execute(service.request(url, method, params, new DelegatingCallback<byte[]>() {
				public void handleResult(byte[] data, RequestParams result) throws UnsupportedEncodingException, JSONException {
					super.onFinish(data, result);
					
					if(service.storeCache(cacheKey, data)) {
						// The file is stamped only when storeCache returned true and result
						// carries a Last-Modified time. ResponseCallbackAdapter sets that time
						// only when the header is non-empty.
						if(result.lastModified > 0){
							File saved = service.getCacheFile(cacheKey);
							saved.setLastModified(result.lastModified);
						}
					}
				}
				
				@Override
				public void onFinish(byte[] data, RequestParams result) throws UnsupportedEncodingException, JSONException {
					handleResult(data, result);
				}
			}.setCallback(callback)));
		}
	}
}

/*
 * Serves the last-cache policy. Cached bytes, when present, go at once to onCache and onFinish.
 * Then, while cacheFlags holds no true entry for the key, a background request on cacheThreadPool
 * rewrites the cache file. With no usable cache, the request goes to the network on the given
 * executor, the caller gets every event, and the response is cached and its key flagged.
 */
package com.bellatro.client.android.service;

import com.bellatro.android.http.HttpMethod;
import com.bellatro.android.http.HttpRequestTask;
import com.bellatro.android.util.MD5;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONException;

/**
 * 指定了LoadPolicy.LAUNCH_DATA_IN_LAST_CACHE，需要执行的是读取缓存
 */
class CacheRequestTask implements Runnable {
	final BaseHttpService service;
	String cacheKey;
	boolean hasCallback;
	DataCallback<byte[]> callback;
	
	RequestParams result;
	private Executor executor;
	private String url;
	private HttpMethod method;
	private Map<String, String> params;
	private boolean wasCached;

	public CacheRequestTask(BaseHttpService service, Executor executor, String url, HttpMethod method, Map params, DataCallback callback) {
		this.service = service;
		this.result = new RequestParams();
		this.executor = executor;
		this.url = url;
		this.method = method;
		this.params = params;
		this.callback = callback;
		
		hasCallback = callback != null;
		cacheKey = service.buildCacheKey(url, method, params);
		
		wasCached = false;
		if(service.cacheFlags.containsKey(cacheKey)) {
			// wasCached is fixed here, so tasks built before a refresh stores its data still start
			// their own refresh. A key is flagged only after a successful response, so a failed
			// refresh leaves it unflagged and the next task tries again.
			wasCached = service.cacheFlags.get(cacheKey);
		}
	}
	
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
					result.key = MD5.getMD5(cacheData);
					result.success = true;
					result.file = f;
					result.fromCache = true;
					result.lastModified = f.lastModified();
					result.forceRefresh = true;
				}
			}
		}
		
		if(result.fromCache) {
			/* 
			 * 2、处理缓存的回调
			 */
			if (hasCallback) {
				try {
					callback.onCache(result.data, result);
					callback.onFinish(result.data, result);
				} catch (Exception e) {
					callback.onError(e);
				}
			}
			
			/* 
			 * 3、有缓存，执行联网刷新缓存，但只执行一次
			 */
			if(!wasCached) {
				HttpRequestTask request = service.request(url, method, params, new DelegatingCallback<byte[]>() {
					// storeResult copies success, key and file from the cached result into the
					// network result. It writes the fresh bytes to the cache only when
					// isCacheValid() is false. Nothing in it hands the bytes to callback, so the
					// caller sees them on a later request. ResponseCallbackAdapter.onFinish sets
					// cacheEnabled to true before this runs.
					public void storeResult(byte[] data, RequestParams result) {
						// 将缓存阶段的结果复制到网络结果中
						result.success = CacheRequestTask.this.result.success;
						result.key = CacheRequestTask.this.result.key;
                        result.file = CacheRequestTask.this.result.file;
                        result.fromCache = false;
						if (result.cacheEnabled) {
							if (!result.isCacheValid()) {
								service.storeCache(cacheKey, data);
							}
							service.cacheFlags.put(cacheKey, true);
						}
					}
					
					@Override
					public void onFinish(byte[] data, RequestParams result) {
						storeResult(data, result);
					}
				});
				
				service.cacheThreadPool.execute(request);
			}
			if(hasCallback) {
				// onComplete is sent right after the refresh is queued, without waiting for it.
				callback.onComplete();
			}
		} else {
			/*
			 * 4、在网络请求中执行回调
			 */
			DelegatingCallback<byte[]> decorCallback = new DelegatingCallback<byte[]>() {
				@Override
				public void onStart() {
					if(hasCallback) {
						callback.onStart();
					}
				}

				public void handleResult(byte[] data, RequestParams result) throws UnsupportedEncodingException, JSONException {
					if(hasCallback) {
						callback.onFinish(data, result);
					}
					// These run after callback.onFinish, so if that throws, the response is
					// neither cached nor flagged.
					service.storeCache(cacheKey, data);
					service.cacheFlags.put(cacheKey, true);
				}

				@Override
				public void onFinish(byte[] data, RequestParams result) throws UnsupportedEncodingException, JSONException {
					handleResult(data, result);
				}
				
				@Override
				public void onError(Exception exception) {
					if(hasCallback) {
						callback.onError(exception);
					}
				}

				@Override
				public void onProgress(int progress, int total) {
					if(hasCallback) {
						callback.onProgress(progress, total);
					}
				}
				
				@Override
				public void onComplete() {
					if(hasCallback) {
						callback.onComplete();
					}
				};
			};
			
			executor.execute(service.request(url, method, params, decorCallback));
		}
	}
}

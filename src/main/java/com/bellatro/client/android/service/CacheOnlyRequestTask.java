/*
 * Serves the cache-only policy. It sends onStart, then reads the bytes cached under the task's
 * key; if present, they are delivered through onCache, onFinish and onComplete with no network
 * call. When the file is missing, unreadable or empty, the request goes to the network instead.
 * The response is then passed to the caller and written to the cache.
 */
package com.bellatro.client.android.service;

import com.bellatro.android.http.HttpMethod;
import com.bellatro.android.util.MD5;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * 指定了LoadPolicy.LAUNCH_DATA_IN_ONLY_CACHE，需要执行的是读取缓存
 */
class CacheOnlyRequestTask implements Runnable {
	final BaseHttpService service;
	String cacheKey;
	boolean hasCallback;
	DataCallback<byte[]> callback;

	private RequestParams result;
	private Executor executor;
	private String url;
	private HttpMethod method;
	private Map<String, String> params;

	public CacheOnlyRequestTask(BaseHttpService service, Executor executor, String url, HttpMethod method, Map params, DataCallback callback) {
		this.service = service;
		this.result = new RequestParams();
		this.executor = executor;
		this.url = url;
		this.method = method;
		this.params = params;
		this.callback = callback;

		hasCallback = callback != null;
		// The key is computed once, here at construction, and run() reads the cache file under
		// that key.
		cacheKey = service.buildCacheKey(url, method, params);
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	public void run() {
		if (hasCallback) {
			callback.onStart();
		}
		/*
		 * 1、读取缓存
		 */
		File f = service.getCacheFile(cacheKey);
		// The cache counts only when all three checks pass: a readable file, a non-zero length,
		// and a non-empty result from readCache. Otherwise result.fromCache stays false and the
		// network path runs.
		if (f != null && f.canRead()) {
			if (f.length() > 0) {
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

		if (result.fromCache) {
			if (hasCallback) {
				// An exception from onCache or onFinish is reported through onError, and
				// onComplete still follows.
				try {
					callback.onCache(result.data, result);
					callback.onFinish(result.data, result);
				} catch (Exception e) {
					callback.onError(e);
				}
				callback.onComplete();
			}
		} else {
			/*
			 * 2、在网络请求中执行回调
			 */
			try {
				DelegatingCallback<byte[]> decorCallback = new DelegatingCallback<byte[]>() {
					public void handleResult(byte[] data, RequestParams result) {
						try {
							if (hasCallback) {
								callback.onFinish(data, result);
							}
						} catch (Exception e) {
							onError(e);
						}
						
						// The response is cached even when the caller's onFinish threw, because
						// that exception is caught above and only reported.
						service.storeCache(cacheKey, data);
					}

					@Override
					public void onFinish(byte[] data, RequestParams result) {
						handleResult(data, result);
					}

					@Override
					public void onError(Exception exception) {
						if (hasCallback) {
							callback.onError(exception);
						}
					}

					@Override
					public void onProgress(int progress, int total) {
						if (hasCallback) {
							callback.onProgress(progress, total);
						}
					}

					@Override
					public void onComplete() {
						if (hasCallback) {
							callback.onComplete();
						}
					};

				};

				executor.execute(service.request(url, method, params, decorCallback));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}

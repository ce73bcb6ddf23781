/*
 * Builds HTTP requests and runs them under one of four load policies, using a fixed pool of worker
 * threads. Callers go through requestWithCachePolicy or requestJson. Each path picks a task class:
 * network only, cache only, last cache with one background refresh, or a conditional request with
 * If-Modified-Since. Every task calls back into request() to build an HttpRequestTask, whose
 * listener is a ResponseCallbackAdapter. Cache files are keyed by buildCacheKey, and the shared
 * cacheFlags map records which keys have been stored from the network.
 */
package com.bellatro.client.android.service;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.bellatro.android.http.HttpExtra;
import com.bellatro.android.http.HttpHeader;
import com.bellatro.android.http.HttpMethod;
import com.bellatro.android.http.HttpParam;
import com.bellatro.android.http.HttpRequestTask;
import com.bellatro.android.util.LogUtils;
import com.bellatro.android.util.MD5;
import com.bellatro.android.util.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public abstract class BaseHttpService extends FileCacheManager implements CachingExecutor {

	/**
	 * new Handler() binds to the Looper of the thread running the constructor, so runOnMainThread
	 * posts to that thread. On a thread with no Looper this initializer throws.
	 */
	protected final Handler mainHandler = new Handler();

	/**
	 * This initializer calls the overridable getThreadPoolSize() before any subclass field is set,
	 * so an override must not depend on subclass instance state.
	 */
	protected final Executor threadPool = Executors.newFixedThreadPool(getThreadPoolSize());
	/**
	 * A separate pool of three threads that CacheRequestTask uses for its background refresh, so
	 * those refreshes take no slots from threadPool.
	 */
	final Executor cacheThreadPool = Executors.newFixedThreadPool(3);
	/**
	 * Keyed by buildCacheKey. A true entry means the network copy for that key has been stored,
	 * and CacheRequestTask then skips its background refresh. It lives in memory only, so it
	 * starts empty with each service instance.
	 */
	public final Map<String, Boolean> cacheFlags = new HashMap<String, Boolean>();

	protected Context mContext;

	private static String userAgent = "android";
	static {
		try {
			// The Build fields are appended as [name=value] groups after "android;;". If reading
			// them throws, the catches below keep the text built so far, and class loading still
			// succeeds.
			userAgent += ";;[brand=" + Build.BRAND 
						+ "][device=" + Build.DEVICE 
						+ "][display=" + Build.DISPLAY 
						+ "][model=" + Build.MODEL
						+ "][release=" + Build.VERSION.RELEASE
						+ "][sdk=" +  Build.VERSION.SDK + "]";
		} catch(Exception qe){
		} catch(Error le) {
		}
	}

	// 修改时间格式化（Last-Modified / If-Modified-Since）
	static final SimpleDateFormat httpDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);

	protected BaseHttpService(Context context2) {
		this.mContext = context2;
		
		configureKeepAlive();
	}

    private final void executeWithLastModified(Executor executor, String url, HttpMethod method, Map<String, String> params, DataCallback<byte[]> callback) {
        executor.execute(new LastModifiedRequestTask(this, executor, url, method, params, callback));
    }
    
    private final void executeNewData(Executor executor, String url, HttpMethod method, Map<String, String> params, DataCallback<byte[]> callback) {
		// request() returns HttpRequestTask.EMPTY when the URL does not parse, after it has
		// already reported onError to the callback, so only a real task is queued.
		HttpRequestTask task = request(url, method, params, callback);
		if(task != null && task != HttpRequestTask.EMPTY) {
			executor.execute(task);
		}
    }
    
    private final void executeLastCache(Executor executor, String url, HttpMethod method, Map<String, String> params, DataCallback<byte[]> callback) {
    	executor.execute(new CacheRequestTask(this, executor, url, method, params, callback));
    }
    
    private final void executeCacheOnly(Executor executor, String url, HttpMethod method, Map<String, String> params, DataCallback<byte[]> callback) {
    	executor.execute(new CacheOnlyRequestTask(this, executor, url, method, params, callback));
    }

    private void configureKeepAlive() {
		// Below API level 8 the http.keepAlive system property is switched off. This setting
		// applies to the whole process, not to one request.
		if (Build.VERSION.SDK_INT < 8) {
			System.setProperty("http.keepAlive", "false");
		}
	}

	/**
	 * Default size of threadPool; see the note on threadPool for when it is called.
	 */
	protected int getThreadPoolSize() {
		return 20;
	}

	public final HttpRequestTask request(final String url, HttpMethod method, Map<String, String> params, DataCallback<byte[]> callback) {
		return request(url, method, params, null, callback);
    }

    public final HttpRequestTask request(final String url, final HttpMethod method, Map<String, String> params, HttpExtra[] extras, DataCallback<byte[]> callback) {
    	HttpRequestTask request = null;
    	// A MalformedURLException is logged and sent to callback.onError, and the method then
    	// returns HttpRequestTask.EMPTY instead of null.
    	try {
    		request = request(new URL(url), method, params, extras, callback);
    	} catch (MalformedURLException e) {
    		LogUtils.e("acme_extra_service", "invalidate url: (" + url + ")");
    		if(callback != null)callback.onError(e);
    	}
    	return request == null ? HttpRequestTask.EMPTY : request;
    }

	public final HttpRequestTask request(final URL url, final HttpMethod method, Map<String, String> params, HttpExtra[] extras, final DataCallback<byte[]> callback) {
		HttpParam[] p = null;
		// Each value is URL-encoded as UTF-8 before it goes into an HttpParam, so {"q":"a b"}
		// becomes q=a+b. If encoding throws, the raw value is kept, or "" when StringUtils.isEmpty
		// reports it empty. With null or empty params, p stays null.
		if (params != null && params.size() > 0) {
			p = new HttpParam[params.size()];
			int i = 0;
			for (Map.Entry<String, String> e : params.entrySet()) {
				p[i] = new HttpParam();
				p[i].setName(e.getKey());
				try {
					p[i].setValue(URLEncoder.encode(e.getValue(), "utf-8"));
				} catch (Exception e1) {
					p[i].setValue(StringUtils.isEmpty(e.getValue()) ? "" : e.getValue());
				}
				i++;
			}
		}

		HttpRequestTask request = new HttpRequestTask(url, method, p, extras, null);
		request.setConnectTimeout(getConnectTimeout());
		request.setReadTimeout(getReadTimeout());
		request.setUserAgent(getUserAgent());

		List<HttpHeader> headers = getDefaultHeaders();
		if (headers != null && !headers.isEmpty()) {
			for (HttpHeader header : headers) {
				request.addHeader(header);
			}
		}

		// The adapter registers itself as the request's listener in its constructor, so no
		// reference is kept here. The returned task is not started; the caller must hand it to an
		// executor.
		new ResponseCallbackAdapter(this, request, callback);
		return request;
	}

    public void requestJson(final String url, final LoadPolicy loadPolicy, final HttpMethod method, Map<String, String> params, DataCallback<JSONObject> callback) {
        // JsonResponseHandler turns the raw bytes into a JSONObject before they reach callback,
        // and the work runs on threadPool.
        requestWithCachePolicy(getThreadPool(), url, loadPolicy, method, params, new JsonResponseHandler(this, callback));
    }
    
    public final void requestWithCachePolicy(Executor executor, String url, final LoadPolicy loadPolicy, HttpMethod method,
    		Map<String, String> params, DataCallback<byte[]> callback) {
    	
    	// None of the branches below match LAUNCH_NEW_DATA, so exactly one path runs per handled
    	// policy. Any other policy value starts nothing.
    	if(loadPolicy == LoadPolicy.LAUNCH_NEW_DATA) {
    		executeNewData(executor, url, method, params, callback);
    	}
    	
    	if(loadPolicy == LoadPolicy.LAUNCH_DATA_IN_ONLY_CACHE) {
    		executeCacheOnly(executor, url, method, params, callback);
    	} else if(loadPolicy == LoadPolicy.LAUNCH_DATA_IN_LAST_CACHE) {
    		executeLastCache(executor, url, method, params, callback);
    	} else if(loadPolicy == LoadPolicy.LAUNCH_DATA_WITH_LAST_MODIFIED) {
    		executeWithLastModified(executor, url, method, params, callback);
    	}
    }

	public final String buildCacheKey(String url, HttpMethod method, Map<String, String> data) {
		StringBuffer sb = new StringBuffer(url);
		if (method != null) {
			sb.append(method.toString());
		}

		if (data != null && data.size() > 0) {
			for (Map.Entry<String, String> e : data.entrySet()) {
				sb.append(e.getKey());
				sb.append(e.getValue());
			}
		}
		return MD5.getMD5(sb.toString().getBytes());
	}

	@Override
	public void execute(Runnable task) {
		// Implements CachingExecutor by running tasks on threadPool.
		threadPool.execute(task);
	}

	public Context getContext() {
		return mContext;
	}

	public Executor getThreadPool() {
		return threadPool;
	}

    public void runOnMainThread(Runnable runnable) {
        // Posts to the Looper that mainHandler was bound to at construction.
        mainHandler.post(runnable);
    }
	
	protected String getUserAgent() {
		return userAgent;
	}

	protected List<HttpHeader> getDefaultHeaders() {
		// A new list is returned on each call, so an override can take super's list and add to it.
		// Every header in it is added to each request that request() builds.
		ArrayList<HttpHeader> headers = new ArrayList<HttpHeader>();
		headers.add(new HttpHeader("Accept", "*/*"));
		headers.add(new HttpHeader("Accept-Charset", "utf-8"));
		headers.add(new HttpHeader("Cache-Control", "no-cache"));
		headers.add(new HttpHeader("Accept-Encoding","gzip"));
		return headers;
	}

	protected int getConnectTimeout() {
        // Passed to setConnectTimeout on every request built by request(); override to change it.
        return 10000;
    }

    protected int getReadTimeout() {
        // Passed to setReadTimeout on every request built by request(); override to change it.
        return 30000;
    }
}

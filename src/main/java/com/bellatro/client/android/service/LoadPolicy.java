package com.bellatro.client.android.service;

/**
 * How BaseHttpService.requestWithCachePolicy loads a request.
 */
public enum LoadPolicy {
	/** 只联网 */
	LAUNCH_NEW_DATA,
	/** 有缓存只读缓存，没有时联网 */
	LAUNCH_DATA_IN_ONLY_CACHE,
	/** 先读缓存，再联网刷新一次缓存 */
	LAUNCH_DATA_IN_LAST_CACHE,
	/** 先读缓存，再以 If-Modified-Since 联网 */
	LAUNCH_DATA_WITH_LAST_MODIFIED
}

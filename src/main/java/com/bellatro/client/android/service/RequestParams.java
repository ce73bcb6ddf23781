/*
 * Bundles metadata for one result in public mutable fields that the request code fills and
 * callbacks read.
 */
package com.bellatro.client.android.service;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * What is known about one result besides its data: where it came from (cache file or network),
 * the response headers and the digests that tell whether the cache still holds the same bytes.
 */
public class RequestParams {

	/**
	 * A result that asks the receiver to take it as fresh.
	 */
	public static final RequestParams FORCE_REFRESH_OPTION = new RequestParams();
	static {
		// The shared instance has only forceRefresh set; it is one static object, so a change to
		// any of its fields is seen by every holder.
		FORCE_REFRESH_OPTION.forceRefresh = true;
	}

	/** 结果数据 */
	public byte[] data;
	/** 缓存的字节数 */
	public long cacheTime;
	public boolean success;
	/** 缓存数据的MD5 */
	public String key;
	/** 网络数据的MD5 */
	public String storedKey;
	/** 缓存文件 */
	public File file;
	public boolean fromCache;
	/** 最后修改时间（毫秒） */
	public long lastModified;
	public boolean forceRefresh;
	/** 网络结果可写入缓存 */
	public boolean cacheEnabled;
	/** 响应头，名称为小写 */
	public final Map<String, String> headers = new HashMap<String, String>();

	/**
	 * True when the cached bytes and the network bytes have the same digest, so the cache need
	 * not be written again.
	 */
	public boolean isCacheValid() {
		// A null key counts as not valid even when storedKey is null too, e.g. when nothing was
		// cached.
		return key != null && key.equals(storedKey);
	}
}

/*
 * Declares the string-keyed cache-file operations that the request tasks reach through
 * BaseHttpService.
 */
package com.bellatro.client.android.service;

import java.io.File;

public interface FileCache {

	File getCacheFile(String key);

	boolean saveCache(String key, byte[] data);

	File getStoredFile(String key);

	boolean storeCache(String key, byte[] data);

	byte[] readCache(String key);

	byte[] readCachedBytes(String key);

	String getCachePath(String key);
	
}

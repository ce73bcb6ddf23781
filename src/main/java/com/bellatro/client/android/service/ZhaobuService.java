/*
 * Maps the names of the narrow interfaces onto the cache methods of ApiService, each a one-line
 * delegation with no state of its own. saveFile and saveCacheData both go to storeCache, and
 * encodeFileName returns whatever getCachePath gives for the name.
 */
package com.bellatro.client.android.service;

import android.content.Context;

import java.io.File;

/**
 * The service under the name most of the app uses. There is one service object:
 * ApiService.getInstance creates it as a ZhaobuService, so ApiService, ZhaobuService, AppService,
 * ClientService and FileCacheService all reach the same instance. The methods below give the
 * file cache's methods the names those callers use.
 */
public class ZhaobuService extends ApiService implements AppService, ClientService, FileCacheService {

    /**
     * Package-private, so code outside the service package cannot construct one directly.
     */
    ZhaobuService(Context context) {
        super(context);
    }

    public static ZhaobuService getInstance(Context context) {
        // Throws ClassCastException if the instance is any other ApiService subclass.
        return (ZhaobuService) ApiService.getInstance(context);
    }

    public static ZhaobuService peekInstance() {
        return (ZhaobuService) ApiService.peekInstance();
    }

    @Override
    public User getUser() {
        // Same result as getCurrentUser, under the name AppService uses.
        return getCurrentUser();
    }

    @Override
    public String encodeFileName(String name) {
        return getCachePath(name);
    }

    @Override
    public File getFile(String key) {
        return getCacheFile(key);
    }

    @Override
    public boolean saveFile(String key, byte[] data) {
        // Same write as saveCacheData, so the two interfaces share one store.
        return storeCache(key, data);
    }

    /**
     * Where temporary files such as camera shots go: the cache directory.
     */
    public File getTempDir() {
        return getCacheDirectory();
    }

    @Override
    public byte[] getCacheData(String key) {
        return readCache(key);
    }

    @Override
    public boolean saveCacheData(String key, byte[] data) {
        return storeCache(key, data);
    }
}

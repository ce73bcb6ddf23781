/*
 * Gives the group icon code file-level access to the cache: naming, locating and writing cache
 * files by key.
 */
package com.bellatro.client.android.service;

import java.io.File;

/**
 * The service as the group icon code sees it; the object is the one ZhaobuService instance,
 * which must exist already.
 */
public interface FileCacheService {

    /**
     * A file name for name: its MD5 digest.
     */
    String encodeFileName(String name);

    /**
     * The cache file for key, a path relative to the cache directory.
     */
    File getFile(String key);

    /**
     * Writes data to the cache file for key; false when nothing was written.
     */
    boolean saveFile(String key, byte[] data);

    /**
     * Calls ZhaobuService.peekInstance, the same path AppService.peekInstance takes.
     */
    static FileCacheService getInstance() {
        return ZhaobuService.peekInstance();
    }
}

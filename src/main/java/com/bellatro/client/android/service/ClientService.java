/*
 * Exposes the current user and reading and writing of bytes under a string key, the calls the JSON
 * cache makes.
 */
package com.bellatro.client.android.service;

import android.content.Context;

/**
 * The service as the JSON cache sees it; the object is the one ZhaobuService instance.
 */
public interface ClientService {

    User getCurrentUser();

    byte[] getCacheData(String key);

    boolean saveCacheData(String key, byte[] data);

    /**
     * Needs a Context, which it passes to ZhaobuService.getInstance.
     */
    static ClientService getInstance(Context context) {
        return ZhaobuService.getInstance(context);
    }
}

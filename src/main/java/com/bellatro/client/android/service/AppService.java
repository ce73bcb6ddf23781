/*
 * Narrows the shared service to the user and file-name calls the chat session code needs, on top
 * of ChatServiceApi.
 */
package com.bellatro.client.android.service;

/**
 * The service as the chat session code sees it; the object is the one ZhaobuService instance.
 */
public interface AppService extends ChatServiceApi {

    User getUser();

    /**
     * A file name for name: its MD5 digest.
     */
    String encodeFileName(String name);

    /**
     * Goes through ZhaobuService.peekInstance and takes no Context.
     */
    static AppService peekInstance() {
        return ZhaobuService.peekInstance();
    }
}

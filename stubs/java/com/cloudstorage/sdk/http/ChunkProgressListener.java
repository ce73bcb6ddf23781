// Stand-in for the upload SDK's listener of bytes sent while a request body is written.
package com.cloudstorage.sdk.http;

public interface ChunkProgressListener {

    void onProgress(int bytesWrite, int contentLength);
}

// Stand-in for the upload SDK's upload manager: hands an upload to the project's FormUploader
// over one HttpClient.
package com.cloud.storage.upload;

import com.cloudstorage.sdk.http.HttpClient;
import com.d.a.upload.FormUploader;
import com.d.a.upload.UploadCompletionHandler;
import com.d.a.upload.UploadOptions;

public final class UploadManager {

    private final HttpClient httpClient = new HttpClient();

    /** Uploads data under key with the upload token; options may be null. */
    public void a(byte[] data, String key, String token, UploadCompletionHandler handler,
                  UploadOptions options) {
        FormUploader.upload(httpClient, data, key, token, handler, options);
    }
}

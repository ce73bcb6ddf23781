// Stand-in for the upload SDK's completion handler (obfuscated name); it is the project's
// UploadCompletionHandler under that name, so FormUploader's answer reaches a(...).
package com.d.a.upload;

import com.cloudstorage.sdk.http.ApiResponse;
import com.d.a.b.j;

import org.json.JSONObject;

public interface e_2 extends UploadCompletionHandler {

    void a(String key, j info, JSONObject response);

    @Override
    default void onComplete(String key, ApiResponse response, JSONObject responseBody) {
        a(key, response, responseBody);
    }
}

/*
 * Callback that FormUploader calls with the key, the final response and its parsed body.
 */
package com.d.a.upload;

import com.cloudstorage.sdk.http.ApiResponse;

import org.json.JSONObject;

public interface UploadCompletionHandler {

    void onComplete(String key, ApiResponse response, JSONObject responseBody);

}

/*
 * Builds a form upload from a byte array (or a file, through the private overload), posts it over
 * HTTPS to the configured upload host, and retries once after a failed response. Form fields hold
 * the key, the token, the x: variables kept in the options and, when checkCrc is set, a crc32 of
 * the payload. Progress goes to the options' listener and is capped below 1.0 until the server
 * answers OK. The final response and parsed body always go to the caller's handler, from either
 * the first attempt or the retry.
 */
package com.d.a.upload;

import com.cloudstorage.sdk.config.UploadConfig;
import com.cloudstorage.sdk.http.ApiResponse;
import com.cloudstorage.sdk.http.ChunkProgressListener;
import com.cloudstorage.sdk.http.HttpClient;
import com.cloudstorage.sdk.http.ResponseCallback;
import com.cloudstorage.sdk.http.UploadRequest;
import com.d.a.util.Crc32Util;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class FormUploader {

    public static void upload(HttpClient httpClient,
                       byte[] data,
                       String key,
                       String token,
                       UploadCompletionHandler completionHandler,
                       UploadOptions options) {

        upload(data, null, key, token, completionHandler, options, httpClient);
    }


    private static void upload(byte[] data,
                               File file,
                               final String key,
                               String token,
                               final UploadCompletionHandler handler,
                               UploadOptions uploadOptions,
                               final HttpClient httpClient) {

        final UploadRequest request = new UploadRequest();
        // Form fields sent with the request. The key field is added only when a key is given;
        // otherwise only the request object gets "?" as its key.
        Map<String, String> params = new HashMap<String, String>();
        if (key != null) {
            params.put("key", key);
            request.key = key;
        } else {
            request.key = "?";
        }

        params.put("token", token);

        // Null options fall back to the defaults: no variables, octet-stream type, no crc and a
        // logging progress listener. The custom variables were already filtered to x: keys when
        // the options were built.
        final UploadOptions opts = uploadOptions != null ? uploadOptions : UploadOptions
                .defaultOptions();
        params.putAll(opts.customVars);

        // check file crc
        if (opts.checkCrc) {
            // The checksum is sent as the decimal string of the unsigned 32-bit value held in a
            // long. If reading the file throws, the trace is printed and 0 is sent.
            long crc_value = 0;
            if (file != null) {
                try {
                    crc_value = Crc32Util.crc32(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                crc_value = Crc32Util.crc32(data);
            }
            params.put("crc32", "" + crc_value);
        }
        request.data = data;
        request.file = file;
        request.mimeType = opts.mimeType;
        request.params = params;

        // Shared by the first post and the retry. Example: 990 of 1000 bytes gives 0.99, which is
        // reported as 0.95, so 1.0 appears only after the server answers OK.
        final ChunkProgressListener chunkListener = new ChunkProgressListener() {
            @Override
            public void onProgress(int bytesWrite, int contentLength) {
                double percent = (double) bytesWrite / (double) contentLength;
                if (percent > 0.95) {
                    percent = 0.95;
                }
                opts.progressListener.onProgress(key, percent);
            }
        };

        ResponseCallback resCallback = new ResponseCallback() {
            @Override
            public void onResponse(ApiResponse res, JSONObject body) {
                if (res.isOk()) {
                    opts.progressListener.onProgress(key, 1.0);
                    handler.onComplete(key, res, body);
                } else {
                    // The retry hands its result to the handler whether it succeeds or not, so no
                    // further attempt follows it.
                    ResponseCallback callBackRetry = new ResponseCallback() {
                        @Override
                        public void onResponse(ApiResponse res, JSONObject body) {
                            if (res.isOk()) {
                                opts.progressListener.onProgress(key, 1.0);
                            }
                            handler.onComplete(key, res, body);
                        }
                    };
                    // A fixed alternate host is used when the failed response asks for a backup
                    // host; otherwise the same configured host is tried again.
                    String backupHost;
                    if (res.useBackupHost()) {
                        backupHost = "up.qiniu.com";
                    } else {
                        backupHost = UploadConfig.upHost;
                    }
                    httpClient.post("https://" + backupHost,
                            request, chunkListener, callBackRetry);
                }
            }
        };

        // The first attempt goes to the configured upload host, with the same request and progress
        // listener the retry reuses.
        httpClient.post("https://" + UploadConfig.upHost, request, chunkListener, resCallback);
    }


}

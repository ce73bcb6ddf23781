/*
 * Holds upload settings that FormUploader reads directly from its package-private fields. The
 * constructor normalizes each argument, so the variables map, MIME type, listener and cancel
 * signal are never null afterwards.
 */
package com.d.a.upload;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class UploadOptions {

    final Map<String, String> customVars;
    final String mimeType;
    final boolean checkCrc;
    final ProgressListener progressListener;
    final CancelSignal cancelSignal;

    public UploadOptions(Map<String, String> customVars, String mimeType, boolean checkCrc,
                  ProgressListener progressListener, CancelSignal cancelSignal) {

        this.customVars = filterXVars(customVars);
        this.mimeType = normalizeMimeType(mimeType);
        this.checkCrc = checkCrc;
        this.progressListener = progressListener == null ? new ProgressListener() {
            @Override
            public void onProgress(String key, double percent) {
                Log.d("qiniu up progress", "" + percent);
            }
        } : progressListener;
        this.cancelSignal = cancelSignal == null ? new CancelSignal() {
        } : cancelSignal;

    }

    /**
     * All defaults: an empty variable map, octet-stream type, no crc check, a listener that logs
     * the fraction, and an empty cancel signal.
     */
    static UploadOptions defaultOptions() {
        return new UploadOptions(null, null, false, null, null);
    }

    /**
     * A null or empty type becomes application/octet-stream; any other string is kept as given.
     */
    private static String normalizeMimeType(String type) {
        if (type == null || type.equals("")) {
            return "application/octet-stream";
        }
        return type;
    }

    /**
     * The result keeps only keys starting with "x:" whose values are non-empty. Example:
     * {"x:a":"1", "y":"2", "x:b":""} becomes {"x:a":"1"}. A null input gives an empty map.
     */
    private static Map<String, String> filterXVars(Map<String, String> input) {
        Map<String, String> ret = new HashMap<String, String>();
        if (input == null) {
            return ret;
        }

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (key.startsWith("x:") && value != null && !value.equals("")) {
                ret.put(key, value);
            }
        }
        return ret;
    }
}

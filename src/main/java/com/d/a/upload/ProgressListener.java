/*
 * Callback that receives an upload key and the completed fraction of that upload.
 */
package com.d.a.upload;

public interface ProgressListener {
    void onProgress(String key, double percent);
}

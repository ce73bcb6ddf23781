// Stand-in for the upload SDK's progress handler (obfuscated name); it is the project's
// ProgressListener under that name.
package com.d.a.upload;

public interface f extends ProgressListener {

    void a(String key, double percent);

    @Override
    default void onProgress(String key, double percent) {
        a(key, percent);
    }
}

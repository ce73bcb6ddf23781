/*
 * Empties the service's cache directory recursively, leaving the directory itself in place.
 */
package com.zallario;

import com.bellatro.client.android.service.ZhaobuService;

import java.io.File;

/**
 * The app's file cache (downloaded data, report and group icon files of the signed-in user).
 */
public final class AppCache {

    /**
     * Deletes everything in the cache directory, e.g. at logout, so the next user sees none of
     * it. Does nothing before the service exists.
     */
    public static void clear() {
        ZhaobuService service = ZhaobuService.peekInstance();
        if (service != null) {
            deleteContents(service.getTempDir());
        }
    }

    private static void deleteContents(File dir) {
        // listFiles gives null for a missing or unreadable path or for a plain file, which ends
        // the recursion.
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Children go first, because File.delete fails on a directory that is not
                    // empty.
                    deleteContents(file);
                }
                // A failed delete is not reported; that file stays where it is.
                file.delete();
            }
        }
    }
}

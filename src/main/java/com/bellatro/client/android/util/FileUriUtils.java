/*
 * Turns files the app wrote into uris straight from their paths with Uri.fromFile, so no content
 * provider authority is involved.
 */
package com.bellatro.client.android.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Uris for files the app wrote itself, such as camera shots.
 */
public final class FileUriUtils {

    /**
     * A file:// uri for the file; the app shares no files through a content provider.
     */
    public static Uri getUriForFile(Context context, File file) {
        return Uri.fromFile(file);
    }
}

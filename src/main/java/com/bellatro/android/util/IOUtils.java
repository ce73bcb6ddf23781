/*
 * Blocking helpers that move whole contents between files, URLs, byte arrays and bitmaps.
 * Everything runs on the calling thread, so a download must stay off the main thread. Each stream
 * opened here is closed before returning; readAll closes its input itself, which is why
 * toByteArray and getByteArrayData hand it a fresh stream.
 */
package com.bellatro.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bellatro.android.http.HttpRequestTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 文件、网络数据与图片的读写工具。失败时返回 null 或 false，并记录日志。
 */
public final class IOUtils {

    private IOUtils() {
    }

    /**
     * Creates or truncates the file; a failure halfway can leave it partly written and returns
     * false.
     */
    public static boolean writeFile(File file, byte[] data) {
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                // Closed in finally so the descriptor is freed even when write fails; that
                // exception still reaches the catch.
                out.close();
            }
            return true;
        } catch (IOException e) {
            LogUtils.printStackTrace(e);
            return false;
        }
    }

    /**
     * The whole content of file, or null when it cannot be read.
     */
    public static byte[] toByteArray(File file) {
        try {
            return readAll(new FileInputStream(file));
        } catch (IOException e) {
            LogUtils.printStackTrace(e);
            return null;
        }
    }

    /**
     * Holds the whole source in memory before writing; false when either the read or the write
     * fails.
     */
    public static boolean copy(File from, File to) {
        byte[] data = toByteArray(from);
        return data != null && writeFile(to, data);
    }

    /**
     * Downloads url, an image address for instance; a server.url setting applies as for every
     * request. Null when it cannot be read.
     */
    public static byte[] getByteArrayData(String url) {
        try {
            // A malformed address, and for HTTP an error status raised by openStream, both end as
            // IOException and null; no timeouts are set.
            return readAll(HttpRequestTask.toServer(new URL(url)).openStream());
        } catch (IOException e) {
            LogUtils.printStackTrace(e);
            return null;
        }
    }

    /**
     * The bitmap as JPEG at full quality.
     */
    public static byte[] getBitmapData(Bitmap bitmap) {
        return getBitmapData(bitmap, 100);
    }

    public static byte[] getBitmapData(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG keeps no alpha channel; quality runs from 0 to 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    public static Bitmap decodeBitmap(byte[] data) {
        // Null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * Decodes data scaled down by a power of two until it fits maxWidth x maxHeight.
     */
    public static Bitmap decodeBitmap(byte[] data, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds pass fills outWidth and outHeight without allocating pixels; the second pass
        // decodes with the chosen sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = sampleSize(options, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Decodes the image file at path scaled down by a power of two until it fits maxWidth x
     * maxHeight; null when it is not a readable image.
     */
    public static Bitmap decodeBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // On an unreadable path outWidth and outHeight are -1, the sample size stays 1 and the
        // second decode returns null.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static int sampleSize(BitmapFactory.Options bounds, int maxWidth, int maxHeight) {
        int sampleSize = 1;
        // Doubles until both sides fit: 4000 x 3000 into 1280 x 1280 fails at 2 (2000 x 1500) and
        // fits at 4 (1000 x 750). Division truncates, so 2561 / 2 = 1280 already fits.
        while (bounds.outWidth / sampleSize > maxWidth || bounds.outHeight / sampleSize > maxHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}

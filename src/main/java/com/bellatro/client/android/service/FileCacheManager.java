/*
 * Stores and reads byte arrays as files under two roots. storeCache, readCache and getCacheFile
 * use the directory that initCacheDirectory picks: external storage when a root is given and
 * usable, else the app's internal cache. saveCache, readCachedBytes and getStoredFile always use
 * context.getCacheDir(). initCacheDirectory has to run before the rest, since it sets the context
 * and cacheDirectory they dereference. Writes report failure as false and reads as null.
 * getCachePath only hashes a key and never touches disk.
 */
package com.bellatro.client.android.service;

import android.content.Context;
import android.os.Environment;

import com.bellatro.android.util.IOUtils;
import com.bellatro.android.util.LogUtils;
import com.bellatro.android.util.MD5;
import com.bellatro.android.util.StringUtils;

import java.io.File;
import java.io.IOException;

/**
 * 文件缓存实现
 */
public class FileCacheManager implements FileCache {
    /**
     * Set only by initCacheDirectory; every internal-cache path and the writability check in
     * saveCache read it.
     */
    private Context context;
    private File cacheDirectory;

    /**
     * dir is the root whose writability is checked and target is the file written; a null or empty
     * array returns false and leaves an existing file untouched.
     */
    private final boolean writeBytesToFile(File dir, File target,byte[] bytes) {
        boolean isSuccess = false;
        if (dir != null && dir.canWrite() && bytes != null
                && bytes.length > 0) {
            // Keys may contain slashes, so the target's parent directories are created first.
            target.getParentFile().mkdirs();
            try {
                // Both branches write the same way; exists() only chooses the log text.
                if (!target.exists()) {
                    isSuccess = IOUtils.writeFile(target, bytes);
                    LogUtils.i("app_file_cache", "Add Cache File: " + target
                            + " Saved, " + bytes.length + " bytes.");
                } else {
                    isSuccess = IOUtils.writeFile(target, bytes);
                    LogUtils.i("app_file_cache", "Replace Cache File: "
                            + target + " Saved, " + bytes.length + " bytes.");
                }
            } catch (Exception e) {
                LogUtils.printStackTrace(e);
            }
        }
        return isSuccess;
    }

    private final boolean ensureNoMediaFile(File targetPath) {
        File noMediaFile = new File(targetPath.getPath() + "/.nomedia");
        if (!noMediaFile.exists()) {
            try {
                noMediaFile.createNewFile();
            } catch (IOException e) {
                LogUtils.printStackTrace(e);
            }
        }
        // A readable and writable .nomedia file serves as the test that the directory itself is
        // usable.
        return noMediaFile.canRead() && noMediaFile.canWrite();
    }

    /**
     * A missing, unreadable or empty file all return null, so an empty entry looks like no entry.
     */
    private final byte[] readBytesFromFile(File target) {
        if (target.exists() && target.canRead()) {
            byte[] bytes = IOUtils.toByteArray(target);
            if (bytes != null && bytes.length > 0) {
                LogUtils.i("app_file_cache", "Read Cache File: " + target
                        + " Success, " + bytes.length + " bytes.");
                return bytes;
            }
        }
        return null;
    }

    @Override
    public final File getCacheFile(String key) {
        return new File(cacheDirectory.getAbsolutePath() + "/" + key);
    }

    public final void initCacheDirectory(Context applicationContext, String rootDir) {
        this.context = applicationContext;
        File cacheDir = applicationContext.getCacheDir();
        // rootDir is appended straight to the storage path, so it needs its own leading slash,
        // e.g. "/app" gives storage path + "/app".
        if (StringUtils.isNotEmpty(rootDir)
                && Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + rootDir);
            cacheDir.mkdirs();
            // fall back to the internal cache when the external directory is not usable
            if (!ensureNoMediaFile(cacheDir)) {
                cacheDir = applicationContext.getCacheDir();
            }
        }
        setCacheDirectory(cacheDir);
        LogUtils.i("app_file_cache", "Cache Directory: " + getCacheDirectory());
    }

    public final void setCacheDirectory(File cacheDirectory) {
        this.cacheDirectory = cacheDirectory;
    }

    @Override
    public final boolean saveCache(String key, byte[] bytes) {
        File cacheFile = getStoredFile(key);
        // Checks the internal cache directory, whatever cacheDirectory was set to.
        return writeBytesToFile(context.getCacheDir(),cacheFile, bytes);
    }

    @Override
    public final File getStoredFile(String key) {
        return new File(context.getCacheDir().getAbsolutePath() + "/" + key);
    }

    @Override
    public final boolean storeCache(String key, byte[] bytes) {
        File cacheFile = getCacheFile(key);
        return writeBytesToFile(getCacheDirectory(),cacheFile,bytes);
    }

    @Override
    public final byte[] readCache(String key) {
        File cacheFile = getCacheFile(key);
        return readBytesFromFile(cacheFile);
    }

    @Override
    public final byte[] readCachedBytes(String key) {
        File storedFile = getStoredFile(key);
        return readBytesFromFile(storedFile);
    }

    @Override
    public final String getCachePath(String key) {
        // Returns null for a null key; getBytes() uses the platform default charset.
        return key != null ? MD5.getMD5(key.getBytes()) : null;
    }
    
    public final File getCacheDirectory() {
        return cacheDirectory;
    }

}

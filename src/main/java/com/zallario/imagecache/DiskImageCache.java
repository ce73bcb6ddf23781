/*
 * Stores Volley image-cache bitmaps as encoded bytes in a FileCache, under "/imageCache/" joined
 * to the path the store derives from each key. putBitmap writes only when no file exists yet at
 * that path. getBitmap decodes whatever bytes are read back and returns null when none are found.
 */
package com.zallario.imagecache;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.bellatro.android.util.IOUtils;
import com.bellatro.client.android.service.FileCache;

import java.io.File;

public class DiskImageCache implements ImageCache{
	private FileCache cacheStore;
	
	public DiskImageCache(FileCache cacheStore){
		// The default size is 10 * 1024 * 1024 = 10,485,760 bytes.
		this(cacheStore, 10 * 1024 * 1024);
	}
	
	public DiskImageCache(FileCache cacheStore, int maxCacheSize){		
		super();
		
		this.cacheStore = cacheStore;
	}
	
	@Override
	public void putBitmap(String key, Bitmap bitmap) {
		String cachePath = "/imageCache/" + cacheStore.getCachePath(key);
		File cacheFile = cacheStore.getStoredFile(cachePath);
		// An existing file is left as it is, so putting the same key a second time does not
		// overwrite the stored image.
		if(!cacheFile.exists()){
			byte[] data = IOUtils.getBitmapData(bitmap);
			// If encoding yields null or zero bytes, nothing is written, so a later getBitmap for
			// this key still returns null.
			if(data != null && data.length > 0){
				cacheStore.saveCache(cachePath, data);
			}
		}
	}
	
	@Override
	public Bitmap getBitmap(String key) {
		Bitmap bitmap = null;
		if(bitmap == null){
			String cachePath = "/imageCache/" + cacheStore.getCachePath(key);
			byte[] data = cacheStore.readCachedBytes(cachePath);
			if(data != null && data.length > 0){
				bitmap = IOUtils.decodeBitmap(data);
			}
		}
		
		return bitmap;
	}
}

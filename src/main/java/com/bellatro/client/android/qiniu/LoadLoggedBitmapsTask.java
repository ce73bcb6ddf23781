/*
 * Does the same batch decoding as LoadBitmapsTask: it sets total, decodes each path off the main
 * thread and posts each bitmap through PostLoggedBitmapTask.
 */
package com.bellatro.client.android.qiniu;

import android.graphics.Bitmap;
import android.util.Log;

import com.bellatro.android.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

class LoadLoggedBitmapsTask implements Runnable {
	
	final ArrayList paths;
	final ImageUploader host;
	final int index;
	
	LoadLoggedBitmapsTask(ImageUploader host, ArrayList paths, int index) {
		this.host = host;
		this.paths = paths;
		this.index = index;
	}

	@Override
	public void run() {
		host.total = paths.size();
		for (Iterator it$ = paths.iterator(); it$.hasNext();) {
			String path = (String)it$.next();
			if (StringUtils.isNotEmpty(path)) {
				// Logs each non-empty path under the tag WDK before decoding it.
				Log.i("WDK", "path-"+path);
				Bitmap bitmap = host.getLoader().loadScaledBitmap(path);
				if (bitmap != null && !bitmap.isRecycled()) {
					host.handler.post(new PostLoggedBitmapTask(this, bitmap));
				}
			}
		}
		// Hides the loading indicator after the loop, whatever the number of bitmaps that decoded.
		host.getLoader().hideLoading();
	}
}

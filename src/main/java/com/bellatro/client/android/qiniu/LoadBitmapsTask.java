/*
 * Decodes each picked file to a scaled bitmap off the main thread and posts every bitmap to the
 * uploader's handler. It first sets total to the number of paths so progress averages over the
 * batch.
 */
package com.bellatro.client.android.qiniu;

import android.graphics.Bitmap;

import com.bellatro.android.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

class LoadBitmapsTask implements Runnable {
	
	final ArrayList paths;
	final ImageUploader host;
	final int index;
	
	LoadBitmapsTask(ImageUploader host, ArrayList paths, int index) {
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
				Bitmap bitmap = host.getLoader().loadScaledBitmap(path);
				// A path that fails to decode posts nothing, but it is still counted in total.
				if (bitmap != null && !bitmap.isRecycled()) {
					host.handler.post(new PostBitmapTask(this, bitmap));
				}
			}
		}
		// Hides the loading indicator once every path is processed, even when none decoded.
		host.getLoader().hideLoading();
	}
}

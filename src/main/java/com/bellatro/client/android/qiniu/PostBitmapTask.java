/*
 * Hands one decoded bitmap from LoadBitmapsTask back to onBitmapReady on the handler's thread,
 * together with the batch's request index.
 */
package com.bellatro.client.android.qiniu;

import android.graphics.Bitmap;

class PostBitmapTask implements Runnable {

	final Bitmap bitmap;
	final LoadBitmapsTask parent;
	
	PostBitmapTask(LoadBitmapsTask parent, Bitmap bitmap) {
		this.parent = parent;
		this.bitmap = bitmap;
	}
	
	@Override
	public void run() {
		parent.host.onBitmapReady(parent.index, bitmap);
	}
}

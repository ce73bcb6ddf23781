/*
 * Applies a computed width to the progress bar on the handler's thread.
 */
package com.bellatro.client.android.qiniu;

import android.widget.LinearLayout;

class SetPreviewWidthTask implements Runnable {

	final int width;
	final ImageUploader host;
	
	SetPreviewWidthTask(ImageUploader host, int width) {
		this.host = host;
		this.width = width;
	}
	
	@Override
	public void run() {
		// The bar's layout params must be LinearLayout params for this cast to succeed.
		LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams)host.previewView.getLayoutParams();
		layout.width = width;
		host.previewView.setLayoutParams(layout);
	}
}

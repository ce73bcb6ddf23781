/*
 * Posted 250 ms after the bar reaches full width; it zeroes both batch counters and hides the
 * progress bar.
 */
package com.bellatro.client.android.qiniu;

import android.view.View;

class ResetProgressTask implements Runnable {
	
	final ImageUploader host;

	ResetProgressTask(ImageUploader h) {
		host = h;
	}
	
	@Override
	public void run() {
		host.total = 0;
		host.doneCount = 0;
		host.previewView.setVisibility(View.GONE);
	}
}

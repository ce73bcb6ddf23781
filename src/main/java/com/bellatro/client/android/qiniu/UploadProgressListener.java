/*
 * Turns each progress report into a bar width through computeProgressWidth and posts it with
 * setPreviewWidth; the file name is not used.
 */
package com.bellatro.client.android.qiniu;

import com.d.a.upload.f;

@SuppressWarnings("deprecation")
class UploadProgressListener implements f {

	final ImageUploader host;
	UploadProgressListener(ImageUploader host) {
		this.host = host;
	}
	
	@Override
	public void a(String fileName, double percent) {
		host.setPreviewWidth(host.computeProgressWidth(percent));
	}
}

/*
 * UploadCallback posts this after a successful upload so the uploader's grid refreshes on the
 * handler's thread.
 */
package com.bellatro.client.android.qiniu;

class NotifyAdapterTask implements Runnable {

	final UploadCallback host;
	
	NotifyAdapterTask(UploadCallback h) {
		host = h;
	}
	
	@Override
	public void run() {
		host.host.adapter.notifyDataSetChanged();
	}
}

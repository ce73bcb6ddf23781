/*
 * Refreshes the grid on the activity handler after addPictures has added its beans.
 */
package com.bellatro.client.android.qiniu;

class RefreshAdapterTask implements Runnable {

	final ImageUploader host;
	
	RefreshAdapterTask(ImageUploader h) {
		host = h;
	}
	
	@Override
	public void run() {
		host.adapter.notifyDataSetChanged();
	}
}

/*
 * Runnable that closes the shared loading dialog if it is showing and always clears the field. A
 * later show therefore starts from null, even when the dialog was already hidden.
 */
package com.bellatro.client.android.qiniu;

class CommonListeners$13 implements Runnable {
    final CommonListeners listeners;

    CommonListeners$13(CommonListeners this$0) {
	this.listeners = this$0;
    }

    public void run() {
	if ((this.listeners.loadingDialog != null)
		&& (this.listeners.loadingDialog.isShowing())) {
	    this.listeners.loadingDialog.dismiss();
	}
	this.listeners.loadingDialog = null;
    }
}

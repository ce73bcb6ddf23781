/*
 * Runnable that replaces the loading dialog held in the shared listeners object with a new text
 * dialog, showing the given message when one is supplied.
 */
package com.bellatro.client.android.qiniu;

import com.zallario.dialog.TextDialog;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;

class CommonListeners$12 implements Runnable {
    final CommonListeners listeners;
    final String message;

    CommonListeners$12(CommonListeners this$0, String paramString) {
	this.listeners = this$0;
	this.message = paramString;
    }

    public void run() {
	// Any earlier dialog is dismissed and dropped first, so this path never leaves two loading
	// dialogs stacked.
	if (this.listeners.loadingDialog != null) {
	    this.listeners.loadingDialog.dismiss();
	    this.listeners.loadingDialog = null;
	}

	// No dialog is created for a missing or finishing activity, and the field stays null in that
	// case.
	if ((this.listeners.getActivity() == null)
		|| (this.listeners.getActivity().isFinishing())) {
	    return;
	}
	this.listeners.loadingDialog = TextDialog.create(this.listeners
		.getActivity());
	if (StringUtils.isNotEmpty(this.message)) {
	    this.listeners.loadingDialog.setMessage(this.message);
	}
	// The back key can cancel the dialog, but a tap outside it cannot.
	this.listeners.loadingDialog.setCancelable(true);
	this.listeners.loadingDialog.setCanceledOnTouchOutside(false);
	// Only activities of the base activity type supply a cancel message. Other activities get the
	// dialog without one.
	if ((this.listeners.activity != null)
		&& ((this.listeners.activity instanceof AbstractBaseActivity))) {
	    this.listeners.loadingDialog
		    .setCancelMessage(((AbstractBaseActivity) this.listeners.activity)
			    .getMessage());
	}
	this.listeners.loadingDialog.show();
    }
}

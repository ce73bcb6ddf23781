/*
 * Runnable that shows a non-cancelable alert with the given message on the listeners' alert
 * activity. Its single OK button uses the shared dismiss listener.
 */
package com.bellatro.client.android.qiniu;

import android.app.AlertDialog;

import com.zallario.R;

class CommonListeners$16 implements Runnable {
	final CommonListeners listeners;
	final String message;

	CommonListeners$16(CommonListeners this$0, String s) {
		this.listeners = this$0;
		this.message = s;
	}

	public void run() {
		if (this.listeners.alertActivity == null) return;
		AlertDialog.Builder aDialog = new AlertDialog.Builder(this.listeners.alertActivity);
		aDialog.setMessage(message);
		aDialog.setCancelable(false);
		aDialog.setPositiveButton(R.string.title_button_positive_ok,
				CommonListeners.dismissListener);
		// Showing is skipped while the activity is finishing, so no dialog is attached to a screen
		// that is closing.
		if (this.listeners.alertActivity != null
				&& !this.listeners.alertActivity.isFinishing()) {
			aDialog.show().setCanceledOnTouchOutside(false);
		}
	}
}

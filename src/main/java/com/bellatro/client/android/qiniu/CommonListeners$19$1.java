/*
 * Runnable that builds and shows the version-update alert on the listeners' activity. The
 * update-check callback posts it through the handler.
 */
package com.bellatro.client.android.qiniu;

import android.app.AlertDialog;
import android.app.Dialog;

import com.zallario.R;

class CommonListeners$19$1 implements java.lang.Runnable {

	final com.bellatro.client.android.qiniu.CommonListeners$19 outer;
	final String message;
	final String downloadUrl;
	final boolean forceExit;

	CommonListeners$19$1(com.bellatro.client.android.qiniu.CommonListeners$19 this$1, String s, String s1,
	        boolean flag) {
		outer = this$1;
		this.message = s;
		this.downloadUrl = s1;
		this.forceExit = flag;
	}

	public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(outer.listeners.activity);
		builder.setTitle(R.string.about_version_tips_title);
		builder.setMessage(message);
		// Neither the back key nor an outside tap dismisses the alert, so the user has to choose a
		// button.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.about_version_tips_download_positive, new com.bellatro.client.android.qiniu.CommonListeners$19$1$1(this));

		// A forced update offers no negative button, so the only way forward is the download
		// button, which then exits.
		if (!forceExit) {
			builder.setNegativeButton(R.string.title_button_negative_ok,
			        CommonListeners.cancelListener);
		}

		Dialog dialog = builder.show();
		// These flags are set again on the shown dialog as well as on the builder, and outside
		// touches are blocked too.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
	}

}

/*
 * Positive-button handler of the update dialog: it opens the download URL with a VIEW intent and,
 * for a forced update, then exits the process.
 */
package com.bellatro.client.android.qiniu;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class CommonListeners$19$1$1 implements android.content.DialogInterface.OnClickListener {

	final com.bellatro.client.android.qiniu.CommonListeners$19$1 owner;

	CommonListeners$19$1$1(com.bellatro.client.android.qiniu.CommonListeners$19$1 this$0) {
		owner = this$0;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		// Any failure to start a viewer, for example no app handling the URL, is swallowed, so the
		// exit step still runs.
		try {
			owner.outer.listeners.startActivity(new Intent("android.intent.action.VIEW",
			        Uri.parse(owner.downloadUrl)));
		} catch (Exception e) {
		    ;
		}

		if (owner.forceExit) {
			System.exit(0);
		}
	}
}

/*
 * Runnable that shows the given message as a short toast on the listeners' activity. Duration 0 is
 * Toast.LENGTH_SHORT.
 */
package com.bellatro.client.android.qiniu;

import android.widget.Toast;

class CommonListeners$15 implements Runnable {
	final CommonListeners listeners;
	final String message;

	CommonListeners$15(CommonListeners this$0, String s) {
		this.listeners = this$0;
		this.message = s;
	}

	public void run() {
		Toast makeText = Toast.makeText(
				this.listeners.getActivity(),
				this.message, 0);
		makeText.show();
	}
}

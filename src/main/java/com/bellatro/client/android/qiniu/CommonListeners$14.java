/*
 * Runnable that shows a short toast with the data-unpack error string taken from the listeners'
 * activity.
 */
package com.bellatro.client.android.qiniu;

import android.widget.Toast;

import com.zallario.R;

class CommonListeners$14 implements Runnable {
	final int code;
	final CommonListeners listeners;

	CommonListeners$14(CommonListeners this$0, int i) {
		this.listeners = this$0;
		this.code = i;
	}

	public void run() {
		// Duration 0 is Toast.LENGTH_SHORT. The text is the fixed resource string alone, and the
		// stored code does not appear in it.
		Toast makeText = Toast.makeText(
				this.listeners.getActivity(),
				new StringBuilder()
						.append(this.listeners.getActivity().getString(
								R.string.requestapi_error_http_data_unpack))
						.toString(), 0);
		makeText.show();
	}
}

/*
 * On click, sets RESULT_OK on the host's getActivity() result and then finishes it; the result has
 * to be set before finish so the caller receives it.
 */
package com.bellatro.client.android.qiniu;

import android.app.Activity;
import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

	final ViewBackgroundUtils host;
	
	ConfirmClickListener(ViewBackgroundUtils host) {
		this.host = host;
	}
	
	@Override
	public void onClick(View v) {
		host.getActivity().setResult(Activity.RESULT_OK);
		host.getActivity().finish();
	}
}

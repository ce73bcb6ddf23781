/*
 * Finishes the activity that the host's getActivity() returns on any click; that is the parent
 * activity when one was given.
 */
package com.bellatro.client.android.qiniu;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	
	final ViewBackgroundUtils host;

	BackClickListener(ViewBackgroundUtils host) {
		this.host = host;
	}
	
	@Override
	public void onClick(View v) {
		host.getActivity().finish();
	}
}

/*
 * Text watcher that shows a clear button when its enabled field holds text and hides it when the
 * field is empty, checking after each change.
 */
package com.bellatro.client.android.qiniu;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

final class CommonListeners$37 implements TextWatcher {
	final EditText input;
	final ImageView clearButton;

	CommonListeners$37(EditText paramEditText, ImageView paramImageView) {
		this.input = paramEditText;
		this.clearButton = paramImageView;
	}

	public void afterTextChanged(Editable paramEditable) {
		// A disabled field leaves the button untouched.
		if (this.input.isEnabled()) {
			if (paramEditable.length() > 0) {
				this.clearButton.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the button's space, so the layout does not shift as text comes
				// and goes.
				this.clearButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void beforeTextChanged(CharSequence paramCharSequence, int start,
	        int count, int after) {

	}

	public void onTextChanged(CharSequence paramCharSequence, int start,
	        int before, int count) {

	}
}

/*
 * Key listener that keeps a clear button in step with a text field: it shows the button when the
 * field holds text and hides it when the field is empty.
 */
package com.bellatro.client.android.qiniu;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

final class CommonListeners$31 implements android.view.View.OnKeyListener {
	final EditText input;
	final ImageView clearButton;

	CommonListeners$31(EditText paramEditText, ImageView paramImageView) {
		this.input = paramEditText;
		this.clearButton = paramImageView;
	}

	public boolean onKey(View paramView, int paramInt,
	        KeyEvent paramKeyEvent) {
		// A disabled field leaves the button's visibility as it is.
		if (this.input.isEnabled()) {
			if (this.input.getEditableText().length() > 0) {
				this.clearButton.setVisibility(View.VISIBLE);
			} else {
				this.clearButton.setVisibility(View.INVISIBLE);
			}
		}
		// Returning false leaves the key event unconsumed, so the field still handles it normally.
		return false;
	}
}

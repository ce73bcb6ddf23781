/*
 * Clear-button handler for a text field: it empties the field and hides the clear button.
 */
package com.bellatro.client.android.qiniu;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

final class CommonListeners$20 implements android.view.View.OnClickListener {
	final EditText input;
	final ImageView clearButton;

	CommonListeners$20(EditText paramEditText, ImageView paramImageView) {
		input = paramEditText;
		clearButton = paramImageView;
	}

	public void onClick(View v) {
		// A disabled field is left untouched, so the button cannot wipe text the user is not
		// allowed to edit.
		if (this.input.isEnabled()) {
			this.input.setText("");
			// INVISIBLE rather than GONE keeps the button's space in the layout.
			this.clearButton.setVisibility(View.INVISIBLE);
		}
	}
}

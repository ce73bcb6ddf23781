/*
 * Text watcher that strips clipboard text pasted into a field. After each change, it acts only if
 * both the field and the clipboard hold at least 15 characters after trimming. An exact match
 * clears the field, and a contained match is cut out.
 */
package com.bellatro.client.android.qiniu;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.bellatro.android.util.StringUtils;

final class CommonListeners$39 implements TextWatcher {
	final EditText input;
	ClipboardManager clipboard;

	CommonListeners$39(EditText paramEditText) {
		this.input = paramEditText;
		// The clipboard service is looked up once, when the watcher is created.
		this.clipboard = ((ClipboardManager) this.input.getContext()
				.getSystemService(Context.CLIPBOARD_SERVICE));
	}

	public void afterTextChanged(Editable paramEditable) {
		if ((this.clipboard != null) && (paramEditable != null)) {
			String clipValue = (this.clipboard.getText() == null) ? null
			        : this.clipboard.getText().toString().trim();
			String retValue = paramEditable.toString().trim();
			// Both values must be non-empty and at least 15 characters long, so short clipboard
			// text never causes anything to be removed.
			if ((StringUtils.isNotEmpty(new CharSequence[] { clipValue,
			        retValue }))
			        && (retValue.length() >= 15)
			        && (clipValue.length() >= 15)) {
				if (retValue.equals(clipValue)) {
					// setText runs this watcher again, but the emptied text is under 15
					// characters, so the second pass does nothing.
					this.input.setText("");
				} else {
					if (retValue.contains(clipValue)) {
						// Every occurrence is removed: "abc" followed by a 15-character clip and
						// then "xyz" becomes "abcxyz", and the caret moves to the end.
						this.input.setText(retValue
						        .replace(clipValue, ""));
						this.input.setSelection(input.getText().length());
					}
				}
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

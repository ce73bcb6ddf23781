/*
 * Focus listener that ties a clear button to a text field's focus. The button shows only while the
 * field is focused and not empty, and an optional outer focus listener is called afterwards.
 */
package com.bellatro.client.android.qiniu;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

final class CommonListeners$38 implements android.view.View.OnFocusChangeListener {
    final EditText input;
    final ImageView clearButton;
    final View.OnFocusChangeListener focusListener;

    CommonListeners$38(EditText paramEditText, ImageView paramImageView, View.OnFocusChangeListener paramOnFocusChangeListener) {
        this.input = paramEditText;
        this.clearButton = paramImageView;
        this.focusListener = paramOnFocusChangeListener;
    }

    public void onFocusChange(View view, boolean focus) {
        if (focus) {
            String str = this.input.getText().toString();
            if (str.length() > 0) {
                this.clearButton.setVisibility(View.VISIBLE);
            } else {
                this.clearButton.setVisibility(View.INVISIBLE);
            }
        } else {
            // Losing focus always hides the button, even when text remains in the field.
            this.clearButton.setVisibility(View.INVISIBLE);
        }
        // Chaining keeps the caller's own focus listener working, since a view holds only one
        // focus listener at a time.
        if (this.focusListener != null) {
            this.focusListener.onFocusChange(view, focus);
        }
    }
}

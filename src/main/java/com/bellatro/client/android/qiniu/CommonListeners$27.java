/*
 * Runnable that brings up the soft keyboard for the given text field, using the input-method
 * service from the field's own context.
 */
package com.bellatro.client.android.qiniu;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class CommonListeners$27 implements Runnable {
    final CommonListeners listeners;

    final EditText input;
    CommonListeners$27(CommonListeners this$0, EditText editText) {
        listeners = this$0;
        input = editText;
    }

    public void run() {
        InputMethodManager inputManager =
                (InputMethodManager) input.getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
        // A flag value of 0 requests an explicit show. showSoftInput acts on a view that has input
        // focus.
        inputManager.showSoftInput(input, 0);
    }
}

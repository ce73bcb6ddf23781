/*
 * Wraps AlertDialog.Builder behind a chain: setMessage and setButtonListeners return this, then
 * show creates and displays the dialog. The builder stays usable, so calling show again opens a
 * second dialog, and later setters only affect dialogs shown afterwards.
 */
package com.bellatro.client.android.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bellatro.client.android.R;

/**
 * A message with a cancel button and a confirm button. Either listener may be null; each button
 * closes the dialog after its listener has run.
 */
public class ConfirmDialog {

    private final AlertDialog.Builder builder;

    public ConfirmDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public ConfirmDialog setMessage(int messageId) {
        builder.setMessage(messageId);
        return this;
    }

    /**
     * The first listener belongs to the cancel button, the second to the confirm button.
     */
    public ConfirmDialog setButtonListeners(DialogInterface.OnClickListener cancelListener,
            DialogInterface.OnClickListener confirmListener) {
        // Negative and positive slots decide the on-screen order by platform theme, not by call
        // order.
        builder.setNegativeButton(R.string.cancel, cancelListener);
        builder.setPositiveButton(R.string.confirm, confirmListener);
        return this;
    }

    public AlertDialog show() {
        return builder.show();
    }
}

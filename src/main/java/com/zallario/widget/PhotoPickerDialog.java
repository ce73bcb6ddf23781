/*
 * An AlertDialog.Builder that adds nothing of its own: it only passes the context on, and callers
 * set the items and the cancel action.
 */
package com.zallario.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The list dialog that offers where a picture comes from (camera or gallery); items and the
 * cancel action are set by the caller.
 */
public class PhotoPickerDialog extends AlertDialog.Builder {

    public PhotoPickerDialog(Context context) {
        super(context);
    }
}

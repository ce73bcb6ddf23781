/*
 * Confirm handler of the remark dialog. It reads the typed remark, passes it with the stored user
 * ID and callback to updateRemark, and then closes the dialog.
 */
package com.bellatro.client.android.qiniu;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.bellatro.client.android.service.DelegatingCallback;

class CommonListeners$26 implements android.view.View.OnClickListener {
    final CommonListeners listeners;
    final EditText input;
    final long userId;
    final DelegatingCallback callback;
    final Dialog dialog;

    CommonListeners$26(CommonListeners this$0, EditText editText, long longUserId, DelegatingCallback callback, Dialog dialog) {
        listeners = this$0;
        input = editText;
        userId = longUserId;
        this.callback = callback;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        // The remark is sent exactly as typed: it is not trimmed and may be empty.
        final String remarkNew = input.getText().toString();
        CommonListeners.updateRemark(listeners, remarkNew, userId, callback);
        // The dialog closes as soon as updateRemark returns, and the callback is left to report
        // the outcome.
        dialog.dismiss();
    }
}

/*
 * Click handler that dismisses its stored dialog on any click.
 */
package com.bellatro.client.android.qiniu;

import android.app.Dialog;
import android.view.View;

class CommonListeners$32 implements android.view.View.OnClickListener {
    final CommonListeners listeners;
    final Dialog dialog;

    CommonListeners$32(CommonListeners this$0, Dialog dialog2) {
        this.listeners = this$0;
        this.dialog = dialog2;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

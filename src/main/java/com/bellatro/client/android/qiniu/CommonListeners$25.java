/*
 * Click handler that dismisses the dialog it was constructed with, whichever view was clicked.
 */
package com.bellatro.client.android.qiniu;

import android.app.Dialog;
import android.view.View;

class CommonListeners$25 implements View.OnClickListener {
    final CommonListeners listeners;
    final Dialog dialog;
    CommonListeners$25(CommonListeners this$0, Dialog dialog2) {
        this.listeners = this$0;
        this.dialog = dialog2;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}

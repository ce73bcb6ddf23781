/*
 * Click handler for a dialog button that dismisses the dialog and then passes the click on to an
 * optional wrapped listener.
 */
package com.bellatro.client.android.qiniu;

import android.app.Dialog;
import android.view.View;

class CommonListeners$22 implements View.OnClickListener {
    final CommonListeners listeners;
    final Dialog dialog;
    final View.OnClickListener listener;
    CommonListeners$22(CommonListeners this$0, Dialog dialog2, View.OnClickListener listener2) {
        this.listeners = this$0;
      this.dialog = dialog2;
      this.listener = listener2;
    }

    @Override
    public void onClick(View v) {
        // Because the dialog is dismissed first, the wrapped listener runs after it has closed. A
        // null listener means the click only closes the dialog.
        this.dialog.dismiss();
      if(this.listener != null){
            this.listener.onClick(v);
        }
    }
}

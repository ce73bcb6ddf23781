/*
 * Dialog button handler that closes the dialog and opens PerfectProfileActivity with the all-info
 * flag set to true.
 */
package com.bellatro.client.android.qiniu;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.zallario.app.me.PerfectProfileActivity;

class CommonListeners$30 implements View.OnClickListener {

    final CommonListeners listeners;
    final Dialog dialog;
    CommonListeners$30(CommonListeners this$0, Dialog dialog2) {
        this.listeners = this$0;
        this.dialog = dialog2;
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed before the new screen is started.
        this.dialog.dismiss();
        Intent intent = new Intent(listeners.getActivity(), PerfectProfileActivity.class);
        intent.putExtra("extra_booleanPerfectAllInfo", true);
        listeners.startActivity(intent);
    }
}

/*
 * Dialog button handler that closes the dialog and opens the industry category screen. It passes a
 * from-type of 3 and sets the purchase-list category flag.
 */
package com.bellatro.client.android.qiniu;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.zallario.app.IndustryCategoryActivity;

class CommonListeners$33 implements View.OnClickListener {
    final CommonListeners listeners;
    final Dialog dialog;
    CommonListeners$33(CommonListeners this$0, Dialog dialog2) {
        this.listeners = this$0;
        this.dialog = dialog2;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        Intent intent = new Intent(listeners.getActivity(), IndustryCategoryActivity.class);
        intent.putExtra("extra_FromType", 3);
        intent.putExtra("extra_booleanIsPurchaseListMyCategory", true);
        listeners.startActivity(intent);
    }
}

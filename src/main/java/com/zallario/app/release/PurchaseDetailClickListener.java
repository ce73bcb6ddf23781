/*
 * Opens the purchase detail screen from the dialog shown after a demand was released. It passes
 * the purchase id, view type 2 and the activity's isAgainRelease flag.
 */
package com.zallario.app.release;

import android.content.Intent;
import android.view.View;

import com.zallario.app.purchase.PurchaseDetailActivity;

class PurchaseDetailClickListener implements View.OnClickListener {

    final ReleaseSuccessTask outer;
    final long purchaseId;

    PurchaseDetailClickListener(ReleaseSuccessTask ref, long l) {
        outer = ref;
        purchaseId = l;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(outer.outer.activity, PurchaseDetailActivity.class);
        intent.putExtra("extra_purchaseId", purchaseId);
        intent.putExtra("extra_viewType", 2);
        intent.putExtra("extraIsAgainRelease", outer.outer.activity.isAgainRelease);
        // The request code is 229 when the activity holds a purchaseBean and 231 otherwise.
        outer.outer.activity.startActivityForResult(intent, outer.outer.activity.purchaseBean != null ? 229
                : 231);
    }
}

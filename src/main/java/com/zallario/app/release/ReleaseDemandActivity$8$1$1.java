package com.zallario.app.release;

import android.content.Intent;
import android.view.View;

import com.zallario.app.purchase.PurchaseDetailActivity;

class ReleaseDemandActivity$8$1$1 implements View.OnClickListener {

    final ReleaseDemandActivity$8$1 outer;
    final long purchaseId;

    ReleaseDemandActivity$8$1$1(ReleaseDemandActivity$8$1 ref, long l) {
        outer = ref;
        purchaseId = l;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(outer.outer.activity, PurchaseDetailActivity.class);
        intent.putExtra("extra_purchaseId", purchaseId);
        intent.putExtra("extra_viewType", 2);
        intent.putExtra("extraIsAgainRelease", outer.outer.activity.isAgainRelease);
        outer.outer.activity.startActivityForResult(intent, outer.outer.activity.purchaseBean != null ? 229
                : 231);
    }
}

/*
 * Opens the demand detail screen for a tapped row of the purchase list. The purchase's
 * userPurchaseId is passed under extra_longPurchaseId, and the result goes back to
 * MyPurchaseListActivity.
 */
package com.zallario.app.release;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zallario.adapter.bean.PurchaseAdapterBean;

class MyPurchaseItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * The activity serves as the context for the intent and is also the screen that receives the
     * result.
     */
    final MyPurchaseListActivity activity;

    MyPurchaseItemClickListener(MyPurchaseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the demand detail for the tapped purchase by id; a null item opens nothing.
        PurchaseAdapterBean purchase = (PurchaseAdapterBean) parent.getItemAtPosition(position);
        if (purchase != null) {
            Intent intent = new Intent(activity, DemandDetailActivity.class);
            intent.putExtra("extra_longPurchaseId", purchase.userPurchaseId);
            // Started for a result with request code 229.
            activity.startActivityForResult(intent, 229);
        }
    }
}

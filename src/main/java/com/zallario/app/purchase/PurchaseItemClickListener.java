/*
 * Item click handler for the general purchase lists. It opens PurchaseDetailActivity for the
 * tapped row and sends only the purchase id.
 */
package com.zallario.app.purchase;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zallario.adapter.bean.PurchaseAdapterBean;

/**
 * 点击求购信息打开求购详情。
 */
class PurchaseItemClickListener implements AdapterView.OnItemClickListener {
    final AbstractPurchaseListActivity activity;

    PurchaseItemClickListener(AbstractPurchaseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PurchaseAdapterBean bean = (PurchaseAdapterBean) parent.getItemAtPosition(position);
        // Null rows are skipped. startActivity is used, so no result returns to the list.
        if (bean != null) {
            Intent intent = new Intent(activity, PurchaseDetailActivity.class);
            intent.putExtra("extra_purchaseId", bean.userPurchaseId);
            activity.startActivity(intent);
        }
    }
}

/*
 * Opens DemandDetailActivity for a tapped purchase from the user's own list. It sends only
 * userPurchaseId and starts the screen for a result.
 */
package com.zallario.app.purchase;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zallario.adapter.bean.PurchaseAdapterBean;
import com.zallario.app.release.DemandDetailActivity;

/**
 * 点击我的一条求购，打开带报价列表的求购详情。
 */
class MyPurchaseItemClickListener implements AdapterView.OnItemClickListener {
    final MyPurchaseListActivity activity;

    MyPurchaseItemClickListener(MyPurchaseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows that give no bean are ignored.
        PurchaseAdapterBean bean = (PurchaseAdapterBean) parent.getItemAtPosition(position);
        if (bean != null) {
            Intent intent = new Intent(activity, DemandDetailActivity.class);
            intent.putExtra("extra_longPurchaseId", bean.userPurchaseId);
            // Request code 229 lets the list activity tell this screen's result apart in
            // onActivityResult.
            activity.startActivityForResult(intent, 229);
        }
    }
}

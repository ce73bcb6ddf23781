/*
 * Shows every purchase request: it requests the list with null in place of category codes and uses
 * its own layout and empty-list message.
 */
package com.zallario.app.purchase;

import android.os.Bundle;

import com.zallario.R;

import java.util.List;

/**
 * 所有求购信息列表
 */
public class AllPurchaseListActivity extends AbstractPurchaseListActivity {

    @Override
    public List getPurchaseList() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before super.onCreate, because the base onCreate looks up the
        // list and search_layout views in it.
        super.setContentView(R.layout.ac_purchase_list_base);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getEmptyMessage() {

        return getString(R.string.desc_no_all_purchase);
    }
}

/*
 * Shows purchase requests in a pull-to-refresh list that loads 20 items per page through the user
 * service. doLoad clears the push count on refresh and calls onLoadStart before the request. It
 * records the category codes from getStalls() as JSON in pageKey, then sends the page request with
 * whatever getPurchaseList and getKeyword return. Subclasses change the request by overriding
 * those two methods. onCreate sets up a PurchaseAdapter2 in display mode 0 and hides the header's
 * left group and the search bar.
 */
package com.zallario.app.purchase;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zallario.R;
import com.zallario.adapter.PurchaseAdapter2;
import com.bellatro.client.android.app.AbstractListActivity;
import com.bellatro.client.android.service.ZhaobuService;

import java.util.List;

/**
 * 求购信息列表
 */
public class AbstractPurchaseListActivity extends AbstractListActivity {

    @Override
    public void doLoad(boolean refresh) {
        this.refreshing = refresh;
        if (refreshing) {
            getMessageCentre().setPushCount(0);
        }
        onLoadStart(refreshing);
        
        // Computed on every load from the stall's category codes, even when a subclass overrides
        // getPurchaseList to return null.
        pageKey = ZhaobuService.toJsonString(getStalls().getCategoryCodes());

        getUserService().requestPurchaseList(getPurchaseList(), incrementPageIndex(refreshing), 20, getKeyword(),
                new PurchaseListCallback(this));
    }

    /**********
     * we should load different data to show
     * 
     * **********/
    public String getKeyword() {
        // Returns null here; PurchaseSearchListActivity overrides it to return the keyword it was
        // started with.
        return null;
    }

    public List getPurchaseList() {
        return getStalls().getCategoryCodes();
    }

    @Override
    public Activity getActivity2() {
        // Returns the hosting parent activity; PurchaseSearchListActivity returns itself instead.
        return getParent();
    }

    @Override
    protected String getEmptyMessage() {
        return getString(R.string.desc_no_purchase);
    }

    @Override
    protected boolean isPullToRefreshEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getMediaHelper().attach(this);

        adapter = new PurchaseAdapter2(this, getListView());
        adapter.displayMode = 0;
        setAdapter(adapter);

        getListView().setOnItemClickListener(itemClickListener);

        getCommonHelper().leftGroup.setVisibility(View.GONE);
        // Hidden in the base list; PurchaseSearchListActivity makes it visible again after this
        // runs.
        findViewById(R.id.search_layout).setVisibility(View.GONE);
    }

    private AdapterView.OnItemClickListener itemClickListener = new PurchaseItemClickListener(this);
    PurchaseAdapter2 adapter;

    public String pageKey = null;
    boolean refreshing;
    public boolean autoRefresh = true;
}

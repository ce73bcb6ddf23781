/*
 * Shows the current user's bid entries as a paged list of purchase cards built on
 * AbstractListActivity. doLoad asks the user service for one page of 20 entries at a time, and a
 * MyBidListCallback holding this activity receives the result. Unverified users get list mode 3
 * and are sent to RegistrActivity on create. If they come back still unverified, onRestart closes
 * the activity. The onEventMainThread handlers, and a successful return from request 227, schedule
 * a delayed refresh.
 */
package com.zallario.app.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zallario.R;
import com.zallario.adapter.PurchaseCardAdapter;
import com.zallario.adapter.bean.PurchaseAdapterBean;
import com.zallario.app.me.RegistrActivity;
import com.zallario.param.CheckParam;
import com.zallario.param.CountFlagParam;
import com.bellatro.client.android.app.AbstractListActivity;

/**
 * Function : 我参与的列表Activity
 */
public class MyBidListActivity extends AbstractListActivity {

    PurchaseCardAdapter adapter3;

    /**
     * Holds whether the current load is a refresh; it is set before onLoadStart and the page
     * request so both use the same flag.
     */
    boolean refreshing;
    
    public PurchaseAdapterBean selectedBean;
    
    @Override
    protected String getEmptyMessage() {
        return getString(R.string.empty_message_is_bid_list);
    }
    
    @Override
    protected int getListMode() {
        // Unverified users get mode 3; everyone else gets the base class's default mode.
        return !getCurrentUser().isVerified() ? 3 : super.getListMode();
    }
    
    @Override
    protected boolean isEmptyCheckEnabled() {
        return true;
    }
    
    @Override
    public void doLoad(boolean isRefresh) {
        refreshing = isRefresh;
        onLoadStart(refreshing);
        // incrementPageIndex(refreshing) picks the page to request, and 20 is the page size.
        getUserService().getMyBidList(incrementPageIndex(refreshing), 20, new MyBidListCallback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// Only a RESULT_OK return from request 227 is handled: a still-unverified user goes to
    	// handleLoginFailed, otherwise the list is refreshed.
    	if (requestCode == 227 && resultCode == RESULT_OK) {
            if (!getCurrentUser().isVerified()) {
                getPhotoHelper().handleLoginFailed();
            } else {
                refreshDelayed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so the base class starts with the common list
        // layout in place.
        super.setContentView(R.layout.app_common_list_activity);
        super.onCreate(savedInstanceState);
        
        getMediaHelper().attach(this);
        
        adapter3 = new PurchaseCardAdapter(this, getListView());
        adapter3.displayMode = 1;
        adapter3.clickListener = callClickListener;
        setAdapter(adapter3);
        getListView().setOnItemClickListener(itemClickListener);
        
        getCommonHelper().titleText.setText(R.string.title_activity_my_bid_list);
        getCommonHelper().showBackButton();
        getCommonHelper().titleText.setOnClickListener(new MyBidTitleClickListener(this));
        
        // Registration is opened on top of the list; onRestart finishes this activity if the user
        // is still unverified on return.
        if (!getCurrentUser().isVerified()) {
            startActivityWithAnim(new Intent(this, RegistrActivity.class));
        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        if (!getCurrentUser().isVerified()) {
            finish();
        }
    }
    
    /**
     * Field initializers run during construction, before onCreate, so this listener already exists
     * when onCreate hands it to the adapter.
     */
    private View.OnClickListener callClickListener = new MyBidCallClickListener(this);
    
    private AdapterView.OnItemClickListener itemClickListener = new MyBidItemClickListener(this);
    
    public void onEventMainThread(CheckParam cp) {
        if (cp != null) {
            refreshDelayed();
        }
    }
    
    public void onEventMainThread(CountFlagParam countFlagParams) {
        // A null or disabled flag is ignored; only an enabled one triggers a refresh.
        if (countFlagParams != null && countFlagParams.enabled) {
            refreshDelayed();
        }
    }
}

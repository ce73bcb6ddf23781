package com.zallario.app.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;

import com.zallario.AbstractListActivity;
import com.zallario.R;
import com.zallario.adapter.MyPurchaseListAdapter;
import com.zallario.app.me.LoginActivity;

/**
 * 我的求购信息列表
 */
public class MyPurchaseListActivity extends AbstractListActivity {

    /**
     * Loads the user's own purchases, 20 per page. Only a refresh clears the message count.
     */
    @Override
    public void loadData(boolean refresh) {
        this.refreshing = refresh;
        if (refreshing) {
            getMessageCentre().setCount(0);
        }
        startLoading(refreshing);

        getUserService().getMyPurchaseList(nextPage(refreshing), 20, new MyPurchaseListCallback(this));
    }

    @Override
    protected boolean isSwipeEnabled() {
        return true;
    }

    @Override
    protected String getEmptyText() {
        return getString(R.string.desc_no_my_purchase);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 227 is the request code of the login screen started from onCreate.
        if (requestCode == 227) {

            if (resultCode == Activity.RESULT_OK) {
                // Even with RESULT_OK the user may still be logged out, so prompt again instead of
                // loading.
                if (!getCurrentUser().isLoggedIn()) {
                    getPhotoHelper().showLoginPrompt();
                } else {
                    // 重载求购
                    scheduleLoad();
                }
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before super.onCreate, which looks up views in it.
        super.setContentView(R.layout.ac_purchase_list_base);
        super.onCreate(savedInstanceState);

        getResourceHelper().attach(this);

        adapter = new MyPurchaseListAdapter(this, getListView());
        adapter.listType = 1;
        setListAdapter(adapter);

        getListView().setOnItemClickListener(itemClickListener);

        getDialogHelper().rightButton.setText(R.string.desc_purchase_publish);

        getDialogHelper().showRightButton();

        getDialogHelper().rightButton.setOnClickListener(new MyPurchasePublishClickListener(this));

        // Guests go straight to login, and the result is handled in onActivityResult.
        if (!getCurrentUser().isLoggedIn()) {
            startActivityForResultWithAnim(new Intent(this, LoginActivity.class), 227);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Closes this list when the user comes back still logged out.
        if (!getCurrentUser().isLoggedIn()) {
            this.finish();
        }
    }
    
    private AdapterView.OnItemClickListener itemClickListener = new MyPurchaseItemClickListener(this);
    MyPurchaseListAdapter adapter;
    boolean refreshing;
}

/*
 * Lists the current user's own purchase requests, 20 per page, in adapter display mode 1, with a
 * publish action in the header. Access is gated on login. If the user is not verified, onCreate
 * opens LoginActivity with request code 227. onActivityResult checks verification again on
 * RESULT_OK: it refreshes the list if the user is now verified and otherwise hands off to
 * handleLoginFailed. onRestart finishes the activity whenever the user is still unverified on
 * return.
 */
package com.zallario.app.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;

import com.zallario.R;
import com.zallario.adapter.PurchaseAdapter2;
import com.zallario.app.me.LoginActivity;
import com.bellatro.client.android.app.AbstractListActivity;

/**
 * 我的求购信息列表
 */
public class MyPurchaseListActivity extends AbstractListActivity {

    @Override
    public void doLoad(boolean refresh) {
        this.refreshing = refresh;
        if (refreshing) {
            getMessageCentre().setPushCount(0);
        }
        onLoadStart(refreshing);

        // Unlike the shared purchase list, this request takes no category codes and no keyword,
        // only the page index and size.
        getUserService().getMyPurchaseList(incrementPageIndex(refreshing), 20, new MyPurchaseListCallback(this));
    }

    @Override
    protected boolean isPullToRefreshEnabled() {
        return true;
    }

    @Override
    protected String getEmptyMessage() {
        return getString(R.string.desc_no_my_purchase);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 227 is the request code used for the login screen in onCreate.
        if (requestCode == 227) {

            if (resultCode == Activity.RESULT_OK) {
                // RESULT_OK alone is not taken as a login; the user's verified state decides
                // between refreshing and the failure handler.
                if (!getCurrentUser().isVerified()) {
                    getPhotoHelper().handleLoginFailed();
                } else {
                    // 重载求购
                    refreshDelayed();
                }
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.ac_purchase_list_base);
        super.onCreate(savedInstanceState);

        getMediaHelper().attach(this);

        adapter = new PurchaseAdapter2(this, getListView());
        adapter.displayMode = 1;
        setAdapter(adapter);

        getListView().setOnItemClickListener(itemClickListener);

        getCommonHelper().showRightText(R.string.desc_purchase_publish, new MyPurchasePublishClickListener(this));

        if (!getCurrentUser().isVerified()) {
            startActivityForResultWithAnim(new Intent(this, LoginActivity.class), 227);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // A user who comes back to this screen still unverified has the list closed rather than
        // shown.
        if (!getCurrentUser().isVerified()) {
            this.finish();
        }
    }
    
    private AdapterView.OnItemClickListener itemClickListener = new MyPurchaseItemClickListener(this);
    PurchaseAdapter2 adapter;

    boolean refreshing;
}

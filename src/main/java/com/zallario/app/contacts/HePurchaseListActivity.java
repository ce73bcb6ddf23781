/*
 * Lists the purchases of one user, in pages of 20, through getUserPurchases. The user id comes
 * from the "extra_longUserId" intent extra, and is 0 if absent. Each doLoad creates a callback
 * that parses the response into its own results list and posts updateRunnable through mHandler,
 * which applies that list to purchaseAdapter and reports completion. Tapping a row opens
 * PurchaseDetailActivity with that purchase's id.
 */
package com.zallario.app.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zallario.R;
import com.zallario.adapter.PurchaseAdapter2;
import com.zallario.adapter.bean.PurchaseAdapterBean;
import com.zallario.app.purchase.PurchaseDetailActivity;
import com.bellatro.client.android.app.AbstractListActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;
import com.bellatro.client.android.utils.StatisticsUtils;

import java.util.ArrayList;
import java.util.List;

public class HePurchaseListActivity extends AbstractListActivity {
    PurchaseAdapter2 purchaseAdapter;
    boolean isRefreshing;
    private long userId;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PurchaseAdapterBean purchase = (PurchaseAdapterBean) parent.getItemAtPosition(position);
            // A null item opens nothing and logs no statistics event.
            if (purchase != null) {
                StatisticsUtils.onEvent(getActivity2(), "v1_PurchaseListDetail", "v1_151203_采购详情查看");
                Intent intent = new Intent(HePurchaseListActivity.this, PurchaseDetailActivity.class);
                intent.putExtra("extra_purchaseId", purchase.userPurchaseId);
                startActivity(intent);
            }
        }
    };

    @Override
    public void doLoad(boolean isRefresh) {
        // isRefreshing is an activity field that updateRunnable reads when it runs, so it uses the
        // value set by the latest doLoad.
        this.isRefreshing = isRefresh;
        this.onLoadStart(isRefreshing);
        this.getUserService().getUserPurchases(userId, this.incrementPageIndex(isRefreshing), 20, new DelegatingCallback() {

            // Belongs to this one request; updateRunnable empties it after handing its items to
            // the adapter.
            final ArrayList<PurchaseAdapterBean> results = new ArrayList<PurchaseAdapterBean>();

            @Override
            public void onFinish(Object src, RequestParams params) {
                handleResult((ApiResult) src, params);
            }

            @Override
            public void onError(Exception error) {
                // onError calls onLoadError and posts nothing, so the adapter is left unchanged.
                onLoadError(error);
            }

            void handleResult(ApiResult result, RequestParams params) {
                if (result.isSuccess()) {
                    results.clear();
                    results.addAll(PurchaseAdapterBean.parseList(HePurchaseListActivity.this, result.dataArray));
                    // On a further page, the adapter's current purchases and the new results are
                    // passed to excludeExisting. A refresh passes null instead, since
                    // updateRunnable clears the adapter first.
                    List<PurchaseAdapterBean> existing = isRefreshing ? null : purchaseAdapter.getPurchases();
                    PurchaseAdapterBean.excludeExisting(existing, results);
                } else {
                    // 提示错误信息
                    getPhotoHelper().showApiError(result, R.string.load_data_fail);
                }
                // Posted on both success and failure, so a failed response still ends the load,
                // with an empty results list.
                mHandler.post(updateRunnable);
            }

            final Runnable updateRunnable = new Runnable() {
                @Override
                public void run() {
                    if (isRefreshing) {
                        purchaseAdapter.clearBeans();
                    }
                    purchaseAdapter.addBeans(results);
                    purchaseAdapter.notifyDataSetChanged();
                    // The second argument tells onLoadComplete whether this page added nothing,
                    // for example after a failure or when every item was already shown.
                    onLoadComplete(isRefreshing, results.isEmpty());
                    results.clear();
                }
            };
        });
    }

    @Override
    protected String getEmptyMessage() {
        return this.getString(R.string.no_purchase_empty_hint);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 采购大厅模板布局
        super.setContentView(R.layout.view_purchase_list_hall);
        super.onCreate(savedInstanceState);

        userId = getIntent().getLongExtra("extra_longUserId", 0);

        this.getCommonHelper().showBackButton();
        this.getCommonHelper().titleText.setText(R.string.purchase_list_title);
        this.getMediaHelper().attach(this);

        purchaseAdapter = new PurchaseAdapter2(this, this.getListView());
        purchaseAdapter.displayMode = 1;
        this.setAdapter(purchaseAdapter);
        this.getListView().setOnItemClickListener(itemClickListener);

    }

}

/*
 * Shows the paged list of custom purchases with a floating button that opens the publish screen.
 * doLoad requests 20 items of getRequestType (null here) and zeroes the custom count on a refresh.
 * The callback parses the page, drops purchases the adapter already shows when appending, and
 * posts a runnable that updates the adapter and reports completion. The list does not reload on
 * resume, and a row tap opens the purchase detail by id.
 */
package com.zallario.app.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zallario.MainActivity;
import com.zallario.R;
import com.zallario.adapter.PurchaseAdapter2;
import com.zallario.adapter.bean.PurchaseAdapterBean;
import com.zallario.app.release.FactoryCustomActivity;
import com.zallario.widget.FloatingButton;
import com.bellatro.client.android.app.AbstractListActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.ApiService;
import com.bellatro.client.android.service.ResponseCallback;
import com.bellatro.client.android.utils.StatisticsUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 采购页面
 */
public class CustomActivity extends AbstractListActivity {
    /**
     * Injected by the ViewInject annotation. setFloatingViewShown checks it for null, while
     * onCreate uses it directly.
     */
    @ViewInject(R.id.fb_publish_custom)
    private FloatingButton publishButton;
    /**
     * Copied from the doLoad argument; the callback reads it to choose between replacing and
     * appending.
     */
    public boolean refreshing;
    private PurchaseAdapter2 adapter;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PurchaseAdapterBean bean = (PurchaseAdapterBean) parent.getItemAtPosition(position);
            // The header line added in onCreate is a list row with no data, so tapping it gives
            // null here and is skipped.
            if (bean != null) {
                StatisticsUtils.onEvent(getActivity2(), "v1_PurchaseListDetail", "v1_151203_采购详情查看");
                Intent intent = new Intent(CustomActivity.this, PurchaseDetailActivity.class);
                intent.putExtra("extra_purchaseId", bean.userPurchaseId);
                intent.putExtra("extra_custom_list", true);
                startActivity(intent);
            }
        }
    };

    private void onPublishClick(View view) {
        startActivity(new Intent(this, FactoryCustomActivity.class));
    }

    /**
     * Adds a bold grey line as the list's first row.
     */
    private void addHeaderLine() {
        View view = getLayoutInflater().inflate(R.layout.include_line_bold_grey, null);
        getListView().addHeaderView(view);
    }


    @Override
    public void doLoad(boolean fromStart) {
        refreshing = fromStart;
        if (refreshing) {
            // SellClothActivity switches to tab 2 on resume while this count is above zero, and a
            // refresh clears it.
            getMessageCentre().setCustomCount(0);
        }
        onLoadStart(refreshing);

        getUserService().requestCustomPurchaseList(incrementPageIndex(refreshing), 20, getRequestType(), new ResponseCallback() {
            final ArrayList<PurchaseAdapterBean> items = new ArrayList<PurchaseAdapterBean>();
            final Runnable updateRunnable = new Runnable() {
                @Override
                public void run() {
                    if (refreshing) {
                        adapter.clearBeans();
                    }
                    adapter.addBeans(items);
                    adapter.notifyDataSetChanged();

                    onLoadComplete(refreshing, items.isEmpty());
                    items.clear();

                    if (refreshing && getActivity2() instanceof MainActivity) {
                        ((MainActivity) getActivity2()).refreshUnreadCount();
                    }

                }
            };

            public void handleResponse(ApiResult result, ApiService.RequestType requestType) {
                if (result.isSuccess()) {
                    // The page-flip statistic is logged only when getPageIndex exceeds 2, read
                    // after incrementPageIndex has run for this load.
                    if (getPageIndex() > 2) {
                        StatisticsUtils.onEvent(getActivity2(), "v1_PurchaseListPageFlip", "v1_151203_抢单列表翻页");
                    }

                    items.clear();
                    items.addAll(PurchaseAdapterBean.parseList(CustomActivity.this, result.dataArray));

                    // A refresh passes null, so nothing is excluded. When appending, purchases
                    // already in the adapter are removed from items, so a page made only of such
                    // repeats ends up empty.
                    PurchaseAdapterBean.excludeExisting(refreshing ? null : adapter.getPurchases(), items);
                } else {
                    getPhotoHelper().showApiError(result, R.string.text_load_failure);
                }
                // Posted after both success and failure, so onLoadComplete always runs for a
                // finished request.
                mHandler.post(updateRunnable);
            }

            @Override
            public void onError(Exception error) {
                // A transport error goes to onLoadError and the update runnable is not posted.
                onLoadError(error);
            }

            @Override
            public void onFinish(Object result, ApiService.RequestType requestType) {
                handleResponse((ApiResult) result, requestType);
            }
        });
    }

    @Override
    public void setFloatingViewShown(boolean isVisibleToUser) {
        if (publishButton != null) {
            publishButton.setShow(isVisibleToUser);
        }
    }

    /**
     * Public and returns null; the value is passed through as the request type of every page
     * request.
     */
    public String getRequestType() {
        return null;
    }

    @Override
    protected String getEmptyMessage() {
        return getString(R.string.text_product_list_is_empty);
    }

    @Override
    protected boolean isAutoLoadOnResume() {
        // Loads are not started on resume.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_custom_list);
        super.onCreate(savedInstanceState);

        // The own bar is hidden; the tab host's bar stays in view.
        getCommonHelper().contentGroup.setVisibility(View.GONE);
        // Shows the separator line included in this layout.
        findViewById(R.id.include_line).setVisibility(View.VISIBLE);

        adapter = new PurchaseAdapter2(this, getListView());
        // This list uses display mode 0.
        adapter.displayMode = 0;

        setAdapter(adapter);
        getListView().setOnItemClickListener(itemClickListener);


        addHeaderLine();

        // The floating button opens the factory custom publish screen.
        publishButton.setOnClickListener(this::onPublishClick);
    }
}

/*
 * Loads one page of a purchase list for AbstractPurchaseListActivity. On success onFinish parses
 * dataArray into purchases, then removes items already in the adapter when paging. On failure it
 * shows load_error. Either way it posts updateRunnable, which applies the page to the adapter,
 * reports completion and empties purchases. onError reports to onLoadError and posts nothing.
 */
package com.zallario.app.purchase;

import com.zallario.R;
import com.zallario.adapter.bean.PurchaseAdapterBean;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import java.util.ArrayList;

/**
 * 求购信息列表一页的回调：解析出的求购放进列表，已在列表中的不重复显示，然后在主线程更新列表。
 */
class PurchaseListCallback extends DelegatingCallback {
    final AbstractPurchaseListActivity activity;

    final ArrayList<PurchaseAdapterBean> purchases = new ArrayList<PurchaseAdapterBean>();

    PurchaseListCallback(AbstractPurchaseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish(Object result, RequestParams params) {
        ApiResult apiResult = (ApiResult) result;
        // Cleared first, so a failed response completes as an empty page.
        purchases.clear();
        if (apiResult.isSuccess()) {
            purchases.addAll(PurchaseAdapterBean.parseList(activity, apiResult.dataArray));
            // 刷新时列表会被清空，翻页时去掉已经显示的
            PurchaseAdapterBean.excludeExisting(activity.refreshing ? null : activity.adapter.getPurchases(), purchases);
        } else {
            activity.getPhotoHelper().showApiError(apiResult, R.string.load_error);
        }
        activity.mHandler.post(updateRunnable);
    }

    @Override
    public void onError(Exception e) {
        activity.onLoadError(e);
    }

    final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            if (activity.refreshing) {
                activity.adapter.clearBeans();
            }
            activity.adapter.addBeans(purchases);
            activity.adapter.notifyDataSetChanged();
            // isEmpty is read after excludeExisting has run on purchases, so a page made only of
            // items already shown is reported as empty.
            activity.onLoadComplete(activity.refreshing, purchases.isEmpty());
            purchases.clear();
        }
    };
}

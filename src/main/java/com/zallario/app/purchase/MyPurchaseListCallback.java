/*
 * Loads one page of the user's own purchases. onFinish empties purchases and fills it from
 * data.purchaseList on success, or shows load_error on failure. Either way it posts
 * updateRunnable, which adds the list to adapter, reports completion and empties it again. onError
 * goes straight to onLoadError and posts nothing.
 */
package com.zallario.app.purchase;

import com.zallario.R;
import com.zallario.adapter.bean.PurchaseAdapterBean;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import java.util.ArrayList;

/**
 * 我的求购信息一页的回调：data里的purchaseList解析成求购，在主线程放进列表。
 */
class MyPurchaseListCallback extends DelegatingCallback {
    final MyPurchaseListActivity activity;

    final ArrayList<PurchaseAdapterBean> purchases = new ArrayList<PurchaseAdapterBean>();

    MyPurchaseListCallback(MyPurchaseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish(Object result, RequestParams params) {
        ApiResult apiResult = (ApiResult) result;
        // Cleared at the start, so a failed response leaves the list empty and the page completes
        // as empty.
        purchases.clear();
        if (apiResult.isSuccess()) {
            purchases.addAll(PurchaseAdapterBean.parseList(activity,
                    JSONUtils.getJSONArray(apiResult.data, "purchaseList", JSONUtils.EMPTY_JSONARRAY)));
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
            // A refresh drops the existing items first. A later page is appended after them.
            if (activity.refreshing) {
                activity.adapter.clearBeans();
            }
            activity.adapter.addBeans(purchases);
            activity.adapter.notifyDataSetChanged();
            activity.onLoadComplete(activity.refreshing, purchases.isEmpty());
            purchases.clear();
        }
    };
}

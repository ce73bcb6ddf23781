/*
 * Handles the reply to a purchase list request. onFinish passes the ApiResult to handleResponse,
 * which on success turns each non-empty entry into a PurchaseAdapterBean and on failure shows an
 * API error toast. onError hands request exceptions to the activity. The purchases list and
 * updateTask are fields of the callback, so the parse and the later main-thread update share one
 * list.
 */
package com.zallario.app.release;

import com.zallario.R;
import com.zallario.adapter.bean.PurchaseAdapterBean;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses one page of purchases into purchases. onComplete then posts updateTask so the rows are
 * applied on the main thread.
 */
class MyPurchaseListCallback extends DelegatingCallback {
    final MyPurchaseListActivity activity;

    MyPurchaseListCallback(MyPurchaseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish(Object object, RequestParams requestParams) throws JSONException {
        // The reply object is cast to ApiResult, so any other type throws ClassCastException here.
        this.handleResponse((ApiResult) object, requestParams);
    }

    @Override
    public void onError(Exception error) {
        // Failures of the request itself go to the activity; a failed result is handled in
        // handleResponse instead.
        activity.onLoadError(error);
    }

    @Override
    public void onComplete() {
        // Runs after errors too, and then the task gets an empty list.
        activity.mHandler.post(updateTask);
    }

    public void handleResponse(ApiResult responseObject, RequestParams requestParams) throws JSONException {
        if (responseObject.isSuccess()) {
            // A missing purchaseList yields an empty array, so no rows are added.
            JSONArray jsonArray = JSONUtils.getJSONArray(responseObject.data,
                    "purchaseList", JSONUtils.EMPTY_JSONARRAY);
            // maxBidSum is static and shared by all beans. It falls back to 500 when the server
            // omits maxSum.
            PurchaseAdapterBean.maxBidSum = JSONUtils.getInt(responseObject.data, "maxSum", 500);
            if (JSONUtils.isNotEmpty(jsonArray)) {
                int len = jsonArray.length();
                // The list is emptied only when the page has entries, and it is then rebuilt from
                // this page alone.
                this.purchases.clear();
                // 遍列采购求购相关信息
                for (int i = 0; i < len; i++) {
                    // A non-object entry makes getJSONObject throw JSONException, which propagates
                    // out of onFinish.
                    JSONObject el = jsonArray.getJSONObject(i);
                    // Empty entries are skipped.
                    if (JSONUtils.isNotEmpty(el)) {
                        // Each bean is built from its own JSON object, with the activity passed
                        // along.
                        PurchaseAdapterBean purchase = new PurchaseAdapterBean(activity, el);
                        this.purchases.add(purchase);
                    }
                }
            }
        } else {
            // On a failed result only the error is shown, and the purchases list is left
            // untouched.
            activity.getPhotoHelper().showApiError(responseObject, R.string.toast_msg_when_loading_msg_list_fail);
        }
    }

    /**
     * Filled by handleResponse and read by updateTask; the same list instance lives as long as the
     * callback.
     */
    final ArrayList<PurchaseAdapterBean> purchases = new ArrayList<PurchaseAdapterBean>();
    /**
     * Built once, with this callback, so onComplete posts the same Runnable on every load.
     */
    final Runnable updateTask = new MyPurchaseListUpdateTask(this);
}

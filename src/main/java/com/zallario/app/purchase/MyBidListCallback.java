/*
 * Receives each page of the bid list and hands the parsed beans to MyBidListUpdateTask through
 * mHandler. handleResponse fills the shared results list and posts updateRunnable. The runnable
 * applies results to adapter3 and then empties the list. Because one list is shared between the
 * callback and the runnable, each response has to be applied before the next one refills it.
 */
package com.zallario.app.purchase;

import com.zallario.R;
import com.zallario.adapter.bean.PurchaseAdapterBean;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import java.util.ArrayList;

/**
 * Handles every page of the bid list. The same results list and update runnable are reused for
 * each response.
 */
class MyBidListCallback extends DelegatingCallback {
        final MyBidListActivity activity;
        
        MyBidListCallback(MyBidListActivity activity) {
            this.activity = activity;
        }

        /**
         * Filled here and emptied by the update task after its contents have been added to the
         * adapter.
         */
        final ArrayList<PurchaseAdapterBean> results = new ArrayList<PurchaseAdapterBean>();
        /**
         * Built once per callback and given this callback, so it always reads this instance's
         * results and activity.
         */
        final Runnable updateRunnable = new MyBidListUpdateTask(this);
        
        @Override
        public void onError(final Exception e) {
            // Errors never post the update runnable. onLoadError is left to handle the list state.
            activity.onLoadError(e);
        }

        @Override
        public void onFinish(Object result, RequestParams params) {
            handleResponse((ApiResult) result, params);
        }

        public void handleResponse(ApiResult apiResult, RequestParams params) {
            // On failure, results keeps its contents, which are emptied after each apply. The
            // runnable still runs, so the load completes as empty.
            if (apiResult.isSuccess()) {
                // Cleared before adding, so that a successful page holds only its own beans.
                results.clear();
                results.addAll(PurchaseAdapterBean.parseList(activity, apiResult.dataArray));
            } else if (activity.getCurrentUser().isVerified()){
                activity.getPhotoHelper().showApiError(apiResult, R.string.purchase_list_error_message);
            }
            // Posted on success and on failure alike.
            activity.mHandler.post(updateRunnable);
        }
    }

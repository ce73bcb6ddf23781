/*
 * Turns the bid-detail response into a BidProductAdapterBean on the detail activity, then has the
 * activity redraw. The service calls onFinish with an ApiResult or onError with the exception.
 * handleBidResponse dismisses progress, stores the bean in activity.bidBean, and then posts
 * refreshViewRunnable to mHandler, so the redraw reads the bean that was just stored.
 */
package com.zallario.app.purchase;

import com.zallario.adapter.bean.BidProductAdapterBean;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import org.json.JSONException;

/**
 * Handles the bid-detail response for viewType 1.
 */
class BidDetailCallback extends DelegatingCallback {
        final OldPurchaseDetailActivity activity;

        BidDetailCallback(OldPurchaseDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onError(Exception ce) {
            // Errors only go to the helper. bidBean keeps its old value and no refresh is posted.
            activity.getPhotoHelper().handleException(ce);
        }

        @Override
        public void onFinish(Object result, RequestParams params)
                throws JSONException {
            handleBidResponse((ApiResult) result, params);
        }

        public void handleBidResponse(ApiResult apiResult, RequestParams params)
                throws JSONException {
            // Loading is dismissed before parsing, so the indicator is gone even if parsing
            // throws.
            activity.getPhotoHelper().dismissProgress();
            // Only the first entry of userBidList is used. A missing list becomes an empty array,
            // whose getJSONObject(0) throws the JSONException that onFinish declares.
            activity.bidBean = new BidProductAdapterBean(JSONUtils.getJSONArray(
                    apiResult.data, "userBidList", JSONUtils.EMPTY_JSONARRAY)
                    .getJSONObject(0));
            // This is reached only after bidBean is assigned, so a parse failure posts no redraw.
            activity.mHandler.post(activity.refreshViewRunnable);
        }
    }

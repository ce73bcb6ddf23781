/*
 * Refreshes the detail screen from the purchase-detail response. onFinish dismisses progress and
 * replaces activity.purchaseBean when the response succeeds with non-empty data. It then posts
 * refreshViewRunnable to mHandler if any bean is present. onError passes the exception to the
 * photo helper and posts no refresh.
 */
package com.zallario.app.purchase;

import com.zallario.adapter.bean.PurchaseAdapterBean;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

/**
 * Handles the purchase-detail response for viewType 4.
 */
class PurchaseDetailCallback extends DelegatingCallback {
                final OldPurchaseDetailActivity activity;
                
                PurchaseDetailCallback(OldPurchaseDetailActivity activity) {
                    this.activity = activity;
                }

                @Override
                public void onError(Exception ce) {
                    activity.getPhotoHelper().handleException(ce);
                }

                @Override
                public void onFinish(Object result, RequestParams params) {

                    handlePurchaseResponse((ApiResult) result, params);
                }

                public void handlePurchaseResponse(ApiResult apiResult, RequestParams params) {
                    // Dismissed on every finished response, whether it succeeded or not.
                    activity.getPhotoHelper().dismissProgress();
                    // A failed or empty response keeps the bean from the intent. The view
                    // re-renders whenever any bean is present.
                    if (apiResult.isSuccess()) {
                        if (JSONUtils.isNotEmpty(apiResult.data))
                            activity.purchaseBean = new PurchaseAdapterBean(activity, apiResult.data);
                    }
                    // Checked after the update. For example, a failed response with no intent bean
                    // posts nothing, and the screen keeps its current content.
                    if (activity.purchaseBean != null)
                        activity.mHandler.post(activity.refreshViewRunnable);
                }
            }

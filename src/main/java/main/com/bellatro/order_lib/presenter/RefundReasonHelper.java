/*
 * Supports the refund-reason screen. submitRefundReason sends the order key to the service and
 * passes every finished result to the RefundReasonView. agreeRefundWithReason reuses the inherited
 * confirm-and-agree flow, with this view as the listener. Exceptions go to the activity's photo
 * helper.
 */
package main.com.bellatro.order_lib.presenter;

import android.view.View;

import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import main.com.bellatro.order_lib.activity.order.RefundReasonActivity;
import main.com.bellatro.order_lib.view.callback.RefundReasonView;

public class RefundReasonHelper extends OrderActionHelper {
    AbstractBaseActivity activity;
    RefundReasonView view;

    public RefundReasonHelper(AbstractBaseActivity activity, RefundReasonView view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * This path neither shows nor dismisses a loading indicator.
     */
    public void submitRefundReason(String orderKey) {
        activity.getUserService().submitRefundReason(orderKey, new DelegatingCallback<ApiResult>() {
            @Override
            public void onFinish(ApiResult apiResult, RequestParams requestParam) {
                view.onRefundResult(apiResult,apiResult.isSuccess());

            }

            @Override
            public void onError(Exception e) {
                activity.getPhotoHelper().handleException(e);
            }
        });
    }

    public void agreeRefundWithReason(String amount,String orderKey) {
        // amount appears only in the confirmation text; the service call receives orderKey alone.
        super.agreeRefund(activity, amount, orderKey,view);
    }

    /**
     * The cast throws ClassCastException unless the activity is a RefundReasonActivity.
     */
    public void setClickListeners(View... views) {
        for (View view : views)
            view.setOnClickListener((RefundReasonActivity) activity);
    }
}

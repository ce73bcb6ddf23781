/*
 * Submits a buyer's refund request through the activity's user service and hands the server result
 * to an ApplyForRefundView. The activity supplies both the service and the photo helper that
 * handles progress and errors. applyRefund never shows progress itself, but both callback paths
 * dismiss it.
 */
package main.com.bellatro.order_lib.presenter;

import android.view.View;

import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import java.util.ArrayList;

import main.com.bellatro.order_lib.activity.order.ApplyForRefundActivity;
import main.com.bellatro.order_lib.view.callback.ApplyForRefundView;

public class ApplyRefundHelper {
    AbstractBaseActivity activity;
    ApplyForRefundView view;

    public ApplyRefundHelper(AbstractBaseActivity activity, ApplyForRefundView view) {
        this.activity = activity;
        this.view = view;
    }

    public void applyRefund(String orderKey, String reason, int refundType, String refundRemark, ArrayList<String> images, int goodsState) {
        activity.getUserService().applyRefund(orderKey, reason, refundType, refundRemark, images,goodsState, new DelegatingCallback<ApiResult>() {
            @Override
            public void onFinish(ApiResult apiResult, RequestParams requestParam) {
                activity.getPhotoHelper().dismissProgress();
               // The result is forwarded whether or not it succeeded, so the view decides what to
               // do on failure; the second argument just repeats apiResult.isSuccess().
               view.onRefundResult(apiResult,apiResult.isSuccess());

            }

            @Override
            public void onError(Exception ex) {
                activity.getPhotoHelper().dismissProgress();
                // Exceptions go to the shared handler rather than the view, so the view gets no
                // callback in this case.
                activity.getPhotoHelper().handleException(ex);

            }
        });

    }
    /**
     * Each view passed in gets the activity as its click listener; the cast throws
     * ClassCastException unless the activity is an ApplyForRefundActivity.
     */
    public void setClickListeners(View... views) {
        for (View view : views)
            view.setOnClickListener((ApplyForRefundActivity) activity);
    }
}

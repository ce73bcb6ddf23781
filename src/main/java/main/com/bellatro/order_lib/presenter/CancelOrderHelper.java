/*
 * Sends a cancel-with-reason request for one order. On success it posts an empty EventTempEntity
 * on the default EventBus, so subscribers can react, and then closes the activity. Failures are
 * shown through the activity's photo helper instead of the CancelOrderView, which this class
 * stores but does not call in the code here.
 */
package main.com.bellatro.order_lib.presenter;

import android.view.View;

import cn.jpush.im.android.eventbus.EventBus;

import com.bellatro.client.android.app.AbstractListActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import main.com.bellatro.order_lib.activity.order.CancelOrderActivity;
import main.com.bellatro.order_lib.adapter.bean.EventTempEntity;
import main.com.bellatro.order_lib.view.callback.CancelOrderView;

public class CancelOrderHelper {
    private CancelOrderView view;
    AbstractListActivity activity;

    public CancelOrderHelper(AbstractListActivity activity, CancelOrderView view) {
        this.activity = activity;
        this.view = view;
    }

    public void cancelOrder(String orderKey, String reason) {
        activity.getUserService().cancelOrderWithReason(orderKey, reason, new DelegatingCallback<ApiResult>() {

            @Override
            public void onFinish(ApiResult apiResult, RequestParams requestParams) {
               if (apiResult.isSuccess()){
                   // The event is posted before finish(), so listeners learn of the cancellation
                   // even though this screen is going away.
                   EventBus.getDefault().post(new EventTempEntity());
                   activity.finish();
               }else {
                   // Shows the server's error with a fixed fallback message; the activity stays
                   // open, so the user can submit again.
                   activity.getPhotoHelper().showApiError(apiResult,"提交原因失败");
               }
            }
            @Override
            public void onError(Exception ex) {
                activity.getPhotoHelper().handleException(ex);
            }
        });
    }

    /**
     * The cast throws ClassCastException unless the activity is a CancelOrderActivity.
     */
    public void setClickListeners(View... views) {
        for (View view : views)
            view.setOnClickListener((CancelOrderActivity) activity);
    }
}

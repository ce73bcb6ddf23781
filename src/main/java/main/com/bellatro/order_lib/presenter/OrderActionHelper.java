/*
 * Shared order actions (agreeing to a refund, confirming receipt, cancelling, sending a shipment
 * reminder and deleting) each run through the given activity's user service and report to an
 * OrderActionListener. All of them except cancelOrder first post a confirmation dialog onto the
 * activity's handler, and send the request only when the positive button is pressed; cancelOrder
 * sends at once. The class holds no fields; every method takes the activity and listener as
 * arguments, which lets subclasses pass their own. Loading, toasts and errors all go through the
 * activity's photo helper.
 */
package main.com.bellatro.order_lib.presenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.qiniu.CommonListeners;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import main.com.bellatro.order_lib.R;
import main.com.bellatro.order_lib.activity.order.CancelOrderActivity;
import main.com.bellatro.order_lib.activity.order.OrderDetailActivity;
import main.com.bellatro.order_lib.view.callback.OrderActionListener;

public class OrderActionHelper {

    /**
     * The confirmation text embeds price exactly as given, with no formatting; for example,
     * "12.50" appears as 12.50 in the message. Only orderId is sent to the service.
     */
    public void agreeRefund(final AbstractBaseActivity activity,
                            final String price, final String orderId, final OrderActionListener listener) {
        // The dialog is built and shown inside a posted Runnable, so this happens later on the
        // handler's thread and not during the caller's own call.
        activity.mHandler.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("同意退款,货款" + price + "元将退回买家");
                // Being non-cancelable, together with setCanceledOnTouchOutside(false) below,
                // means the dialog closes only through its two buttons; neither back nor an
                // outside tap dismisses it.
                builder.setCancelable(false);
                // The shared close listener makes the negative button just dismiss the dialog,
                // with no request.
                builder.setNegativeButton(R.string.cancel, CommonListeners.CLOSE_CLICK_LISTENER);
                builder.setPositiveButton(activity.getString(R.string.operate_agree_afterSales), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.getPhotoHelper().showLoading();
                        activity.getUserService().agreeRefund(orderId, new DelegatingCallback<ApiResult>() {
                                    @Override
                                    public void onFinish(final ApiResult apiResult, RequestParams requestParam) {
                                        // Progress is dismissed before branching, so it closes on
                                        // both success and server failure.
                                        activity.getPhotoHelper().dismissProgress();
                                        if (apiResult.isSuccess()) {
                                            // The listener is called only on success, so its flag
                                            // here is always true; on failure the error is shown
                                            // directly instead.
                                            listener.onActionResult(apiResult, apiResult.isSuccess());
                                        } else
                                            activity.getPhotoHelper().showApiError(apiResult, "同意退款失败");
                                    }

                                    @Override
                                    public void onError(Exception ex) {
                                        activity.getPhotoHelper().dismissProgress();
                                        activity.getPhotoHelper().handleException(ex);
                                    }
                                }
                        );
                    }
                });
                // setCanceledOnTouchOutside is called on the dialog returned by show(), since
                // AlertDialog.Builder has no such setting.
                builder.show().setCanceledOnTouchOutside(false);
            }
        });

    }

    /**
     * Uses the same confirm-then-request flow as agreeRefund, here for confirming receipt of
     * orderId. No loading indicator is shown before this request.
     */
    public void confirmReceipt(final AbstractBaseActivity activity, final String orderId, final OrderActionListener listener) {
        activity.mHandler.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.order_confirmreceipt);
                builder.setMessage(activity.getString(R.string.order_confirmreceiptprompt));
                builder.setCancelable(false);
                builder.setNegativeButton(R.string.cancel, CommonListeners.CLOSE_CLICK_LISTENER);
                builder.setPositiveButton(activity.getString(R.string.order_confirmreceipt), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.getUserService().confirmReceipt(orderId, new DelegatingCallback<ApiResult>() {
                                    @Override
                                    public void onFinish(final ApiResult apiResult, RequestParams requestParam) {
                                        // On success, progress is dismissed and the listener is
                                        // told; otherwise the server error is shown.
                                        if (apiResult.isSuccess()) {
                                            activity.getPhotoHelper().dismissProgress();
                                            listener.onActionResult(apiResult, apiResult.isSuccess());
                                        } else
                                            activity.getPhotoHelper().showApiError(apiResult, "同意退款失败");
                                    }

                                    @Override
                                    public void onError(Exception ex) {
                                        activity.getPhotoHelper().dismissProgress();
                                        activity.getPhotoHelper().handleException(ex);
                                    }
                                }
                        );
                    }
                });
                builder.show().setCanceledOnTouchOutside(false);
            }
        });
    }

    /**
     * Works without a dialog: it shows loading at once. On success it tells the listener, then
     * opens CancelOrderActivity with the order key under the "order_key" extra, so that screen
     * knows which order is meant.
     */
    public void cancelOrder(final AbstractBaseActivity activity, final String orderKey, final OrderActionListener listener) {
        activity.getPhotoHelper().showLoading();
        activity.getUserService().cancelOrder(orderKey, new DelegatingCallback<ApiResult>() {
            @Override
            public void onFinish(ApiResult apiResult, RequestParams requestParam) {
                if (apiResult.isSuccess()) {
                    // The listener is told before the new activity starts, so it can refresh its
                    // data while CancelOrderActivity opens.
                    listener.onActionResult(apiResult, true);
                    Intent intent = new Intent();
                    intent.setClass(activity, CancelOrderActivity.class);
                    intent.putExtra("order_key", orderKey);
                    activity.startActivity(intent);
                } else
                    activity.getPhotoHelper().showApiError(apiResult, "取消订单失败");
                // This runs after either branch, so progress is cleared on success and on server
                // failure alike.
                activity.getPhotoHelper().dismissProgress();
            }

            @Override
            public void onError(Exception ex) {
                activity.getPhotoHelper().dismissProgress();
                activity.getPhotoHelper().handleException(ex);
            }
        });

    }

    /**
     * Uses the confirm-then-request flow to send a shipment reminder for orderId. On success the
     * listener is told and a toast is shown.
     */
    public void remindShipment(final AbstractBaseActivity activity, final String orderId, final OrderActionListener listener) {
        activity.mHandler.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.order_remindShipment);
                builder.setMessage(activity.getString(R.string.order_remindShipmentprompt));
                builder.setCancelable(false);
                builder.setNegativeButton(R.string.cancel, CommonListeners.CLOSE_CLICK_LISTENER);
                builder.setPositiveButton(2131165781, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.getPhotoHelper().showLoading();
                        activity.getUserService().remindShipment(orderId, new DelegatingCallback<ApiResult>() {
                                    @Override
                                    public void onFinish(final ApiResult apiResult, RequestParams requestParam) {
                                        if (apiResult.isSuccess()) {
                                            listener.onActionResult(apiResult, true);
                                            activity.getPhotoHelper().showToastMessage("提醒发货成功");
                                        } else
                                            activity.getPhotoHelper().showApiError(apiResult, "提醒发货失败");
                                        // Dismissed after the toast or the error, so both outcomes
                                        // clear the loading state.
                                        activity.getPhotoHelper().dismissProgress();
                                    }

                                    @Override
                                    public void onError(Exception ex) {
                                        activity.getPhotoHelper().dismissProgress();
                                        activity.getPhotoHelper().handleException(ex);
                                    }
                                }
                        );
                    }
                });
                builder.show().setCanceledOnTouchOutside(false);
            }
        });
    }

    /**
     * Confirms first, then deletes orderKey; userOrAgent is handed to the service unchanged.
     */
    public void deleteOrder(final AbstractBaseActivity activity, final boolean userOrAgent, final String orderKey, final int position, final OrderActionListener listener) {
        activity.mHandler.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.order_delete);
                builder.setCancelable(false);
                builder.setNegativeButton(R.string.cancel, CommonListeners.CLOSE_CLICK_LISTENER);
                builder.setPositiveButton(R.string.btn_text_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No loading indicator is shown for deletion, and the error path only
                        // reports the exception.
                        activity.getUserService().deleteOrder(userOrAgent, orderKey, new DelegatingCallback<ApiResult>() {
                                    @Override
                                    public void onFinish(final ApiResult apiResult, RequestParams requestParam) {
                                        // Only a successful result is acted on; a failed result
                                        // produces no message and no listener call.
                                        if (apiResult.isSuccess()) {
                                            listener.onActionResult(apiResult, true);
                                            activity.getPhotoHelper().showToastMessage("删除成功");
                                            // From the detail screen the order no longer exists,
                                            // so that activity is closed; any other activity stays
                                            // open and leaves the update to the listener.
                                            if (activity instanceof OrderDetailActivity) {
                                                activity.finish();
                                            }
                                        }

                                    }

                                    @Override
                                    public void onError(Exception ex) {
                                        activity.getPhotoHelper().handleException(ex);
                                    }
                                }
                        );
                    }
                });
                builder.show().setCanceledOnTouchOutside(false);
            }
        });
    }


}

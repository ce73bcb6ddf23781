/*
 * Receives the result of sending a quote. onFinish always dismisses the progress first. A success
 * shows a toast and posts this object to the activity's mHandler, and a failure shows the API
 * error. When run executes and the buyer's phone is known, it opens a dialog whose two buttons
 * both broadcast CancelParam and finish the activity, one of them dialling first. Without a phone
 * it broadcasts and finishes at once.
 */
package com.zallario.app.purchase;

import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.jpush.im.android.eventbus.EventBus;

import com.zallario.R;
import com.zallario.param.CancelParam;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

/**
 * The quote of {@link QuotePurchaseActivity} is sent. On success the lists hear CancelParam and the
 * form closes; with the buyer's phone known, it first offers to call the buyer. On failure the form
 * stays open to be sent again.
 */
final class QuoteSubmitCallback extends DelegatingCallback {

    private final QuotePurchaseActivity activity;

    QuoteSubmitCallback(QuotePurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish(Object result, RequestParams params) {
        // The result must be an ApiResult, or this cast throws ClassCastException.
        ApiResult apiResult = (ApiResult) result;
        activity.getPhotoHelper().dismissProgress();
        if (apiResult.isSuccess()) {
            activity.getPhotoHelper().showToast(R.string.purchase_quote_success);
            // run is deferred through mHandler rather than called here, because it builds a dialog
            // and finishes the activity.
            activity.mHandler.post(this);
        } else {
            activity.getPhotoHelper().showApiError(apiResult, R.string.purchase_quote_fail);
        }
    }

    @Override
    public void onError(Exception e) {
        // Errors go only to handleException. The activity is not finished on this path, so the
        // form stays open.
        activity.getPhotoHelper().handleException(e);
    }

    @Override
    public void run() {
        if (StringUtils.isNotEmpty(activity.userPhone)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity.getActivity2());
            builder.setMessage(R.string.user_quote_dial_confirm);
            // With setCancelable(false) here and setCanceledOnTouchOutside(false) below, the
            // dialog can close only through one of its two buttons, and each ends by finishing the
            // activity.
            builder.setCancelable(false);
            // The positive button closes the dialog without dialling, then broadcasts and
            // finishes.
            builder.setPositiveButton(R.string.confirm_known, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    // CancelParam is posted on the default EventBus before finish, so subscribers
                    // hear it on all three exits of run.
                    EventBus.getDefault().post(new CancelParam());
                    activity.finish();
                }
            });
            // The negative button dials userPhone before broadcasting and finishing.
            builder.setNegativeButton(R.string.zxing_button_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.getPhotoHelper().dialNumber(activity.userPhone);
                    EventBus.getDefault().post(new CancelParam());
                    activity.finish();
                }
            });
            builder.show().setCanceledOnTouchOutside(false);
        } else {
            // With an empty or null userPhone, no dialog appears and the screen closes straight
            // after the broadcast.
            EventBus.getDefault().post(new CancelParam());
            activity.finish();
        }
    }
}

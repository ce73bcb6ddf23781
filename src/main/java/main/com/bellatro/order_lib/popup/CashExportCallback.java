/*
 * Handles the server reply to the cash-export request that PasswordPopup sends once a password is
 * entered. It reads the popup's context, which must be an AbstractBaseActivity, and ends the
 * progress shown before the request. On a nonzero code it shows the server message and clears the
 * password. On zero it shows a success toast and finishes the host, which must then be an
 * ExportCashActivity. The popup is dismissed in both cases.
 */
package main.com.bellatro.order_lib.popup;

import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import java.io.UnsupportedEncodingException;

import main.com.bellatro.order_lib.R;
import main.com.bellatro.order_lib.activity.exportcash.ExportCashActivity;

import org.json.JSONException;

class CashExportCallback extends DelegatingCallback {

    final PasswordPopup popup;

    CashExportCallback(PasswordPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onFinish(Object response, RequestParams params) throws UnsupportedEncodingException, JSONException {
        handleResult((ApiResult) response, params);
    }

    public void handleResult(ApiResult apiResult, RequestParams requestParams) throws UnsupportedEncodingException, JSONException {
        // Calls the parent's onFinish, not the override above, so control does not loop back into
        // handleResult.
        super.onFinish(apiResult, requestParams);
        ((AbstractBaseActivity) popup.context).getPhotoHelper().dismissProgress();
        if (apiResult.code != 0) {
            ((AbstractBaseActivity) popup.context).getPhotoHelper().showToastMessage(apiResult.message);
            ((AbstractBaseActivity) popup.context).mHandler.post(new Runnable() {
                @Override
                public void run() {
                    popup.passwordInput.setText("");
                }
            });
        } else {
            ((AbstractBaseActivity) popup.context).getPhotoHelper().showToast(R.string.jt_order_cashexport_submit_success_label);
            ((ExportCashActivity) popup.context).finish();
        }
        ((AbstractBaseActivity) popup.context).mHandler.post(new Runnable() {
            @Override
            public void run() {
                popup.dismiss();
            }
        });
    }

    /**
     * 请求出错时回调该函数。
     *
     * @param e {@link java.lang.Exception}
     */
    @Override
    public void onError(Exception e) {
        super.onError(e);
        ((AbstractBaseActivity) popup.context).getPhotoHelper().dismissProgress();
    }
}

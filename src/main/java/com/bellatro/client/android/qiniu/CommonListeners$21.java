/*
 * Callback for a report submission. It closes the progress dialog, shows a success or failure
 * toast, and on success forwards the result to an optional inner callback. Errors go to the
 * listeners' shared error handler. onFinish casts the raw result to ApiResult and routes it
 * through handleResponse.
 */
package com.bellatro.client.android.qiniu;

import com.zallario.R;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

class CommonListeners$21 extends DelegatingCallback {
    final CommonListeners listeners;
    final DelegatingCallback callback;
    CommonListeners$21(CommonListeners this$0, DelegatingCallback callback) {
        this.listeners = this$0;
        this.callback = callback;
    }

    public void handleResponse(ApiResult result, RequestParams requestParams) throws UnsupportedEncodingException, JSONException {
        // The progress dialog is dismissed before anything else, so it closes on both outcomes.
        listeners.dismissProgress();
        if (result.isSuccess()) {
            listeners.showToast(R.string.submit_report_success);
            // The inner callback hears only about successes; a failed result ends with the failure
            // toast.
            if (callback != null) {
                callback.onFinish(result, requestParams);
            }
        } else {
            listeners.showToast(R.string.submit_report_failed);
        }
    }

    public void onError(Exception e) {
        listeners.handleError(e);
    }

    public void onFinish(Object data, RequestParams requestParams) throws UnsupportedEncodingException, JSONException {
        handleResponse((ApiResult) data, requestParams);
    }
}

/*
 * Callback for a remark update. On success it shows a toast and refreshes the cached contact for
 * the user. In every case it forwards the result to an optional inner callback. Errors go to the
 * shared error handler, and onFinish casts the raw result to ApiResult before handing it on.
 */
package com.bellatro.client.android.qiniu;

import com.zallario.R;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

class CommonListeners$28 extends DelegatingCallback {
    final CommonListeners listeners;
    final long userId;
    final DelegatingCallback callback;
    CommonListeners$28(CommonListeners this$0, long longUserId, DelegatingCallback callback) {
        this.listeners = this$0;
        this.userId = longUserId;
        this.callback = callback;
    }

    public void handleResponse(ApiResult result, RequestParams requestParams) throws UnsupportedEncodingException, JSONException {
        this.listeners.dismissProgress();
        if (result.isSuccess()) {
            this.listeners.showToast(R.string.setting_remark_success);
            // Refreshing keeps the stored contact in step with the new remark; null is passed as
            // the refresh callback.
            this.listeners.getContactManager().refreshContact(userId, null);
        }
        // The inner callback receives failed results as well as successful ones, so it has to
        // check isSuccess itself.
        if (callback != null) {
            callback.onFinish(result, requestParams);
        }
    }

    public void onError(Exception e) {
        this.listeners.handleError(e);
    }

    public void onFinish(Object data, RequestParams requestParams) throws UnsupportedEncodingException, JSONException {
        this.handleResponse((ApiResult)data, requestParams);
    }

}

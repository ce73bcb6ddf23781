/*
 * Turns the reply of the remove-member request into a toast. onFinish stores the ApiResult, and
 * onComplete then shows the success or failure string; exceptions go to the data helper through
 * onError. onComplete expects onFinish to have run first, since otherwise response is still null.
 */
package com.bellatro.client.android.jmessage.chat.adapter;

import com.bellatro.client.android.jmessage.chat.R;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

/**
 * @ClassName: DeleteMessageCallback
 * @Description: 删除请求回调
 *
 */
class DeleteMessageCallback extends DelegatingCallback {

    ApiResult response;

    final DeleteDialogClickListener outer;

    DeleteMessageCallback(DeleteDialogClickListener outer) {
        this.outer = outer;

        this.response = null;
    }

    public void setResponse(ApiResult the_response, RequestParams the_response2) {
        this.response = the_response;
    }

    @Override
    public void onComplete() {
        // A null response, as when onFinish never ran, is shown with the failure string.
        if (response != null && response.isSuccess()) {
            outer.outer.adapter.getDataHelper().showApiError(response, R.string.alert_ssdeleted);
        } else {
            outer.outer.adapter.getDataHelper().showApiError(response, R.string.alert_sdeleted);
        }
    }

    @Override
    public void onError(Exception ex) {
        outer.outer.adapter.getDataHelper().handleException(ex);
    }

    @Override
    public void onFinish(Object response, RequestParams requestParams) {
        setResponse((ApiResult)response, requestParams);
    }
}

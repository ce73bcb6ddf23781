/*
 * Reloads a group's details for the settings page. onFinish passes the ApiResult to
 * handleResponse, which builds a new ImGroupBean from response.data into the activity's groupBean
 * and posts this object. run() then refreshes the page through onAdded on the handler.
 */
package com.bellatro.client.android.jmessage.chat.app.group;

import com.bellatro.client.android.jmessage.chat.adapter.bean.ImGroupBean;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

class LoadGroupInfoCallback extends DelegatingCallback {
    final GroupSettingsPageActivity owner;

    LoadGroupInfoCallback(GroupSettingsPageActivity activity) {
        this.owner = activity;
    }

    /**
     * Only a successful response replaces groupBean and posts run(). A failure leaves the bean
     * (possibly null after a change event) and the views unchanged.
     */
    public void handleResponse(ApiResult response, RequestParams params) {
        owner.getPhotoHelper().dismissProgress();
        if(response.isSuccess()) {
            owner.groupBean = new ImGroupBean(response.data);
            owner.mHandler.post(this);
        }
    }


    @Override
    public void onError(Exception ex) {
        // Errors only report the exception; groupBean is left as it was.
        owner.getPhotoHelper().handleException(ex);
    }

    @Override
    public void onFinish(Object result, RequestParams params) {
        handleResponse((ApiResult) result, params);
    }

    @Override
    public void run() {
        // Re-runs onAdded on the activity's handler so the views update with the new bean.
        owner.onAdded();
    }
}

/*
 * Handles the server reply to a quit-group request started by QuitGroupClickListener. onFinish
 * forwards the ApiResult to handleResponse, which reports the outcome through the activity's photo
 * helper.
 */
package com.bellatro.client.android.jmessage.chat.app.group;

import com.bellatro.client.android.R;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

/**
 * Reaches the activity through the dialog listener, hence owner.owner.
 */
class QuitGroupCallback extends DelegatingCallback {
    /**
     * The dialog listener; its own owner field holds the settings activity.
     */
    final QuitGroupClickListener owner;

    QuitGroupCallback(QuitGroupClickListener listener) {
        this.owner = listener;
    }

    /**
     * Both outcomes dismiss loading and show the server result, with a success or failure text as
     * fallback. The page stays open either way.
     */
    public void handleResponse(ApiResult response, RequestParams params) {
        owner.owner.getPhotoHelper().dismissProgress();
        if(response.isSuccess()) {
            owner.owner.getPhotoHelper().showApiError(response, R.string.im_alert_logout_group_success);
        } else {
            owner.owner.getPhotoHelper().showApiError(response, R.string.im_alert_logout_group_failed);
        }
    }


    @Override
    public void onError(Exception ex) {
        // Errors go to the activity's error display instead of handleResponse.
        owner.owner.getPhotoHelper().handleException(ex);
    }

    @Override
    public void onFinish(Object result, RequestParams params) {
        // The result is cast to ApiResult, so the user service is expected to deliver that type.
        handleResponse((ApiResult) result, params);
    }
}

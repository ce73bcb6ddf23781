/*
 * Handles the reply to publishing a demand from ReleaseDemandActivity. On success it records the
 * chosen area as the user's last area, refreshes the current user, and posts ReleaseSuccessTask
 * with the result to the main handler. On failure it shows the API error, and request exceptions
 * go to handleException.
 */
package com.zallario.app.release;

import com.zallario.R;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

class ReleaseDemandCallback extends DelegatingCallback {

    final ReleaseDemandActivity activity;

    ReleaseDemandCallback(ReleaseDemandActivity outerActivity) {

        super();
        activity = outerActivity;

    }

    public void handleResponse(ApiResult apiResult, RequestParams requestParams) {

        // Closed first, so the dialog goes away whichever branch follows.
        activity.getPhotoHelper().dismissProgress();

        if (apiResult.isSuccess()) {
            activity.getCurrentUser().lastAreaId = activity.areaId;

            // 更新缓存
            activity.getCurrentUser().refresh();

            activity.mHandler.post(new ReleaseSuccessTask(this, apiResult));
        } else {
            activity.getPhotoHelper().showApiError(apiResult, R.string.toast_release_demand_fail);
        }
    }

    @Override
    public void onFinish(Object oj, RequestParams requestParams) {
        handleResponse((ApiResult) oj, requestParams);
    }

    @Override
    public void onError(Exception e) {
        activity.getPhotoHelper().handleException(e);
    }
}

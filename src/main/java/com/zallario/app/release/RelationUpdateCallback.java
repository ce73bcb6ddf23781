/*
 * Handles the server's reply after a message centre row was marked recommended or not. On success
 * it writes the mapped relation type into every matching MessageBean of the adapter, stores the
 * same value in the local message centre cache for the current user, and posts a redraw. Request
 * errors go to the photo helper's handleException.
 */
package com.zallario.app.release;

import com.zallario.adapter.bean.MessageBean;
import com.zallario.entity.constant.MessageCenterConstant;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

/**
 * Reply to a relation change. It keeps tag and userId so it can find the rows to update.
 */
class RelationUpdateCallback extends DelegatingCallback {
    final MessageCenterActivity activity;
    /**
     * The value that was sent, 1 or -1 as RecommendClickListener passes it; handleResponse maps it
     * before storing.
     */
    final int relationType;
    final String tag;
    final long userId;

    RelationUpdateCallback(MessageCenterActivity activity, int relationType, String tag, long userId) {
        this.activity = activity;
        this.relationType = relationType;
        this.tag = tag;
        this.userId = userId;
    }

    @Override
    public void onFinish(Object object, RequestParams requestParams) {
        this.handleResponse((ApiResult) object, requestParams);
    }

    @Override
    public void onError(Exception error) {
        activity.getPhotoHelper().handleException(error);
    }

    public void handleResponse(ApiResult responseObject, RequestParams requestParams) {
        // The progress dialog is closed before the result is checked, so it goes away on both
        // success and failure.
        activity.getPhotoHelper().dismissProgress();
        // The stored value differs from the one sent: 1 is stored as 2, and anything else, such as
        // -1, as 0.
        int relationType2 = relationType == 1 ? 2 : 0;
        // On failure only the dialog is dismissed and rows stay as they were.
        if (responseObject.isSuccess()) {
            // Every loaded message is scanned, and all rows that match are updated, not just the
            // first.
            for (MessageBean bean : activity.adapter6.getMessages()) {
                // A row matches only if both its update time and its user id match, so the same
                // user in other messages keeps its state.
                if (bean.mUser != null && bean.updateDT.equals(tag) && bean.mUser.userID == userId) {
                    bean.mUser.relationType = relationType2;
                }
            }
            // 更新本地缓存
            MessageCenterConstant.updateMessageCenterUserBean(tag, userId, activity.getCurrentUser().userID, relationType2, activity);
            // The redraw is posted to the handler so the list view is touched on the main thread.
            activity.mHandler.post(new RedrawMessageListTask(this));
        }
    }
}

/*
 * Handles a message-centre load. Errors go to the activity's onLoadError. A successful refresh
 * rebuilds messages from the response, and a failed load shows an API error only for verified
 * users. Every onFinish ends by posting updateTask, which was built with this callback and so
 * reads the same list.
 */
package com.zallario.app.release;

import android.util.Log;

import com.zallario.R;
import com.zallario.adapter.bean.MessageBean;
import com.zallario.entity.constant.MessageCenterConstant;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Parses a page of message-centre rows into messages, then posts updateTask so the adapter is
 * changed on the main thread.
 */
class MessageListCallback extends DelegatingCallback {
    final MessageCenterActivity activity;
    /**
     * Owned by this callback and cleared only on a successful refresh, so a success without
     * refresh reposts the previous contents.
     */
    final ArrayList<MessageBean> messages = new ArrayList<MessageBean>();
    /**
     * Created once per callback, so every post runs the same task over the same messages list.
     */
    final Runnable updateTask = new MessageListUpdateTask(this);

    MessageListCallback(MessageCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish(Object object, RequestParams requestParams) {
        this.handleResponse((ApiResult) object, requestParams);
    }

    @Override
    public void onError(Exception error) {
        // This path does not post updateTask; the activity's onLoadError alone handles it.
        activity.onLoadError(error);
    }

    public void handleResponse(ApiResult responseObject, RequestParams requestParams) {
        if (responseObject.isSuccess()) {
            // messages are only parsed on refresh
            if (activity.refresh) {
                // Clearing first means the list holds only this response's rows.
                messages.clear();
                // The server array is passed through MessageCenterConstant together with the user
                // id before it is parsed into beans.
                JSONArray jsonArray = MessageCenterConstant.getMessageCenterJSONArray(activity.getCurrentUser().userID, activity, responseObject.dataArray);
                Log.i("WDK", "jsonArray-" + jsonArray.toString());
                ArrayList<MessageBean> mBeans = MessageBean.fromJSONArray(activity, jsonArray);
                // Rows are sorted by update time before filtering, so the kept rows stay in that
                // order.
                MessageBean.sortByUpdateDT(mBeans);
                // Example: sorted rows of types 7, 4 without a bid product, 4 with one, and 2 keep
                // only the last two, in that order.
                for (MessageBean temp : mBeans) {
                    // Type 7 is always dropped. Type 4 is kept only with an mBidProduct, which the
                    // click handler reads. All other types are kept.
                    if (temp.sysCastType == 7) {
                        continue;
                    } else if (temp.sysCastType == 4 && temp.mBidProduct != null) {
                        messages.add(temp);
                    } else if (temp.sysCastType != 4) {
                        messages.add(temp);
                    }
                }
            }
        } else if (activity.getCurrentUser().isVerified()) {
            activity.getPhotoHelper().showApiError(responseObject, R.string.toast_msg_when_loading_msg_list_fail);
        }
        // Posted on success and on failure alike, so the load always completes. When nothing was
        // parsed, the task gets an empty list.
        activity.mHandler.post(updateTask);
    }

}

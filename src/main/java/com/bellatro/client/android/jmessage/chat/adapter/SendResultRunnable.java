/*
 * Applies a send result on the handler thread. A status of zero means success and shows nothing,
 * and any other status goes to ImErrorToaster. In both cases the list is refreshed so the row
 * redraws with the message's current state.
 */
package com.bellatro.client.android.jmessage.chat.adapter;

import com.bellatro.client.android.jmessage.chat.response.ImErrorToaster;

/**
 * @ClassName: SendResultRunnable
 * @Description: 处理发送消息完成结果
 *
 */
class SendResultRunnable implements Runnable {

    final SendCompleteCallback outer;

    final int code;

    SendResultRunnable(SendCompleteCallback outer, int status) {
        this.outer = outer;
        this.code = status;
    }

    @Override
    public void run() {
        if (code != 0) {
            ImErrorToaster.showError(outer.outer.adapter.mContext, code);
        }
        outer.outer.adapter.notifyDataSetChanged();
    }
}

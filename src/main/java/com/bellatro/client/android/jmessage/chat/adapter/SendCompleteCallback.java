/*
 * Receives the JMessage send result and posts it through the adapter's handler, so the toast and
 * list refresh run on that handler's thread.
 */
package com.bellatro.client.android.jmessage.chat.adapter;

import cn.jpush.im.api.BasicCallback;

/**
 * @ClassName: SendCompleteCallback
 * @Description: 发送消息完成回调
 *
 */
class SendCompleteCallback extends BasicCallback {

    final ResendClickListener outer;

    SendCompleteCallback(ResendClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void gotResult(int status, String desc) {
        outer.adapter.mHandler.post(new SendResultRunnable(this, status));
    }
}

/*
 * Message list screen that hands each chat, group and message-status event to the shared handling
 * in AbstractMessageListActivity and adds one bottom-bar action. That action opens an input dialog
 * for targetUid. When the dialog's request finishes, the callback posts itself to mHandler and
 * turns the status block into a fixed notice that can't be tapped.
 */
package com.bellatro.client.android.jmessage.chat.app;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

import cn.jpush.im.android.api.event.MessageEvent;

import com.zallario.R;
import com.bellatro.client.android.jmessage.chat.event.ImGroupEvent;
import com.bellatro.client.android.jmessage.chat.event.FinishActivityEvent;
import com.bellatro.client.android.jmessage.chat.event.GroupDissolvedEvent;
import com.bellatro.client.android.jmessage.chat.event.GroupInfoChangedEvent;
import com.bellatro.client.android.jmessage.chat.event.ImMessageStatusEvent;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * @description “消息接收列表”页面
 */
public class MessageListActivity extends AbstractMessageListActivity {

    /**
     * The six onEventMainThread overrides do nothing but forward to the superclass, so all event
     * handling lives there.
     */
    @Override
    public void onEventMainThread(MessageEvent event) {
        super.onEventMainThread(event);
    }

    @Override
    public void onEventMainThread(ImGroupEvent imEvent) {
        super.onEventMainThread(imEvent);
    }

    @Override
    public void onEventMainThread(GroupDissolvedEvent dissolvedEvent) {
        super.onEventMainThread(dissolvedEvent);
    }

    @Override
    public void onEventMainThread(GroupInfoChangedEvent infoEvent) {
        super.onEventMainThread(infoEvent);
    }

    @Override
    public void onEventMainThread(FinishActivityEvent finishEvent) {
        super.onEventMainThread(finishEvent);
    }

    @Override
    public void onEventMainThread(ImMessageStatusEvent statusEvent) {
        super.onEventMainThread(statusEvent);
    }

    /**
     * Opens the input dialog for targetUid and, once its request ends, locks the status block.
     */
    @OnClick(parentId = R.id.bottomBar, value = R.id.switchCardExchage)
    public void switchCardExchageClick(View v) {
        Dialog dialog = getPhotoHelper().showInputDialog(targetUid, null, new DelegatingCallback<ApiResult>() {

            @Override
            public void onFinish(ApiResult response, RequestParams params) {
                // Posted on every finish, whether the request succeeded or not, so run() always
                // follows a finished request. The callback object is itself the Runnable handed to
                // mHandler.
                mHandler.post(this);
            }

            @Override
            public void run() {
                // Shows the block with the has_added_contacts text in grey #888888 and strips its
                // icons. It also clears both the listener and clickability, so later taps do
                // nothing.
                dataController.blockView.setVisibility(View.VISIBLE);
                dataController.statusText.setText(R.string.has_added_contacts);
                dataController.statusText.setTextColor(Color.parseColor("#888888"));
                dataController.statusText.setCompoundDrawables(null, null, null, null);
                dataController.blockView.setOnClickListener(null);
                dataController.blockView.setClickable(false);
            }

        });
        // Skips calling show() when the helper returns a dialog that is already on screen.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

}

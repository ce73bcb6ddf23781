/*
 * Closes the message popup when its delete entry is tapped and hands over to showDeleteDialog,
 * which checks permission and then asks for confirmation.
 */
package com.bellatro.client.android.jmessage.chat.adapter;

import android.view.View;

/**
 * @ClassName: PopupDeleteClickListener
 * @Description: 消息悬浮窗删除按钮，点击监听器
 *
 */
class PopupDeleteClickListener implements View.OnClickListener {
    final MessageLongClickListener outer;

    PopupDeleteClickListener(MessageLongClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        outer.popupWindow.dismiss();
        outer.showDeleteDialog();
    }
}

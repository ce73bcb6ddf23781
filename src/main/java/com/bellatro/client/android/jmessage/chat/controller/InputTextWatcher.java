/*
 * Keeps the send and add buttons in step with the input text on every change, and collapses an
 * expanded group notice while the user types.
 */
package com.bellatro.client.android.jmessage.chat.controller;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.bellatro.android.util.StringUtils;

/**
 * 输入辅助类
 */
class InputTextWatcher implements TextWatcher {

    final ChatInputController controller;

    InputTextWatcher(ChatInputController controller) {
        this.controller = controller;
    }

    /**
     * Only onTextChanged does work; the other two callbacks exist because the interface requires
     * them.
     */
    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text, as after SendClickListener clears the box, brings back the add button in
        // place of send.
        if (StringUtils.isEmpty(s)) {
            controller.addButton.setVisibility(View.VISIBLE);
            controller.sendButton.setVisibility(View.GONE);

        } else {
            controller.addButton.setVisibility(View.GONE);
            controller.sendButton.setVisibility(View.VISIBLE);
        }

        if (controller.activity != null && controller.activity.groupNoticeController != null
                && !controller.activity.groupNoticeController.collapsed) {

            controller.activity.groupNoticeController.collapsed = true;
            controller.activity.groupNoticeController.updateView();
        }
    }

}

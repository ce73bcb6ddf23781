/*
 * On any focus change of the input box, gained or lost, collapses the activity's group notice
 * controller if it is expanded and re-renders it through its updateView.
 */
package com.bellatro.client.android.jmessage.chat.controller;

import android.view.View;

/**
 * 焦点辅助类
 */
class InputFocusChangeListener implements View.OnFocusChangeListener {

    final ChatInputController controller;

    InputFocusChangeListener(ChatInputController controller) {
        this.controller = controller;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (controller.activity != null && controller.activity.groupNoticeController != null
                && !controller.activity.groupNoticeController.collapsed) {

            controller.activity.groupNoticeController.collapsed = true;
            controller.activity.groupNoticeController.updateView();
        }
    }

}

/*
 * On any touch of the input box, focuses it, closes the emoji and more panels and clears their
 * flags, collapses an expanded group notice and scrolls the message list to its end.
 */
package com.bellatro.client.android.jmessage.chat.controller;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.bellatro.client.android.R;

/**
 * 触摸辅助类
 */
class InputTouchListener implements View.OnTouchListener {

    final ChatInputController controller;

    InputTouchListener(ChatInputController controller) {
        this.controller = controller;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        controller.inputEditText.requestFocus();
        controller.emojiButton.setImageResource(R.drawable.jmsg_emoji_icon);
        controller.emojiLayout.setVisibility(View.GONE);
        controller.voiceMode = false;

        controller.moreLayout.setVisibility(View.GONE);
        controller.moreMode = false;

        if (controller.activity != null && controller.activity.groupNoticeController != null
                && !controller.activity.groupNoticeController.collapsed) {

            controller.activity.groupNoticeController.collapsed = true;
            controller.activity.groupNoticeController.updateView();
        }

        if (controller.activity != null && controller.activity.messageAdapter != null) {
            // 滚到最后一条消息
            controller.activity.messageAdapter.scrollToBottom();
            // Always-scroll transcript mode keeps the list scrolling to the newest message
            // whenever its data changes.
            controller.activity.getListView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        }

        // Returning false lets the EditText handle the touch itself, so cursor placement and the
        // keyboard still work.
        return false;
    }

}

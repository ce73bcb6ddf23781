/*
 * Toggles the more-functions panel from the add button. It hides the soft keyboard when the panel
 * opens and reopens it when the panel closes, unless the controller is in recording mode. It then
 * closes the emoji panel and scrolls the list to the end.
 */
package com.bellatro.client.android.jmessage.chat.controller;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.bellatro.client.android.R;

/**
 * 更多面板控制
 */
class MoreClickListener implements View.OnClickListener {

    final ChatInputController controller;

    MoreClickListener(ChatInputController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        if (controller.moreMode) {
            // 隐藏面板
            controller.moreLayout.setVisibility(View.GONE);
            // In recording mode the text box is hidden, so the keyboard is not shown.
            if (!controller.keyboardMode) {
                // 显示软键盘
                controller.inputEditText.requestFocus();
                controller.inputMethodManager.showSoftInput(controller.inputEditText, InputMethodManager.SHOW_FORCED);
            }

        } else {
            // 显示面板
            controller.moreLayout.setVisibility(View.VISIBLE);

            // 隐藏软键盘
            controller.inputMethodManager.hideSoftInputFromWindow(controller.inputEditText.getWindowToken(), 0);
        }

        // Flipped after the branch, which read the state from before the tap.
        controller.moreMode = !controller.moreMode;

        // 隐藏表情面板
        if (controller.voiceMode) {
            controller.emojiButton.setImageResource(R.drawable.jmsg_emoji_icon);
            controller.emojiLayout.setVisibility(View.GONE);
        }

        if (controller.activity != null && controller.activity.messageAdapter != null) {
            // 滚到最后一条消息
            controller.activity.messageAdapter.scrollToBottom();
            controller.activity.getListView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        }
    }

}

/*
 * Toggles the emoji panel from the emoji button, swapping the button's icon between emoji and
 * keyboard and the soft keyboard with it. controller.voiceMode is the flag this code uses to track
 * whether the panel is open. Either way it leaves voice recording, closes the more panel and
 * scrolls the list to the end.
 */
package com.bellatro.client.android.jmessage.chat.controller;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.R;

/**
 * 表情面板切换
 */
class ModeClickListener implements View.OnClickListener {

    final ChatInputController controller;

    ModeClickListener(ChatInputController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        // voiceMode true means the panel is open now, so this tap closes it and brings the
        // keyboard back.
        if (controller.voiceMode) {
            controller.emojiButton.setImageResource(R.drawable.jmsg_emoji_icon);
            controller.emojiLayout.setVisibility(View.GONE);
            // 获取焦点和调出软键盘
            controller.inputEditText.requestFocus();
            controller.inputMethodManager.showSoftInput(controller.inputEditText, InputMethodManager.SHOW_FORCED);

        } else {
            controller.emojiButton.setImageResource(R.drawable.jmsg_keyboard_icon);
            controller.emojiLayout.setVisibility(View.VISIBLE);
            // 隐藏软键盘
            controller.inputMethodManager.hideSoftInputFromWindow(controller.inputEditText.getWindowToken(), 0);
        }

        // 隐藏录音按钮
        controller.recordButton.setVisibility(View.GONE);
        // 显示输入框
        controller.inputEditText.setVisibility(View.VISIBLE);
        // 显示录音图标
        controller.modeIcon.setImageResource(R.drawable.jmsg_microphone_icon);
        // 切换
        controller.keyboardMode = false;
        // The flag is flipped only after both branches and the shared resets, so the branch above
        // saw the state from before the tap.
        controller.voiceMode = !controller.voiceMode;
        // 隐藏面板
        if (controller.moreMode) {
            controller.moreLayout.setVisibility(View.GONE);
            controller.moreMode = false;
        }

        // Opening the panel refreshes send and add from the text, since leaving recording mode can
        // leave send hidden while text remains.
        if (controller.voiceMode) {
            // 更新按钮
            controller.sendButton.setVisibility(StringUtils.isEmpty(controller.inputEditText.getText().toString()) ? View.GONE
                    : View.VISIBLE);
            controller.addButton.setVisibility(controller.sendButton.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }

        if (controller.activity != null && controller.activity.messageAdapter != null) {
            // 滚到最后一条消息
            controller.activity.messageAdapter.scrollToBottom();
            controller.activity.getListView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        }
    }

}

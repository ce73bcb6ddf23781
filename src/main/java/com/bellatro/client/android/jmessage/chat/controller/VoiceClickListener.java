/*
 * Handles the microphone and keyboard icon next to the input box. In the mode
 * ImSessionHelper.isBizSocialNet reports, with a blocked target, the icon only shows or hides the
 * rule view. Otherwise it switches between text entry with the keyboard and the record-voice
 * button, tracked by controller.keyboardMode, and closes the emoji and more panels.
 */
package com.bellatro.client.android.jmessage.chat.controller;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.R;
import com.bellatro.client.android.jmessage.chat.helper.ChatUserHelper;
import com.bellatro.client.android.jmessage.chat.session.ImSessionHelper;

/**
 * Voice辅助类
 */
class VoiceClickListener implements View.OnClickListener {

    final ChatInputController controller;

    VoiceClickListener(ChatInputController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        if (ImSessionHelper.isBizSocialNet() && ChatUserHelper.isBlocked(controller.targetId)) {
            // Each tap flips ruleView, and the icon follows it: the keyboard icon while the rule
            // shows, the rule icon while it is hidden.
            controller.ruleView.setVisibility(controller.ruleView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            controller.modeIcon.setImageResource(controller.ruleView.getVisibility() == View.VISIBLE ? R.drawable.jmsg_keyboard_icon
                    : R.drawable.jmsg_rule_icon);

        } else {
            // keyboardMode true means the record button is showing, so this tap returns to text
            // entry with the keyboard.
            if (controller.keyboardMode) {
                controller.modeIcon.setImageResource(R.drawable.jmsg_microphone_icon);
                // 隐藏录音按钮
                controller.recordButton.setVisibility(View.GONE);
                // 显示输入框
                controller.inputEditText.setVisibility(View.VISIBLE);
                // 显示输入框输入法
                controller.inputEditText.requestFocus();
                controller.inputMethodManager.showSoftInput(controller.inputEditText, InputMethodManager.SHOW_FORCED);

            } else {
                // 显示键盘图标
                controller.modeIcon.setImageResource(R.drawable.jmsg_keyboard_icon);
                // 显示录音按钮
                controller.recordButton.setVisibility(View.VISIBLE);
                // 隐藏输入框
                controller.inputEditText.setVisibility(View.GONE);

                // 隐藏软键盘
                controller.inputMethodManager.hideSoftInputFromWindow(controller.inputEditText.getWindowToken(), 0);
            }

            // Flipped after the branch, so it now names the new mode.
            controller.keyboardMode = !controller.keyboardMode;

            // 更新按钮
            if (controller.keyboardMode) {
                // While recording, send is hidden and add is shown regardless of the text, since
                // the text box itself is hidden.
                controller.sendButton.setVisibility(View.GONE);
                controller.addButton.setVisibility(View.VISIBLE);
            } else {
                // Back in text entry, send shows only if text remains, e.g. a draft typed before
                // switching.
                controller.sendButton.setVisibility(StringUtils.isEmpty(controller.inputEditText.getText().toString()) ? View.GONE
                        : View.VISIBLE);
                controller.addButton.setVisibility(controller.sendButton.getVisibility() == View.VISIBLE ? View.GONE
                        : View.VISIBLE);
            }

            // 隐藏表情面板
            controller.emojiButton.setImageResource(R.drawable.jmsg_emoji_icon);
            // The emoji icon is reset even when the panel was closed; the panel and its flag
            // change only if it was open.
            if (controller.voiceMode) {
                controller.emojiLayout.setVisibility(View.GONE);
                controller.voiceMode = false;
            }

            // 隐藏更多面板
            if (controller.moreMode) {
                controller.moreLayout.setVisibility(View.GONE);
                controller.moreMode = false;
            }

            if (controller.activity != null && controller.activity.messageAdapter != null) {
                // 滚到最后一条消息
                controller.activity.messageAdapter.scrollToBottom();
                controller.activity.getListView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            }
        }
    }

}

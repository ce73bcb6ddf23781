/*
 * Receives the result of the banned-user check that ChatInputController.loadBannedState starts,
 * stores the flag and message, and then posts itself to the activity handler so that run changes
 * the views on that handler's thread. When the flag is 1, run clears and locks the input box. It
 * also routes taps on the send, mode, emoji, add and text controls to one BannedClickListener,
 * which reads bannedMessage back from this object.
 */
package com.bellatro.client.android.jmessage.chat.controller;

import android.view.View;

import com.bellatro.android.util.JSONUtils;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import org.json.JSONObject;

/**
 * callback
 */
class BannedStateCallback extends DelegatingCallback {

    /**
     * is banned flag
     */
    int bannedFlag = -1;

    /**
     * banned message
     */
    String bannedMessage = null;

    /**
     * 禁言控制
     */
    final ChatInputController controller;

    BannedStateCallback(ChatInputController controller) {
        this.controller = controller;
    }

    public void handleBannedUser(JSONObject response, RequestParams requestParams) {
        JSONObject data = JSONUtils.getJSONObject(response, "Result", JSONUtils.EMPTY_JSONOBJECT);

        // An absent Result or isBannedUser gives -1, the same as the initial value, so only an
        // explicit 1 from the server locks the input; the message is trimmed and defaults to
        // empty.
        bannedFlag = JSONUtils.getInt(data, "isBannedUser", -1);
        bannedMessage = JSONUtils.getString(data, "msg", "").trim();

        controller.activity.mHandler.post(BannedStateCallback.this);
    }

    @Override
    public void onFinish(Object obj, RequestParams requestParams) {
        handleBannedUser((JSONObject) obj, requestParams);
    }

    @Override
    public void run() {
        if (bannedFlag == 1) {
            controller.getPresenter().hideKeyboard(controller.inputEditText);
            if (controller.activity.dataController != null) {
                controller.activity.dataController.headerView.setVisibility(View.GONE);
            }

            controller.inputEditText.setText("");
            controller.inputEditText.setHint("你已被系统禁言");

            BannedClickListener listener = new BannedClickListener(BannedStateCallback.this);

            controller.sendButton.setOnClickListener(listener);
            controller.modeIcon.setOnClickListener(listener);
            controller.emojiButton.setOnClickListener(listener);
            controller.addButton.setOnClickListener(listener);

            // Making the box unfocusable stops the keyboard from opening, so a tap reaches the
            // click listener set on the next line and shows the toast instead.
            controller.inputEditText.setFocusable(false);
            controller.inputEditText.setFocusableInTouchMode(false);
            controller.inputEditText.setOnClickListener(listener);
        }
    }

}

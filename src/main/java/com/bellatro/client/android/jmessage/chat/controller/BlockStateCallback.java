/*
 * Handles the block-state response requested by ChatInputController.loadBlockState. It writes the
 * two block flags onto the controller and posts itself to the activity handler only when either
 * flag changed. run first resets the input layout, then enables or disables all six input controls
 * together. Finally it sets a hint naming which side blocked, or clears the hint when neither did.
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
class BlockStateCallback extends DelegatingCallback {

    final ChatInputController controller;

    BlockStateCallback(ChatInputController controller) {
        this.controller = controller;
    }

    public void handleBlockResult(JSONObject response, RequestParams requestParams) {
        JSONObject json = JSONUtils.getJSONObject(response, "Result", JSONUtils.EMPTY_JSONOBJECT);

        // Absent fields default to 0, read as not blocked; judging by the hints set in run, block
        // means the current user blocked the target and isBlocked means the target blocked them.
        int block = JSONUtils.getInt(json, "block", 0);
        int blocked = JSONUtils.getInt(json, "isBlocked", 0);

        // Comparing first means an unchanged result, such as both 0 on a fresh controller, posts
        // nothing and leaves the current layout alone.
        if (controller.blockState != block || controller.blockedByState != blocked) {
            controller.blockState = block;
            controller.blockedByState = blocked;

            controller.activity.mHandler.post(BlockStateCallback.this);
        }
    }

    @Override
    public void onFinish(Object obj, RequestParams requestParams) {
        handleBlockResult((JSONObject) obj, requestParams);
    }

    @Override
    public void run() {
        // Resetting first closes any open panel and the keyboard, so the enable flags below apply
        // to a known layout.
        controller.resetInputState();

        if (controller.blockState == 1 || controller.blockedByState == 1) {
            controller.modeIcon.setEnabled(false);
            controller.emojiButton.setEnabled(false);
            controller.addButton.setEnabled(false);
            controller.inputEditText.setEnabled(false);
            controller.sendButton.setEnabled(false);
            controller.recordButton.setEnabled(false);

            controller.getPresenter().hideKeyboard(controller.inputEditText);
            if (controller.activity.dataController != null) {
                controller.activity.dataController.headerView.setVisibility(View.GONE);
            }

        } else {
            controller.modeIcon.setEnabled(true);
            controller.emojiButton.setEnabled(true);
            controller.addButton.setEnabled(true);
            controller.inputEditText.setEnabled(true);
            controller.sendButton.setEnabled(true);
            controller.recordButton.setEnabled(true);

            if (controller.activity.dataController != null) {
                controller.activity.dataController.headerView.setVisibility(View.VISIBLE);
                controller.activity.dataController.refresh();
            }
        }

        // When both flags are 1, the hint for the user's own block wins.
        if (controller.blockState == 1) {
            controller.inputEditText.setText("");
            controller.inputEditText.setHint("你已经屏蔽了该用户");

        } else if (controller.blockedByState == 1) {
            controller.inputEditText.setText("");
            controller.inputEditText.setHint("该用户已经屏蔽了你");

        } else {
            controller.inputEditText.setHint("");
        }
    }
}

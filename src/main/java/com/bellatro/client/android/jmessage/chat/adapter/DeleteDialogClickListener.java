/*
 * Handles the confirm button of the delete dialog built by MessageLongClickListener. It closes the
 * dialog and asks the service to remove the selected message's sender from the group, with
 * DeleteMessageCallback reporting the result.
 */
package com.bellatro.client.android.jmessage.chat.adapter;

import android.content.DialogInterface;

import org.json.JSONArray;

/**
 * @ClassName: DeleteDialogClickListener
 * @Description: 删除对话框，点击监听器
 *
 */
class DeleteDialogClickListener implements DialogInterface.OnClickListener {

    final MessageLongClickListener outer;

    DeleteDialogClickListener(MessageLongClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The sender's user id is sent as a one-element JSON array.
        outer.adapter.getService().removeGroupMembers(outer.adapter.groupId, new JSONArray().put(outer.selectedMessage.mUid), new DeleteMessageCallback(this));
    }
}

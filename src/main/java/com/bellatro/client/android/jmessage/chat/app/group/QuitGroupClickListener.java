/*
 * Positive-button listener of the quit-group dialog. It shows a progress message and asks the user
 * service to quit the page's group, handing the reply to a new QuitGroupCallback.
 */
package com.bellatro.client.android.jmessage.chat.app.group;

import android.content.DialogInterface;

import com.bellatro.client.android.R;

class QuitGroupClickListener implements DialogInterface.OnClickListener {
    final GroupSettingsPageActivity owner;

    QuitGroupClickListener(GroupSettingsPageActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog closes first. The loading message shown next is dismissed by
        // QuitGroupCallback when the quit response arrives.
        dialog.dismiss();
        owner.getPhotoHelper().showMessageById(R.string.im_alert_logout_group_start);
        owner.getUserService().requestQuitGroup(owner.groupId, new QuitGroupCallback(this));
    }
}

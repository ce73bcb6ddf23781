/*
 * Result handler for switching a group's no-disturb setting. It dismisses the progress, shows a
 * toast for success or failure, and redraws the switch icon from the activity's groupInfo.
 */
package com.bellatro.client.android.jmessage.chat.app.group;

import android.view.View;

import cn.jpush.im.api.BasicCallback;

import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.R;

class NoDisturbToggleCallback extends BasicCallback {
    final GroupSettingsPageActivity owner;

    NoDisturbToggleCallback(GroupSettingsPageActivity activity) {
        this.owner = activity;
    }

    @Override
    public void gotResult(int responseCode, String responseMessage) {
        // Dismisses the loading message shown when the toggle was clicked.
        owner.getPhotoHelper().dismissProgress();
        // The SDK reports success as response code 0; any other code is treated as a failure.
        if(responseCode == 0) {
            owner.getPhotoHelper().showToast(R.string.im_alert_switch_group_no_disturb_success);
        } else {
            // The SDK's own message is preferred; the local failure text is used when it is empty.
            owner.getPhotoHelper().showToastMessage(StringUtils.isNotEmpty(responseMessage) ? responseMessage : owner.getString(R.string.im_alert_switch_group_no_disturb_failed));
        }
        // Redrawn from groupInfo after either outcome, with the same mapping as the initial fetch:
        // 0 on, 1 off, anything else hidden.
        if(owner.groupInfo.getNoDisturb() == 0) {
            owner.noDisturbIcon.setVisibility(View.VISIBLE);
            owner.noDisturbIcon.setImageResource(R.drawable.btn_switch_on);
        } else if(owner.groupInfo.getNoDisturb() == 1) {
            owner.noDisturbIcon.setVisibility(View.VISIBLE);
            owner.noDisturbIcon.setImageResource(R.drawable.btn_switch_off);
        } else {
            owner.noDisturbIcon.setVisibility(View.GONE);
        }
    }
}

/*
 * Receives the JMessage group info for the settings page. It stores the info as the activity's
 * groupInfo for later toggles and sets the no-disturb switch icon from the info's no-disturb
 * value.
 */
package com.bellatro.client.android.jmessage.chat.app.group;

import android.view.View;

import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.model.GroupInfo;

import com.bellatro.client.android.R;

class NoDisturbStatusCallback extends GetGroupInfoCallback {
    final GroupSettingsPageActivity owner;

    NoDisturbStatusCallback(GroupSettingsPageActivity activity) {
        this.owner = activity;
    }

    /**
     * NoDisturbToggleCallback redraws the icon from the groupInfo stored here, so it depends on
     * this callback having run.
     */
    @Override
    public void gotResult(int responseCode, String responseMessage, GroupInfo info) {
        // Stored even when null. A null result leaves the icon hidden by onAdded, so the toggle
        // stays inactive. responseCode is not checked.
        owner.groupInfo = info;
        if(owner.groupInfo != null) {
            // 0 shows the "on" switch image, 1 the "off" one. Any other value hides the icon,
            // which also disables the toggle.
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
}

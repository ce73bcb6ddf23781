/*
 * Click handler that opens the group settings screen for the group ID held in the view's tag.
 */
package com.bellatro.client.android.qiniu;

import android.content.Intent;
import android.view.View;

import com.bellatro.android.util.NumberUtils;
import com.bellatro.client.android.jmessage.chat.app.group.GroupSettingsPageActivity;

class CommonListeners$4 implements android.view.View.OnClickListener {
    final CommonListeners listeners;
    CommonListeners$4(CommonListeners this$0) {
        this.listeners = this$0;
    }
    public void onClick(View v) {
        long groupId = NumberUtils.getLong(v.getTag(2131427357), -1L);
        // Both -1, which NumberUtils returns here when there is no usable tag, and 0 are treated
        // as no group, so nothing opens.
        if(groupId != -1 && groupId != 0){
            Intent intent = new Intent(listeners.getActivity(), GroupSettingsPageActivity.class);
            intent.putExtra("extra_longGroupId", groupId);
            listeners.startActivity(intent);
        }
    }
}

/*
 * Click handler that opens the user detail screen for the user ID held in the view's tag.
 */
package com.bellatro.client.android.qiniu;

import android.content.Intent;
import android.view.View;

import com.zallario.app.contacts.UserDetailActivity;
import com.bellatro.android.util.NumberUtils;

class CommonListeners$3 implements android.view.View.OnClickListener {
    final CommonListeners listeners;
    CommonListeners$3(CommonListeners this$0) {
        this.listeners = this$0;
    }
    public void onClick(View v) {
        // With no usable tag, NumberUtils returns the default of -1, and the screen is still
        // opened with that ID.
        long userId = NumberUtils.getLong(v.getTag(2131427391), -1L);
        Intent intent = new Intent(listeners.getActivity(), UserDetailActivity.class);
        intent.putExtra("extra_longUserId", userId);
        listeners.startActivity(intent);
    }
}

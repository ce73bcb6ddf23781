/*
 * Shows the banned message held by the shared BannedStateCallback as a short toast each time a
 * locked input control is tapped, cancelling the previous toast first so repeated taps do not
 * queue up.
 */
package com.bellatro.client.android.jmessage.chat.controller;

import android.view.View;
import android.widget.Toast;

import com.bellatro.android.util.StringUtils;

/**
 * 禁言控制
 */
class BannedClickListener implements View.OnClickListener {

    Toast toast;

    final BannedStateCallback parent;

    BannedClickListener(BannedStateCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        if (StringUtils.isNotEmpty(parent.bannedMessage)) {
            if (toast != null) {
                toast.cancel();
            }

            toast = Toast.makeText(parent.controller.activity, parent.bannedMessage, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

}

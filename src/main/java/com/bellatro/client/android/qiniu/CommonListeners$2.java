/*
 * Click handler that dials the phone number stored in the view's string tag.
 */
package com.bellatro.client.android.qiniu;

import android.view.View;

import com.zallario.R;
import com.bellatro.android.util.StringUtils;

class CommonListeners$2 implements android.view.View.OnClickListener {
    final CommonListeners listeners;
    CommonListeners$2(CommonListeners this$0) {
        this.listeners = this$0;
    }

    public void onClick(View v) {
        // A null tag becomes an empty string and whitespace is trimmed, so a blank number starts
        // no call.
        final String phone = StringUtils.getString(v.getTag(R.id.tag_str), "").trim();
        if (StringUtils.isNotEmpty(phone)) {
            listeners.callPhone(phone);
        }
    }
}

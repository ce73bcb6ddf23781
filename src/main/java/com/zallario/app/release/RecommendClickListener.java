/*
 * Handles taps on the recommend and un-recommend buttons of a message centre row. It passes the
 * row's tags and a relation value to MessageCenterActivity.updateRelationType.
 */
package com.zallario.app.release;

import android.view.View;

import com.zallario.R;

class RecommendClickListener implements View.OnClickListener {
    final MessageCenterActivity activity;

    RecommendClickListener(MessageCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Rows store the message update time and user id as view tags. Both must be set on the
        // button, because the id is unboxed from the tag.
        final String tag = (String) v.getTag(R.id.key_tag);
        final long userId = (Long) v.getTag(R.id.key_userid);
        // The view id, not the tags, picks the value, so one listener instance serves both
        // buttons; a missing key_tag simply passes a null tag on.
        switch (v.getId()) {
            case R.id.ivMsgRecommend: {
                // Recommend sends 1 and un-recommend sends -1; other views do nothing.
                activity.updateRelationType(tag, userId, 1);
            }
                break;
            case R.id.ivMsgUnRecommend: {
                activity.updateRelationType(tag, userId, -1);
            }
                break;
            default:
                break;
        }
    }
}

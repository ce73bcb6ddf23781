package com.zallario.app.purchase;

import android.view.View;

import com.zallario.R;

/**
 * 点“按住说话”只提示要按住录音。
 */
class QuoteVoiceClickListener implements View.OnClickListener {
    final QuotePurchaseActivity activity;

    QuoteVoiceClickListener(QuotePurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.getPhotoHelper().showToast(R.string.desc_quote_short_tips);
    }
}

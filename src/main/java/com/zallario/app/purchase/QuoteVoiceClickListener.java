/*
 * Each tap on the tips button only shows the desc_quote_voice_hold_tips toast. Nothing else
 * changes, so repeated taps just repeat the toast.
 */
package com.zallario.app.purchase;

import android.view.View;

import com.zallario.R;

/**
 * The tips button of the voice panel of {@link QuotePurchaseActivity}: a tap tells that a voice is
 * recorded by holding the record icon.
 */
final class QuoteVoiceClickListener implements View.OnClickListener {

    private final QuotePurchaseActivity activity;

    QuoteVoiceClickListener(QuotePurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.getPhotoHelper().showToast(R.string.desc_quote_voice_hold_tips);
    }
}

package com.zallario.app.purchase;

import android.view.View;

import com.zallario.R;

/**
 * 语音报价/文字报价切换：记下报价方式（0 语音，1 文字），选中的一项高亮。
 */
class QuoteTabClickListener implements View.OnClickListener {
    final QuotePurchaseActivity activity;

    QuoteTabClickListener(QuotePurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean voiceMode = v.getId() == R.id.button_quote_voice_describe;
        activity.quoteType = voiceMode ? 0 : 1;
        activity.getReleaseHelper().textMode = !voiceMode;

        int highlight = activity.getResources().getColor(R.color.text_highlight);
        activity.voiceModeIcon.setImageResource(voiceMode ? R.drawable.device_icon : R.drawable.non_icon);
        activity.textModeIcon.setImageResource(voiceMode ? R.drawable.non_icon : R.drawable.device_icon);
        activity.voiceModeLabel.setTextColor(voiceMode ? highlight : 0xFF000000);
        activity.textModeLabel.setTextColor(voiceMode ? 0xFF000000 : highlight);
        activity.getPhotoHelper().hideKeyboard(activity.priceInput);
    }
}

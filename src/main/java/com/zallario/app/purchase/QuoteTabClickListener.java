/*
 * Switches the quote form between its two modes when a tab is clicked. It writes quoteType on the
 * activity, swaps the two tab icons and label colours, toggles the layouts and the textMode flag
 * of the VoiceRecorder panel, and always hides the keyboard at the end. Any clicked view other
 * than the voice button is treated as the text tab.
 */
package com.zallario.app.purchase;

import android.view.View;

import com.zallario.R;
import com.zallario.voice.VoiceRecorder;

/**
 * The two tabs of {@link QuotePurchaseActivity}: the voice tab makes it a voice quote (type 0) and
 * shows the voice input, the text tab a text quote (type 1) with the text box. The chosen tab gets
 * the highlight colour and icon, the other goes black.
 */
final class QuoteTabClickListener implements View.OnClickListener {

    private final QuotePurchaseActivity activity;

    QuoteTabClickListener(QuotePurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        VoiceRecorder panel = activity.getReleaseHelper();
        // The highlight colour is looked up once per click and applied to whichever label becomes
        // active.
        int highlight = activity.getResources().getColor(R.color.text_highlight);
        if (v.getId() == R.id.button_quote_voice_describe) {
            activity.quoteType = 0;
            activity.voiceModeIcon.setImageResource(R.drawable.device_icon);
            activity.textModeIcon.setImageResource(R.drawable.non_icon);
            activity.voiceModeLabel.setTextColor(highlight);
            // 0xFF000000 is opaque black in ARGB, and the inactive label always gets it.
            activity.textModeLabel.setTextColor(0xFF000000);

            panel.idleLayout.setVisibility(View.VISIBLE);
            panel.recordingLayout.setVisibility(View.GONE);
            panel.msgContent.setVisibility(View.GONE);
            // idleLayout, recordingLayout, msgContent and textMode are set as one group in each
            // branch, so the panel never mixes states from both tabs.
            panel.textMode = true;
        } else {
            activity.quoteType = 1;
            activity.voiceModeIcon.setImageResource(R.drawable.non_icon);
            activity.textModeIcon.setImageResource(R.drawable.device_icon);
            activity.voiceModeLabel.setTextColor(0xFF000000);
            activity.textModeLabel.setTextColor(highlight);

            panel.idleLayout.setVisibility(View.GONE);
            panel.recordingLayout.setVisibility(View.VISIBLE);
            panel.msgContent.setVisibility(View.VISIBLE);
            panel.textMode = false;
            // Switching to quoteType 1 stops any playback still running on the panel's player; in
            // the other branch playback is left alone.
            if (panel.getPlayer().isPlaying()) {
                panel.getPlayer().stop();
            }
        }
        // Hidden after either tab, so a tab switch never leaves the price keyboard open.
        activity.getPhotoHelper().hideKeyboard(activity.priceInput);
    }
}

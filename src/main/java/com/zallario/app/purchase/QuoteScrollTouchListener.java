/*
 * On each move event of a touch on the quote form, asks the photo helper to hide the keyboard tied
 * to priceInput.
 */
package com.zallario.app.purchase;

import android.view.MotionEvent;
import android.view.View;

/**
 * Scrolling the form of {@link QuotePurchaseActivity} hides the keyboard; the scroll itself goes on.
 */
final class QuoteScrollTouchListener implements View.OnTouchListener {

    private final QuotePurchaseActivity activity;

    QuoteScrollTouchListener(QuotePurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A drag delivers many ACTION_MOVE events, so hideKeyboard may run several times per
        // scroll.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            activity.getPhotoHelper().hideKeyboard(activity.priceInput);
        }
        // Returning false leaves the event unconsumed.
        return false;
    }
}

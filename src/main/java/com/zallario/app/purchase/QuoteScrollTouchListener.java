package com.zallario.app.purchase;

import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动表单时收起键盘，不拦截滑动。
 */
class QuoteScrollTouchListener implements View.OnTouchListener {
    final QuotePurchaseActivity activity;

    QuoteScrollTouchListener(QuotePurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            activity.getPhotoHelper().hideKeyboard(activity.priceInput);
        }
        return false;
    }
}

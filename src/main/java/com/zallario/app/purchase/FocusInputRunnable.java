/*
 * Runnable that moves focus to the activity's keywordInput and asks the input method to show the
 * soft keyboard for it.
 */
package com.zallario.app.purchase;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * 让关键词输入框获得焦点并弹出软键盘。
 */
class FocusInputRunnable implements Runnable {
    final PurchaseSearchActivity activity;

    FocusInputRunnable(PurchaseSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.keywordInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is a request the input method may decline. Focusing first gives it a
        // focused view to attach to.
        imm.showSoftInput(activity.keywordInput, InputMethodManager.SHOW_IMPLICIT);
    }
}

/*
 * Keeps searchButton's enabled state in step with the keyword field, checking it after every edit.
 * The two earlier callbacks are left empty.
 */
package com.zallario.app.purchase;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 有关键词时搜索按钮才可点。
 */
class PurchaseSearchTextWatcher implements TextWatcher {
    final PurchaseSearchActivity activity;

    PurchaseSearchTextWatcher(PurchaseSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The text is trimmed first, so a field holding only spaces keeps the button disabled.
        activity.searchButton.setEnabled(s.toString().trim().length() > 0);
    }
}

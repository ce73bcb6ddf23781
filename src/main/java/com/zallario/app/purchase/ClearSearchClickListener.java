/*
 * Handles the clear button on the search results screen by closing it with result code 101.
 */
package com.zallario.app.purchase;

import android.view.View;

/**
 * 清除按钮：回到输入页并让它清空关键词（结果码101）。
 */
class ClearSearchClickListener implements View.OnClickListener {
    final PurchaseSearchListActivity activity;

    ClearSearchClickListener(PurchaseSearchListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The result is set before finish() so that it is delivered to the starting screen.
        activity.setResult(101);
        activity.finish();
    }
}

/*
 * Search box on the purchase tab. A tap opens PurchaseSearchActivity with startActivityWithFade,
 * with no extras and no result expected.
 */
package com.zallario.app.purchase;

import android.content.Intent;
import android.view.View;

/**
 * 点搜索框：打开求购关键词输入页。
 */
class PurchaseSearchInputClickListener implements View.OnClickListener {
    final TabView3Activity activity;

    PurchaseSearchInputClickListener(TabView3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityWithFade(new Intent(activity, PurchaseSearchActivity.class));
    }
}

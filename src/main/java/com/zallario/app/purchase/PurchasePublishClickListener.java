/*
 * Title-bar publish button on the purchase tab. A tap starts ReleaseDemandActivity through
 * startActivityWithAnim, with no extras and no result expected.
 */
package com.zallario.app.purchase;

import android.content.Intent;
import android.view.View;

import com.zallario.app.release.ReleaseDemandActivity;

/**
 * 标题栏“发布采购”：打开发布采购页。
 */
class PurchasePublishClickListener implements View.OnClickListener {
    final TabView3Activity activity;

    PurchasePublishClickListener(TabView3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityWithAnim(new Intent(activity, ReleaseDemandActivity.class));
    }
}

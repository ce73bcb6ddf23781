/*
 * Starts PurchaseSearchListActivity for a result, with the trimmed keyword from keywordInput in
 * extra_purchase_key_word.
 */
package com.zallario.app.purchase;

import android.content.Intent;
import android.view.View;

import com.bellatro.android.util.StringUtils;

/**
 * 搜索按钮：用输入的关键词打开求购搜索结果，结果页返回时由请求码232处理。
 */
class PurchaseSearchClickListener implements View.OnClickListener {
    final PurchaseSearchActivity activity;

    PurchaseSearchClickListener(PurchaseSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String keyword = activity.keywordInput.getText().toString().trim();
        // A blank or all-space keyword does nothing. For example, "  " trims to empty and no
        // screen opens.
        if (StringUtils.isNotEmpty(keyword)) {
            Intent intent = new Intent(activity, PurchaseSearchListActivity.class);
            intent.putExtra("extra_purchase_key_word", keyword);
            activity.startActivityForResult(intent, 232);
        }
    }
}

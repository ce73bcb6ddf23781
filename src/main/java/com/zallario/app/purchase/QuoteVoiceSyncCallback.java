package com.zallario.app.purchase;

import com.d.a.b.j;
import com.d.a.upload.e_2;

import org.json.JSONObject;

/**
 * 报价语音上传成功后继续提交报价。
 */
class QuoteVoiceSyncCallback implements e_2 {
    final QuotePurchaseActivity activity;

    QuoteVoiceSyncCallback(QuotePurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(String key, j responseInfo, JSONObject jsonObject) {
        if (responseInfo.a()) {
            activity.clearNotifications();
        }
    }
}

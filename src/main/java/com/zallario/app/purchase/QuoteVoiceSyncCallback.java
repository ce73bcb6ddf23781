/*
 * After the voice upload reports back, calls the activity's clearNotifications whatever the
 * outcome, since key, info and response are never read.
 */
package com.zallario.app.purchase;

import com.d.a.b.j;
import com.d.a.upload.e_2;

import org.json.JSONObject;

/**
 * The voice of {@link QuotePurchaseActivity} is uploaded: the quote is submitted again, now past
 * the voice step.
 */
final class QuoteVoiceSyncCallback implements e_2 {

    private final QuotePurchaseActivity activity;

    QuoteVoiceSyncCallback(QuotePurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(String key, j info, JSONObject response) {
        activity.clearNotifications();
    }
}

/*
 * Handles the report of one upload through the e_2 callback. When info.a() returns true the
 * activity's clearNotifications runs; otherwise the photo helper's progress is dismissed.
 */
package com.zallario.app.purchase;

import com.d.a.b.j;
import com.d.a.upload.e_2;

import org.json.JSONObject;

/**
 * One picture of {@link QuotePurchaseActivity} is uploaded: the quote is submitted again, which
 * uploads the next pending picture or, when none is left, sends the quote.
 */
final class QuoteImageUploadCallback implements e_2 {

    private final QuotePurchaseActivity activity;

    QuoteImageUploadCallback(QuotePurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(String key, j info, JSONObject response) {
        // Only info.a() decides the branch; the key and the response object are never read.
        if (info.a()) {
            activity.clearNotifications();
        } else {
            activity.getPhotoHelper().dismissProgress();
        }
    }
}

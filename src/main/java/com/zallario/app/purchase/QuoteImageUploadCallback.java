package com.zallario.app.purchase;

import com.cloudstorage.sdk.http.ApiResponse;
import com.d.a.upload.UploadCompletionHandler;

import org.json.JSONObject;

/**
 * 一张报价图片上传完后继续提交：再上传下一张，全部上传完才提交报价。
 */
class QuoteImageUploadCallback implements UploadCompletionHandler {
    final QuotePurchaseActivity activity;

    QuoteImageUploadCallback(QuotePurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String key, ApiResponse response, JSONObject responseBody) {
        if (response != null && response.isOk()) {
            activity.clearNotifications();
        } else {
            activity.getPhotoHelper().dismissProgress();
        }
    }
}

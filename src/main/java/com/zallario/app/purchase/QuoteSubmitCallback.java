package com.zallario.app.purchase;

import cn.jpush.im.android.eventbus.EventBus;

import com.zallario.R;
import com.zallario.param.CancelParam;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

/**
 * 报价提交的结果：成功时提示并关闭报价页（同时关闭求购详情），失败时提示原因，表单留着可再提交。
 */
class QuoteSubmitCallback extends DelegatingCallback {
    final QuotePurchaseActivity activity;

    QuoteSubmitCallback(QuotePurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish(Object result, RequestParams params) {
        ApiResult apiResult = (ApiResult) result;
        activity.getPhotoHelper().dismissProgress();
        if (apiResult.isSuccess()) {
            activity.getPhotoHelper().showToast(R.string.purchase_quote_success);
            activity.mHandler.post(this);
        } else {
            activity.getPhotoHelper().showApiErrorTip(apiResult, R.string.purchase_quote_fail);
        }
    }

    @Override
    public void onError(Exception e) {
        activity.getPhotoHelper().handleException(e);
    }

    @Override
    public void run() {
        EventBus.getDefault().post(new CancelParam());
        activity.finish();
    }
}

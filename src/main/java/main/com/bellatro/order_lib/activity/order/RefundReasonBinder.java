/*
 * Parses a raw API result into a RefundReasonEntity and writes it onto a RefundReasonActivity's
 * views, packaged as a Runnable. run() first stores the parsed entity in activity.refundReason,
 * and every later step reads from that field, so the parse has to stay first. The service button,
 * reason text and image layout are hidden based on the activity's applied, agreed and isBuyer
 * flags and on the data's reason and refund type. Then the amount, type, goods-status and reason
 * texts are set, and the voucher picture list is handed to uploadImages.
 */
package main.com.bellatro.order_lib.activity.order;

import android.annotation.SuppressLint;
import android.view.View;

import com.google.gson.Gson;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;

import main.com.bellatro.order_lib.adapter.bean.RefundReasonEntity;

/**
 *<p/>
 * 申请售后绑定
 */
class RefundReasonBinder implements Runnable {

    final RefundReasonActivity activity;
    private ApiResult reasonCallbackData;

    public RefundReasonBinder(RefundReasonActivity activity, ApiResult reasonCallbackData) {
        this.activity = activity;
        this.reasonCallbackData = reasonCallbackData;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void run() {
        activity.refundReason = new Gson().fromJson(reasonCallbackData.rawJson.toString(), RefundReasonEntity.class);
        if (activity.applied) {
            activity.btnSubmit.setVisibility(View.VISIBLE);
        }
        if (activity.agreed) activity.btnService.setVisibility(View.GONE);
        if (StringUtils.isEmpty(activity.refundReason.getData().getReason())) activity.tvRefundAmount.setVisibility(View.GONE);
        if (activity.refundReason.getData().getRefundType()==2) activity.layoutImages.setVisibility(View.GONE);
        if (activity.isBuyer) activity.btnService.setVisibility(View.GONE);
        if (activity.refundReason.getData().getRefundType() == 2) activity.layoutImages.setVisibility(View.GONE);
        activity.tvRefundTitle.setText("￥"+
                activity.refundReason.getData().getAmount());
        // Refund type 1 shows the refund-only text; any other value shows the return-and-refund
        // text.
        activity.tvRefundTip.setText(activity.refundReason.getData().getRefundType() == 1 ? "仅退款，无需退货" : "退货退款");
        // Goods status 1 shows the not-received text; any other value shows the received text.
        activity.tvRefundReason.setText(activity.refundReason.getData().getGoodStatus() == 1 ? "未收到货" : "已收到货");
        activity.tvRefundAmount.setText(""+ activity.refundReason.getData().getReason());
        activity.uploadImages(activity.refundReason.getData().getVoucherPicsList());
    }
}

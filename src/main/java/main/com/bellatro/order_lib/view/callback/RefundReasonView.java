/*
 * Adds the refund query result to the shared order action callback.
 */
package main.com.bellatro.order_lib.view.callback;

import com.bellatro.client.android.jmessage.chat.response.ApiResult;

/**
 * 退款详情页：退款申请的查询结果；同意退款的结果走 {@link OrderActionListener}。
 */
public interface RefundReasonView extends OrderActionListener {

    void onRefundResult(ApiResult result, boolean isAppend);
}

/*
 * Results of a refund request and of finishing it, each given with a success flag.
 */
package main.com.bellatro.order_lib.view.callback;

import com.bellatro.client.android.jmessage.chat.response.ApiResult;

/**
 * 申请退款页。
 */
public interface ApplyForRefundView {

    void onRefundResult(ApiResult result, boolean succ);

    void onRefundFinished(ApiResult result, boolean succ);
}

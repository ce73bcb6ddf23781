/*
 * Callbacks for a cancel request and for loading the cancel reasons, each given with the result
 * and a success flag.
 */
package main.com.bellatro.order_lib.view.callback;

import com.bellatro.client.android.jmessage.chat.response.ApiResult;

/**
 * 取消订单页。
 */
public interface CancelOrderView {

    void onCancelComplete(ApiResult result, boolean succ);

    void onCancelReasonsLoaded(ApiResult result, boolean succ);
}

/*
 * One callback shared by all the order actions, carrying the API result and a success flag.
 */
package main.com.bellatro.order_lib.view.callback;

import com.bellatro.client.android.jmessage.chat.response.ApiResult;

/**
 * 订单操作（同意退款、确认收货、取消、提醒发货、删除、改价）的结果回调。
 */
public interface OrderActionListener {

    void onActionResult(ApiResult result, boolean succ);
}

/*
 * Adds a preload result, flagged for pull-to-refresh, to the shared order action callback.
 */
package main.com.bellatro.order_lib.view.listener;

import com.bellatro.client.android.jmessage.chat.response.ApiResult;

import main.com.bellatro.order_lib.view.callback.OrderActionListener;

/**
 * 订单列表：列表上订单操作的结果走 {@link OrderActionListener}。
 */
public interface OrderCountEvent extends OrderActionListener {

    void onPreload(ApiResult result, boolean isPullToRefresh);
}

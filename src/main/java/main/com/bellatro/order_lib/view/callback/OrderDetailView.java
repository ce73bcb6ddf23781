/*
 * Adds the detail load result to the shared order action callback.
 */
package main.com.bellatro.order_lib.view.callback;

import com.bellatro.client.android.jmessage.chat.response.ApiResult;

/**
 * 订单详情页：详情加载结果，以及详情页上订单操作的结果。
 */
public interface OrderDetailView extends OrderActionListener {

    void onDetailResult(ApiResult result, boolean isAppend);
}

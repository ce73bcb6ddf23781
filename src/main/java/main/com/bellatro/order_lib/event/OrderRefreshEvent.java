package main.com.bellatro.order_lib.event;

import com.bellatro.client.android.event.BaseEvent;

/**
 * 订单刷新事件
 */
public class OrderRefreshEvent extends BaseEvent {

}

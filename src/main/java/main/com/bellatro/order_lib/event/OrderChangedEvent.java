/*
 * Event carrying an order type and a payment status (0 unpaid, 1 paid), posted by PayPopup after a
 * payment result.
 */
package main.com.bellatro.order_lib.event;

import com.bellatro.client.android.event.BaseEvent;

public class OrderChangedEvent extends BaseEvent {
    public int orderType;//订单类型
    public int status;//状态。0=未支付,1=已支付

    public OrderChangedEvent(int orderType, int status) {
        this.orderType = orderType;
        this.status = status;
    }
}

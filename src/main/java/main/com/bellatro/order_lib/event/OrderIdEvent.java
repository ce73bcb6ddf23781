/*
 * Event carrying one integer order id for its subscribers.
 */
package main.com.bellatro.order_lib.event;

import com.bellatro.client.android.event.BaseEvent;

public class OrderIdEvent extends BaseEvent {

    public int orderId;
    public OrderIdEvent(int orderId) {
        this.orderId = orderId;
    }
}

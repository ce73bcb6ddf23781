/*
 * Event wrapping one RecepientAdapterBean so a recipient can be passed to subscribers.
 */
package main.com.bellatro.order_lib.event;

import com.bellatro.client.android.event.BaseEvent;

import main.com.bellatro.order_lib.adapter.bean.RecepientAdapterBean;

public class RecipientEvent extends BaseEvent {

    public RecepientAdapterBean recipient;

    public RecipientEvent(RecepientAdapterBean recipient) {
        this.recipient = recipient;
    }
}

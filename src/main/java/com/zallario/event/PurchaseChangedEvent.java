/*
 * One public flag, set by the constructor and read directly by receivers.
 */
package com.zallario.event;

/**
 * Posted after a purchase was published or changed; changed true makes the lists refresh.
 */
public class PurchaseChangedEvent {
    public boolean changed;

    public PurchaseChangedEvent(boolean changed) {
        this.changed = changed;
    }
}

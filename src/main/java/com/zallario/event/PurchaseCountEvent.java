package com.zallario.event;

/**
 * Tells the purchase lists that the notice counts changed; it carries nothing.
 */
public class PurchaseCountEvent {
}

package com.zallario.event;

/**
 * Posted when a bid or purchase list starts a full refresh; it carries nothing.
 */
public class BidRefreshEvent {
}

package com.zallario.event;

/**
 * Asks the bid and evaluation lists to reload; it carries nothing.
 */
public class RefreshEvent {
}

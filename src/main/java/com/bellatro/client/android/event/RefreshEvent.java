package com.bellatro.client.android.event;

/**
 * Asks a list to reload; subclasses name which list.
 */
public class RefreshEvent extends BaseEvent {
}

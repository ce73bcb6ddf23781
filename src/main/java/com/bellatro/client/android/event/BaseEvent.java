package com.bellatro.client.android.event;

/**
 * Common parent of the app's event bus messages; it carries nothing itself.
 */
public class BaseEvent {
}

/*
 * Adds nothing to RefreshEvent; only its own type sets it apart from other refresh events.
 */
package com.bellatro.client.android.event;

public class ChatRefreshEvent extends RefreshEvent {
}

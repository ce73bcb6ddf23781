package com.bellatro.client.android.event;

/**
 * Posted when a group list was refreshed, so the group tabs update their unread marks.
 */
public class GroupListRefreshEvent extends BaseEvent {
}

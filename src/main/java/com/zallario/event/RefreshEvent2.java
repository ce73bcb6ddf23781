package com.zallario.event;

/**
 * Asks the stall tab group to restart its stall tab; it carries nothing.
 */
public class RefreshEvent2 {
}

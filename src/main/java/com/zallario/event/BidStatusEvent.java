/*
 * Plain public fields with no constructor, so senders fill them in after creating the event.
 */
package com.zallario.event;

/**
 * Status of a bid or release step. Receivers pick events by fromType (the screen that asked) or
 * type, and act only when success is set; needRefresh asks bid lists to reload.
 */
public class BidStatusEvent {
    public boolean success;
    public int type;
    public int fromType;
    public boolean needRefresh;
}

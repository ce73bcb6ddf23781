/*
 * A single constructor argument fills both fields, so they start equal; for example, new
 * ListUpdateEvent(true) sets both to true.
 */
package com.zallario.event;

/**
 * Asks the dynamic lists to reload. The flag is read as refresh by one list and as needRefresh by
 * the other, so the constructor sets both.
 */
public class ListUpdateEvent {
    public boolean refresh;
    public boolean needRefresh;

    public ListUpdateEvent(boolean refresh) {
        this.refresh = refresh;
        this.needRefresh = refresh;
    }
}

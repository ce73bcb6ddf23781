/*
 * The keyword and refresh flag are stored exactly as given, including a null keyword.
 */
package com.zallario.event;

/**
 * The stall search keyword; refresh asks the stall list to reload with it.
 */
public class StallSearchEvent {
    public String keyword;
    public boolean refresh;

    public StallSearchEvent(String keyword, boolean refresh) {
        this.keyword = keyword;
        this.refresh = refresh;
    }
}

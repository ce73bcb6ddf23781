/*
 * Carries a keyword and a refresh flag set at construction, both kept in public non-final fields.
 */
package com.zallario.event;

/**
 * A keyword picked on the suggestion screen, handed back to the search result screen.
 */
public class KeywordChangeEvent {
    public String keyword;
    public boolean refresh;

    public KeywordChangeEvent(String keyword, boolean refresh) {
        this.keyword = keyword;
        this.refresh = refresh;
    }
}

/*
 * Both values come from the constructor and are kept in public, non-final fields.
 */
package com.zallario.event;

/**
 * The product search keyword; needRefresh asks the product list to reload with it.
 */
public class SearchKeywordEvent {
    public String keyword;
    public boolean needRefresh;

    public SearchKeywordEvent(String keyword, boolean needRefresh) {
        this.keyword = keyword;
        this.needRefresh = needRefresh;
    }
}

package com.zallario.adapter.bean;

/**
 * A store shown in the home tab's advert panel, with its position in the advert list.
 */
public class FeedbackItemBean {

    private final long storeId;

    private final int position;

    public FeedbackItemBean(long storeId, int position) {
        this.storeId = storeId;
        this.position = position;
    }

    public long getStoreId() {
        return storeId;
    }

    public int getPosition() {
        return position;
    }
}

/*
 * Bid list that requests list type 0.
 */
package com.zallario.app.purchase;

/**
 * 我的报价_现货
 */
public class SpotBidListActivity extends AbstractBidListActivity {

    @Override
    protected int getListType() {
        return 0;
    }

}

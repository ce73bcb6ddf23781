/*
 * Bid list that requests list type 1.
 */
package com.zallario.app.purchase;

/**
 * 我的报价_预设
 */
public class ReserveBidListActivity extends AbstractBidListActivity {

    @Override
    protected int getListType() {
        return 1;
    }
}

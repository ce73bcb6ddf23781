/*
 * Bid list that requests list type 2.
 */
package com.zallario.app.purchase;

/**
 * 我的报价_全部
 */
public class AllBidListActivity extends AbstractBidListActivity {

    @Override
    protected int getListType() {
        return 2;
    }
}

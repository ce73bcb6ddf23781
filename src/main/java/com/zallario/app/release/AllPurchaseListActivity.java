/*
 * Purchase list that requests purchase type 3 through getPurchaseType.
 */
package com.zallario.app.release;

public class AllPurchaseListActivity extends AbstractPurchaseListActivity {

    @Override
    protected int getPurchaseType() {
        return 3;
    }
}

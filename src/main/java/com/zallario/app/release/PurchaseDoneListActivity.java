/*
 * Purchase list screen; tells the base list to load purchase type 1.
 */
package com.zallario.app.release;

public class PurchaseDoneListActivity extends AbstractPurchaseListActivity {

	@Override
	protected int getPurchaseType() {
		return 1;
	}

}

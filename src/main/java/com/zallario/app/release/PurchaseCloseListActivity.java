/*
 * Purchase list screen; tells the base list to load purchase type 2.
 */
package com.zallario.app.release;

public class PurchaseCloseListActivity extends AbstractPurchaseListActivity {

	@Override
	protected int getPurchaseType() {
		return 2;
	}
}

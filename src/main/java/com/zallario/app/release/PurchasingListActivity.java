/*
 * Purchase list screen; tells the base list to load purchase type 0.
 */
package com.zallario.app.release;

public class PurchasingListActivity extends AbstractPurchaseListActivity {

	@Override
	protected int getPurchaseType() {
		return 0;
	}
}

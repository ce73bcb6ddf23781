/*
 * Click handler that ends the detail activity with a success result.
 */
package com.zallario.app.purchase;

import android.view.View;

/**
 * Close button for viewType 2. It reports RESULT_OK to the caller, then finishes.
 */
class CloseDetailClickListener implements View.OnClickListener {
        final OldPurchaseDetailActivity activity;

        CloseDetailClickListener(OldPurchaseDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
        	// setResult has to come before finish() for the caller's onActivityResult to receive
        	// RESULT_OK.
        	activity.setResult(OldPurchaseDetailActivity.RESULT_OK);
        	activity.finish();
        }
    }

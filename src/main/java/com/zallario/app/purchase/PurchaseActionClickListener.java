/*
 * Shared click handler for the detail screen's btn_tab1 and check_buyer_button. Both branch on
 * activity.viewType. View types 2, 3 and 4 count as the purchase owner's views, where the buttons
 * re-release the purchase or show its bids through the photo helper. Every other type can only
 * reach callSeller.
 */
package com.zallario.app.purchase;

import android.view.View;

import com.zallario.R;

class PurchaseActionClickListener implements View.OnClickListener {
        final OldPurchaseDetailActivity activity;

        PurchaseActionClickListener(OldPurchaseDetailActivity activity) {
            this.activity = activity;
        }

        /**
         * Only btn_tab1 and check_buyer_button are handled. In viewType 1, btn_tab1 carries the
         * chat listener instead of this one.
         */
        @Override
        public void onClick(View v) {
            // Any other view id matches no case, so the click does nothing.
            switch (v.getId()){
                case R.id.btn_tab1:
                    // View types 2, 3 and 4 start again-release. Other types do nothing here.
                    if(activity.viewType == 3 || activity.viewType == 2 || activity.viewType == 4){
                        activity.startAgainRelease();
                    }
                    break;
                case R.id.check_buyer_button:
                    // View types 2, 3 and 4 list the bids on this purchase. Other types call the
                    // seller.
                    if(activity.viewType == 3 || activity.viewType == 2|| activity.viewType == 4 ){
                        // null is passed as showBidList's second argument. purchaseBean must be
                        // set, or reading userPurchaseId throws.
                        activity.getPhotoHelper().showBidList(activity.purchaseBean.userPurchaseId, null);
                    }else {
                        activity.callSeller();
                    }
                    break;
            }
        }
    }

/*
 * Starts EvaluationBuyerActivity for the purchase held by the detail activity. It passes the whole
 * bean and its userBidId as separate extras.
 */
package com.zallario.app.purchase;

import android.content.Intent;
import android.view.View;

import com.zallario.app.me.EvaluationBuyerActivity;

/**
 * Evaluate button for viewType 1. It opens the evaluation screen with no feedback-time check,
 * because the render already disables the button once evaluated.
 */
class EvaluateBuyerClickListener implements View.OnClickListener {
        final OldPurchaseDetailActivity activity;

        EvaluateBuyerClickListener(OldPurchaseDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, EvaluationBuyerActivity.class);
            intent.putExtra("extra_beanPurchase", activity.purchaseBean);
            // purchaseBean must already be set on the activity. If it is null, reading userBidId
            // here throws.
            intent.putExtra("extra_LongUserBidId", activity.purchaseBean.userBidId);
            // This is a plain startActivity, so no result comes back to the detail screen.
            activity.startActivity(intent);
        }
    }

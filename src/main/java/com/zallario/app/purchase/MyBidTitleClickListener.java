/*
 * Title click handler for the bid list that calls refreshDelayed on the activity, guarded by
 * isLoading.
 */
package com.zallario.app.purchase;

import android.view.View;

class MyBidTitleClickListener implements View.OnClickListener {
        final MyBidListActivity activity;

        MyBidTitleClickListener(MyBidListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // A title tap reloads the list, unless a load is already running.
            if(!activity.isLoading())
                activity.refreshDelayed();
        }
    }

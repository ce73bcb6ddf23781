package com.zallario.app.purchase;

import android.view.View;

class MyBidListActivity$3 implements View.OnClickListener {
        final MyBidListActivity activity;

        MyBidListActivity$3(MyBidListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // A title tap reloads the list, unless a load is already running.
            if(!activity.isLoading())
                activity.refreshDelayed();
        }
    }

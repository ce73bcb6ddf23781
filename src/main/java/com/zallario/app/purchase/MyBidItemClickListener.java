/*
 * Item click handler for the bid list that reads the tapped position through the adapter and hands
 * the bean to the detail screen.
 */
package com.zallario.app.purchase;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.zallario.adapter.bean.PurchaseAdapterBean;

/**
 * Opens the tapped row's purchase in the detail screen with view type 1.
 */
class MyBidItemClickListener implements AdapterView.OnItemClickListener {
        final MyBidListActivity activity;
        
        MyBidItemClickListener(MyBidListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The cast expects PurchaseAdapterBean items. Any other item type throws
            // ClassCastException.
            PurchaseAdapterBean bean = (PurchaseAdapterBean)parent.getItemAtPosition(position);
            // Rows that yield no bean are ignored.
            if(bean != null){
                // Logs the purchase id at info level under the tag ZB each time a row opens.
                Log.i("ZB", "bean"+bean.userPurchaseId);
                Intent i = new Intent(activity, OldPurchaseDetailActivity.class);
                // These extra keys are the hand-off to OldPurchaseDetailActivity. Renaming them on
                // one side alone breaks that hand-off.
                i.putExtra("extra_viewType", 1);
                i.putExtra("extra_beanUserPurchaseInfo", bean);
                activity.startActivity(i);
            }
        }
       }

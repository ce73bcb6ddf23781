/*
 * Applies the beans that MyBidListCallback collected to adapter3 and reports completion to the
 * list activity. On a refresh it also notifies a MainActivity host. owner.activity.refreshing is
 * read at each step, so it decides the clearing, the first argument to onLoadComplete and the host
 * notification together.
 */
package com.zallario.app.purchase;

import com.zallario.MainActivity;

/**
 * Posted to mHandler so the adapter changes happen on the UI thread.
 */
class MyBidListUpdateTask implements Runnable {
            final MyBidListCallback owner;
    
            MyBidListUpdateTask(MyBidListCallback owner) {
                this.owner = owner;
            }

            @Override
            public void run() {
                // A refresh replaces the items. A later page is appended after the existing ones.
                if (owner.activity.refreshing)
                    owner.activity.adapter3.clearBeans();
                owner.activity.adapter3.addBeans(owner.results);

                // Called after both adapter calls, so the list redraws once per page.
                owner.activity.adapter3.notifyDataSetChanged();
                // isEmpty is read before the clear below. An empty page passes true.
                owner.activity.onLoadComplete(owner.activity.refreshing, owner.results.isEmpty());
                // The callback reuses one results list, so it is emptied after each use.
                owner.results.clear();
                // Only a refresh notifies the host, and only when the host is a MainActivity.
                if (owner.activity.refreshing && owner.activity.getActivity2() instanceof MainActivity) {
                    ((MainActivity) owner.activity.getActivity2()).onListRefreshed();
                }
            }
        }

/*
 * Applies the purchases parsed by a MyPurchaseListCallback to the purchase list adapter, replacing
 * or appending according to the activity's refresh flag. It then reports completion and, when a
 * reload or refresh asks for it, recomputes the notice counts.
 */
package com.zallario.app.release;

class MyPurchaseListUpdateTask implements Runnable {
    final MyPurchaseListCallback callback;

    MyPurchaseListUpdateTask(MyPurchaseListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // The activity is reached only through the callback, which holds the reference.
        MyPurchaseListActivity activity = callback.activity;
        // A refresh replaces all rows; a later page is appended.
        if (activity.refresh) {
            activity.adapter7.clearBeans();
        }
        activity.adapter7.addBeans(callback.purchases);
        activity.onLoadComplete(activity.refresh, true);

        // Counts are applied after the new rows are added, because refreshNoticeCounts only
        // updates rows already present. needReload is reset so one event causes one pass.
        if (activity.needReload || activity.refresh) {
            activity.needReload = false;
            activity.refreshNoticeCounts();
        }

    }
}

/*
 * Posted by RelationUpdateCallback after a successful relation change; it reaches the activity
 * through that callback.
 */
package com.zallario.app.release;

class RedrawMessageListTask implements Runnable {
    final RelationUpdateCallback callback;

    RedrawMessageListTask(RelationUpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Redraws the visible rows so changed relation types appear without reloading.
        callback.activity.getListView().invalidateViews();
    }
}

/*
 * Runnable that ends the listeners' activity with RESULT_OK. The result is set before finish so
 * that the calling screen receives it.
 */
package com.bellatro.client.android.qiniu;

class CommonListeners$17 implements java.lang.Runnable {
    final CommonListeners listeners;

    CommonListeners$17(CommonListeners this$0) {
        this.listeners = this$0;
    }

    public void run() {
        this.listeners.activity.setResult(android.app.Activity.RESULT_OK);
        this.listeners.activity.finish();
    }
}

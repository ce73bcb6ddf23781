/*
 * Background task that raises the listeners' shared counter toward the limit, posting a text
 * update for each step about 10 ms apart.
 */
package com.bellatro.client.android.qiniu;

import android.widget.TextView;

class CommonListeners$23 implements Runnable {
    final CommonListeners listeners;
    final int limit;
    final TextView countView;

    CommonListeners$23(CommonListeners this$0, int i, TextView textview) {
        this.listeners = this$0;
        this.limit = i;
        this.countView = textview;
    }

    public void run() {
        try {
            // The counter is incremented before the comparison. With counter 0 and limit 3,
            // updates are posted at 1 and 2, and the loop stops with the counter at 3. Each posted
            // update reads the counter when it runs, not when it is posted.
            while (++listeners.counter < limit) {
                listeners.handler.post(new CommonListeners$23$1(this));
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}

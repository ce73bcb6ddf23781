/*
 * Runnable that writes the listeners' current counter value into the count text view of its owning
 * counter task.
 */
package com.bellatro.client.android.qiniu;

class CommonListeners$23$1 implements Runnable {
    final CommonListeners$23 owner;

    CommonListeners$23$1(CommonListeners$23 this$1) {
        owner = this$1;
    }

    public void run() {
        owner.countView.setText(String
                .valueOf(owner.listeners.counter));
    }
}

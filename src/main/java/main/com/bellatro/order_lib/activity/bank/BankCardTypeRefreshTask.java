/*
 * A Runnable that makes the bank type list of BankCardTypeActivity redraw from its adapter's
 * current data; it has to run on the UI thread.
 */
package main.com.bellatro.order_lib.activity.bank;

class BankCardTypeRefreshTask implements Runnable {

    final BankCardTypeActivity activity;

    BankCardTypeRefreshTask(BankCardTypeActivity bankcardtypeactivity) {
        this.activity = bankcardtypeactivity;
    }

    @Override
    public void run() {
        // Posted through mHandler after BankCardTypeCallback has filled cards.
        activity.adapter.notifyDataSetChanged();
    }
}

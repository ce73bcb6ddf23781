package main.com.bellatro.order_lib.activity.bank;

class BankCardTypeActivity$1 implements Runnable {

    final BankCardTypeActivity activity;

    BankCardTypeActivity$1(BankCardTypeActivity bankcardtypeactivity) {
        this.activity = bankcardtypeactivity;
    }

    @Override
    public void run() {
        // Posted through mHandler after BankCardTypeCallback has filled cards.
        activity.adapter.notifyDataSetChanged();
    }
}

/*
 * Runs after the card list changes: it redraws MyBankActivity's list, resizes the list view to fit
 * every card, and stores the first card's holder details if none are stored yet.
 */
package main.com.bellatro.order_lib.activity.bank;

import android.text.TextUtils;

import main.com.bellatro.order_lib.util.BankCardViewHelper;
import main.com.bellatro.order_lib.util.BankInfoStore;

/**
 * 刷新adapter任务
 */
class MyBankRefreshTask implements Runnable {

    final MyBankActivity activity;

    MyBankRefreshTask(MyBankActivity mybankactivity) {
        this.activity = mybankactivity;
    }

    @Override
    public void run() {
        activity.adapter.notifyDataSetChanged();
        // This comes after notifyDataSetChanged so that the height is measured from the new set of
        // cards.
        BankCardViewHelper.refreshListView(activity.context, activity.listView);
        // The first card's holder details are stored only when cards exist and no ID is stored
        // yet. AddBankCardActivity then prefills and locks those fields.
        if (activity.cards.size() > 0 && TextUtils.isEmpty(BankInfoStore.getInstance(activity.context).getIdNumber()))
             {
            // Only card 0 is read, and later cards are never used for the stored details.
            BankInfoStore.getInstance(activity.context).save(activity.cards.get(0).getName(),
            						activity.cards.get(0).getMobile(),
            						activity.cards.get(0).getIdentityNumber());
        }
    }
}

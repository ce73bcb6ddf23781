/*
 * Picking a card in MyBankActivity returns that card to the screen that started it and closes the
 * list.
 */
package main.com.bellatro.order_lib.activity.bank;

import android.content.Intent;
import android.view.View;

import main.com.bellatro.order_lib.R;
import main.com.bellatro.order_lib.adapter.bean.BankCardModel;

/**
 * 选择事件
 */
class SelectBankCardClickListener implements View.OnClickListener {

    final MyBankActivity activity;

    SelectBankCardClickListener(MyBankActivity mybankactivity) {
        this.activity = mybankactivity;
    }

    @Override
    public void onClick(View v) {
        // The card comes from the tapped row's tag_first tag, so the row decides what is returned.
        BankCardModel card = (BankCardModel) v.getTag(R.id.tag_first);
        Intent intent = new Intent();
        intent.putExtra("bank_card", card);
        // -1 is Activity.RESULT_OK. The caller receives the chosen card under the "bank_card"
        // extra.
        activity.setResult(-1, intent);
        activity.finish();
    }
}

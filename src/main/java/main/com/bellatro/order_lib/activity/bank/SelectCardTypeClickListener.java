/*
 * Tapping a bank type in BankCardTypeActivity closes that screen and hands the chosen
 * BankCardModel back to AddBankCardActivity as its result.
 */
package main.com.bellatro.order_lib.activity.bank;

import android.content.Intent;
import android.view.View;

import main.com.bellatro.order_lib.R;
import main.com.bellatro.order_lib.adapter.bean.BankCardModel;

/**
 * 选择事件
 */
class SelectCardTypeClickListener implements View.OnClickListener {

    final BankCardTypeActivity activity;

    SelectCardTypeClickListener(BankCardTypeActivity bankcardtypeactivity) {
        this.activity = bankcardtypeactivity;
    }

    @Override
    public void onClick(View v) {
        // The tapped row carries its card in the tag_first tag.
        BankCardModel card = (BankCardModel) v.getTag(R.id.tag_first);
        Intent intent = new Intent();
        intent.putExtra("bank_card", card);
        // -1 is Activity.RESULT_OK, which AddBankCardActivity checks before reading the
        // "bank_card" extra.
        activity.setResult(-1, intent);
        // The result reaches the caller once this activity finishes, and no other work follows the
        // tap.
        activity.finish();
    }
}

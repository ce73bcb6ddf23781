/*
 * Caches the name, bank title, card number and logo views of one saved bank card row so recycled
 * rows reuse them, plus a reference to the adapter that made it.
 */
package main.com.bellatro.order_lib.adapter.bankcard;

import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 我的银行卡列表的viewholder
 *
 */
class MyBankCardViewHolder {

    TextView nameView;
    TextView bankTitleView;
    TextView cardNoView;
    SimpleDraweeView logoView;

    final MyBankCardAdapter adapter;

    MyBankCardViewHolder(MyBankCardAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}

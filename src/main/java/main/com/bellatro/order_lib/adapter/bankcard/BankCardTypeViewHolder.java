/*
 * Caches a bank card type row's logo and title views so recycled rows skip findViewById, plus a
 * reference to the adapter that created it.
 */
package main.com.bellatro.order_lib.adapter.bankcard;

import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 展示支持的银行卡类型的ViewHolder
 */
class BankCardTypeViewHolder {

    SimpleDraweeView logoView;
    TextView titleView;

    final BankCardTypeAdapter adapter;

    BankCardTypeViewHolder(BankCardTypeAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}

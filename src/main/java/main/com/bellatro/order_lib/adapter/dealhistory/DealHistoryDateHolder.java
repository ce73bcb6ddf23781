/*
 * Caches the date text view of a date separator row in the transaction history list, plus its
 * adapter.
 */
package main.com.bellatro.order_lib.adapter.dealhistory;

import android.widget.TextView;

/**
 * <p>时间分割Item tag
 */
class DealHistoryDateHolder {

    TextView dateView;
    final DealHistoryAdapter adapter;

    DealHistoryDateHolder(DealHistoryAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}

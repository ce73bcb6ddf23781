/*
 * Caches the record code, time, status and amount views of one transaction record row, plus its
 * adapter.
 */
package main.com.bellatro.order_lib.adapter.dealhistory;

import android.widget.TextView;

/**
 * <p>代充交易记录Item tag
 */
class DealHistoryViewHolder {
    TextView recordCodeView;
    TextView dateView;
    TextView statusView;
    TextView chargeView;

    final DealHistoryAdapter adapter;

    DealHistoryViewHolder(DealHistoryAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}

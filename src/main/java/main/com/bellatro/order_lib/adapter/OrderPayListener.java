/*
 * Callback that is handed a PayPopup just before the list shows it.
 */
package main.com.bellatro.order_lib.adapter;

import main.com.bellatro.order_lib.popup.PayPopup;

public interface OrderPayListener {

    void onPaymentReady(PayPopup payPopup);
}

package main.com.jiutong.order_lib.adapter;

import main.com.jiutong.order_lib.popup.PayPopup;

/**
 * The pay click calls this before show(), so the popup can be set up first.
 */
public interface OrderPayListener {

    void onPaymentReady(PayPopup payPopup);
}

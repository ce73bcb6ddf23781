/*
 * Callback through which the cart adapter reports each recalculated total.
 */
package main.com.bellatro.order_lib.adapter;

public interface OnTotalPriceChangeListener {
    /**
     * <p>总价改变
     */
    void onTotalPriceChanged(double price);
}

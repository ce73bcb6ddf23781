/*
 * Callback the buy popup invokes after a product is added to the cart.
 */
package com.zallario.popup;

public interface CartAddListener{
    void onAdded();
}

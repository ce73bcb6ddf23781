/*
 * Holds the product reference given to the constructor in a public field.
 */
package com.zallario.event;

import com.zallario.adapter.bean.ProductAdapterBean;

/**
 * Asks the stall tab group to share a product.
 */
public class ProductShareEvent {
    public ProductAdapterBean product;

    public ProductShareEvent(ProductAdapterBean product) {
        this.product = product;
    }
}

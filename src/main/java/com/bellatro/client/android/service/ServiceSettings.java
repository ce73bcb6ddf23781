/*
 * Holds static display switches; the private constructor keeps it from being instantiated.
 */
package com.bellatro.client.android.service;

/**
 * 客户端显示设置
 */
public final class ServiceSettings {

    private ServiceSettings() {
    }

    /**
     * The app has no switch for this, so the order confirmation always shows the quantity line.
     */
    public static boolean isOrderQuantityHidden() {
        return false;
    }
}

/*
 * Picks the chat colour scheme from ImSessionHelper.isDdCar, asking it again on every call and
 * keeping no state.
 */
package com.bellatro.client.android.jmessage.chat.util;

import com.bellatro.client.android.jmessage.chat.session.ImSessionHelper;

/**
 * 聊天界面主题
 */
public final class ThemeUtils {

    /**
     * The car-trade package shows the chat screens in orange; the others use the green theme.
     */
    public static final boolean isOrangeTheme() {
        return ImSessionHelper.isDdCar();
    }
}

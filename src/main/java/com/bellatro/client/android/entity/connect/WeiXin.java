/*
 * Keeps one IWXAPI for the application, made by WXAPIFactory with APP_ID; getInstance is
 * synchronized, so concurrent first calls still create only one.
 */
package com.bellatro.client.android.entity.connect;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信接入: the app's WeChat API, one per application.
 */
public final class WeiXin {

    /** Same placeholder as the WeChat sign-in handler in WelcomeGuideActivity. */
    public static final String APP_ID = "YOUR_WEIXIN_APP_ID";

    private static WeiXin instance;

    private final Context context;
    public final IWXAPI iwxapi;

    private WeiXin(Context context) {
        this.context = context;
        this.iwxapi = WXAPIFactory.createWXAPI(context, APP_ID);
    }

    public static synchronized WeiXin getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Compared by identity against the application context, so passing an activity never
        // rebuilds it; a different application context object replaces the instance and its
        // IWXAPI.
        if (instance == null || instance.context != app) {
            instance = new WeiXin(app);
        }
        return instance;
    }
}

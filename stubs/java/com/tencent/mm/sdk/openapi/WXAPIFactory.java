// Stand-in for the WeChat SDK (com.tencent.mm.sdk): WeChat counts as installed when the package
// manager has its package; no request is ever taken, so nothing is paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    /** package of the WeChat app */
    static final String WECHAT_PACKAGE = "com.tencent.mm";
    /** API level of the first WeChat app that pays */
    static final int PAY_SUPPORTED_API = 0x22000001;

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public int getWXAppSupportAPI() {
                // The WeChat SDK reports the installed app's own API level; this stub gives the
                // fixed pay level for any installed WeChat.
                return isWXAppInstalled() ? PAY_SUPPORTED_API : 0;
            }

            @Override
            public boolean sendReq(PayReq req) {
                return false;
            }
        };
    }
}

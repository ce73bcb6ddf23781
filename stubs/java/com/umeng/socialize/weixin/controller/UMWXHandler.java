// Stand-in for the Umeng share SDK (com.umeng.socialize): WeChat sign-in handler.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    static final int REQUEST_CODE = 5703;

    /**
     * appId and appSecret are ignored here, unlike Umeng, which signs in to WeChat with them.
     */
    public UMWXHandler(Context context, String appId, String appSecret) {
        super(REQUEST_CODE);
    }
}

// Stand-in for the Umeng share SDK (com.umeng.socialize): QQ sign-in handler.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

    static final int REQUEST_CODE = 5701;

    /**
     * appId and appKey are ignored here, unlike Umeng, which signs in to QQ with them.
     */
    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        super(REQUEST_CODE);
    }
}

// Stand-in for the Umeng share SDK (com.umeng.socialize): Sina Weibo sign-in handler.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {

    static final int REQUEST_CODE = 5702;

    public SinaSsoHandler() {
        super(REQUEST_CODE);
    }
}

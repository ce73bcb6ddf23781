// Stand-in for the Umeng share SDK (com.umeng.socialize): a platform's sign-in handler. No
// platform app or screen is behind it; the sign-in itself is UMSocialService.doOauthVerify.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

    /** request code of this platform's sign-in screen */
    public final int requestCode;

    protected UMSsoHandler(int requestCode) {
        this.requestCode = requestCode;
    }

    /** Registers this handler in the share configuration. */
    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().setSsoHandler(this);
    }

    /** The stand-in plays the platform's app, so it is always there. */
    public boolean isClientInstalled() {
        return true;
    }

    /** Result of the platform's sign-in screen. The stand-in starts none, so none is waited for. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}

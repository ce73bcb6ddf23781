// Stand-in for the Umeng share SDK (com.umeng.socialize): makes the share and sign-in service.
package com.umeng.socialize.controller;

public class UMServiceFactory {

    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService(descriptor);
    }
}

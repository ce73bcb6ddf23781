// Stand-in for the WeChat SDK (com.tencent.mm.sdk): the app's line to the WeChat app.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

    boolean isWXAppInstalled();

    /** API level of the installed WeChat app, 0 when there is none */
    int getWXAppSupportAPI();

    /** Hands the request to the WeChat app; false when it was not taken. */
    boolean sendReq(PayReq req);
}

// Stand-in for the WeChat SDK (com.tencent.mm.sdk): a payment request for the WeChat app.
package com.tencent.mm.sdk.modelpay;

public class PayReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}

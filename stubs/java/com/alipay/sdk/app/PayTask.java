// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): no payment is made; pay answers at
// once with Alipay's result string and the status "6001" (the user left without paying).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** status of a payment the user left without paying */
    public static final String NOT_PAID = "6001";

    private static volatile String resultStatus = NOT_PAID;

    public PayTask(Activity activity) {
    }

    /** Answers "resultStatus={status};memo={};result={}". */
    public String pay(String orderInfo, boolean showPayLoading) {
        // Ignores orderInfo and showPayLoading; Alipay's pay runs the payment itself and blocks
        // until it ends.
        return "resultStatus={" + resultStatus + "};memo={};result={}";
    }

    /** For tests only: the status every later payment answers with (NOT_PAID puts it back). */
    public static void setResultStatusForTest(String status) {
        resultStatus = status;
    }
}

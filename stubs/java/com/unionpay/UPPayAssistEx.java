// Stand-in for the UnionPay SDK (com.unionpay.UPPayAssistEx): no payment is made; the activity
// gets the result "cancel" in onActivityResult, as the extra "pay_result".
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UPPayAssistEx {

    /** request code of the payment result */
    public static final int REQUEST_CODE = 10;

    private static volatile String payResult = "cancel";

    /**
     * Starts the payment of orderInfo. Its result comes back, on the main thread, to the
     * activity's onActivityResult as if the payment screen had closed.
     */
    public static void startPay(final Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        // spId, sysProvider, orderInfo and mode are ignored here, while UnionPay starts its
        // payment screen for the order in orderInfo; every call gets payResult.
        final Intent data = new Intent();
        data.putExtra("pay_result", payResult);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliverResult(activity, data);
            }
        });
    }

    static void deliverResult(Activity activity, Intent data) {
        try {
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        }
    }

    /** For tests only: the result every later payment answers with ("cancel" puts it back). */
    public static void setPayResultForTest(String result) {
        payResult = result;
    }
}

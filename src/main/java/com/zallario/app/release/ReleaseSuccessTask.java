/*
 * Runs on the main thread after a demand was published. For a re-release, or when the form held a
 * purchaseBean, it posts EnabledParam(true) and shows the menu dialog with a listener that opens
 * the purchase detail. Otherwise it shows the dialog with no listener. In both cases the form is
 * reset afterwards.
 */
package com.zallario.app.release;

import android.util.Log;
import android.view.View;

import cn.jpush.im.android.eventbus.EventBus;

import com.zallario.param.EnabledParam;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;

class ReleaseSuccessTask implements Runnable {

    final ReleaseDemandCallback outer;

    final ApiResult apiResult;

    ReleaseSuccessTask(ReleaseDemandCallback callback, ApiResult apiresult) {
        super();
        outer = callback;
        apiResult = apiresult;
    }

    @Override
    public void run() {
        if (outer.activity.isAgainRelease || outer.activity.purchaseBean != null) {
            Log.i("XYZ", "mPurchaseAdapterBean.userPurchaseId--" + outer.activity.purchaseBean.userPurchaseId);
            // A positive userPurchaseId is used as is. Otherwise the id is read as a long from the
            // reply's top-level data field, which gives 0 when that field is missing.
            final long purchaseId = outer.activity.purchaseBean.userPurchaseId > 0 ? outer.activity.purchaseBean.userPurchaseId : JSONUtils
                    .getLong(apiResult.rawJson, "data", 0L);

            EventBus.getDefault().post(new EnabledParam(true));

            outer.activity.getPhotoHelper().showMenuDialog(new PurchaseDetailClickListener(this, purchaseId)).show();

        } else {
            outer.activity.getPhotoHelper().showMenuDialog((View.OnClickListener) null).show();
        }
        outer.activity.resetForm();
    }
}

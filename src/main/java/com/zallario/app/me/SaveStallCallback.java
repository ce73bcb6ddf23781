package com.zallario.app.me;

import android.app.Activity;

import com.zallario.R;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

/**
 * The stall of {@link MyStallsActivity} is saved: the stored stall takes the values sent and the form
 * closes with RESULT_OK; a refusal shows the server's message.
 */
final class SaveStallCallback extends DelegatingCallback<ApiResult> {

    private final MyStallsActivity activity;
    private final String shopName;
    private final String address;
    private final int areaID;

    SaveStallCallback(MyStallsActivity activity, String shopName, String address, int areaID) {
        this.activity = activity;
        this.shopName = shopName;
        this.address = address;
        this.areaID = areaID;
    }

    @Override
    public void onFinish(ApiResult result, RequestParams params) {
        activity.getPhotoHelper().dismissProgress();
        if (result.isSuccess()) {
            activity.getStalls().storeTitle = shopName;
            activity.getStalls().storeAddress = address;
            activity.getStalls().areaID = areaID;
            activity.getStalls().storeCategoryCodes = activity.selectedIndustryIds.toString()
                    .replace("[", "").replace("]", "").replace(" ", "");
            activity.getStalls().setPictureUrls(activity.imageUploader.getKeys());
            activity.getStalls().save();
            activity.mHandler.post(this);
        } else {
            activity.getPhotoHelper().showApiError(result, R.string.store_submitError);
        }
    }

    @Override
    public void onError(Exception e) {
        activity.getPhotoHelper().dismissProgress();
        activity.getPhotoHelper().showToastMessage(e.getMessage());
    }

    @Override
    public void run() {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}

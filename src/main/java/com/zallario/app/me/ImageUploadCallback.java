package com.zallario.app.me;

import com.d.a.b.j;
import com.d.a.upload.e_2;

import org.json.JSONObject;

/**
 * One picture of {@link MyStallsActivity} is uploaded: the stall is submitted again, which uploads the
 * next pending picture or, when none is left, saves the stall.
 */
final class ImageUploadCallback implements e_2 {

    private final MyStallsActivity activity;
    private final String shopName;
    private final String address;

    ImageUploadCallback(MyStallsActivity activity, String shopName, String address) {
        this.activity = activity;
        this.shopName = shopName;
        this.address = address;
    }

    @Override
    public void a(String key, j info, JSONObject response) {
        if (info.a()) {
            activity.submitStall(shopName, address);
        } else {
            activity.getPhotoHelper().dismissProgress();
        }
    }
}

/*
 * Handles the outcome of an image upload for ReleaseDemandActivity. When responseInfo.a() is true
 * it lets the activity submit; otherwise it closes the activity's progress display and shows the
 * upload-failed toast.
 */
package com.zallario.app.release;

import com.zallario.R;
import com.d.a.b.j;
import com.d.a.upload.e_2;

import org.json.JSONObject;

class ImageUploadCallback implements e_2 {

    final ReleaseDemandActivity activity;

    ImageUploadCallback(ReleaseDemandActivity outerActivity) {
        activity = outerActivity;
    }

    @Override
    public void a(String key, j responseInfo, JSONObject jsonObject) {
        if (responseInfo.a()) {// 图片上传成功
            activity.submit();
        } else {
            activity.getPhotoHelper().dismissProgress();
            activity.getPhotoHelper().showToast(R.string.dd_upload_store_file_failed);
        }
    }
}

/*
 * After an upload reports back, calls submit on the activity again only when responseInfo.a() is
 * true; otherwise nothing happens.
 */
package com.zallario.app.release;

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
        }
    }
}

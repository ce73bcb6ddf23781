/*
 * Loads banner entries and shows them in a gallery. handleResponse rebuilds two parallel lists of
 * picture paths and target urls from the response array, then posts this object to the activity's
 * mHandler. run then clears the container, or it reuses or creates one
 * ImageGalleryViewPagerLayout, fills it and starts auto scrolling.
 */
package com.zallario.app.release;

import com.zallario.widget.ImageGalleryViewPagerLayout;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import java.util.ArrayList;

import org.json.JSONObject;

class BannerListCallback extends DelegatingCallback {

    /**
     * imagePaths and imageUrls are always added to in pairs, so index i in one matches index i in
     * the other.
     */
    final ArrayList<String> imagePaths = new ArrayList<String>();

    final ArrayList<String> imageUrls = new ArrayList<String>();

    final ReleaseDemandActivity activity;

    BannerListCallback(ReleaseDemandActivity outerActivity) {

        super();
        activity = outerActivity;

    }

    public void handleResponse(ApiResult result, RequestParams requestParams) {

        // Both lists are cleared before the success check. A failed response leaves them empty but
        // posts nothing, so the gallery keeps what it last showed.
        imagePaths.clear();

        imageUrls.clear();

        if (!result.isSuccess()) {
            return;
        }

        if (JSONUtils.isNotEmpty(result.dataArray)) {
            for (int i = 0; i < result.dataArray.length(); i++) {
                final JSONObject jsonObject = result.dataArray.optJSONObject(i);
                if (!StringUtils.isNotEmpty(jsonObject)) {
                    continue;
                }
                // Missing keys fall back to "", which the check below rejects.
                final String pic = JSONUtils.getString(jsonObject, "pic", "");
                final String url = JSONUtils.getString(jsonObject, "url", "");


                // An entry missing either pic or url is dropped whole, which keeps the two lists
                // the same length.
                if (!StringUtils.isNotEmpty(pic) || !StringUtils.isNotEmpty(url)) {
                    continue;
                }

                imagePaths.add(pic);
                imageUrls.add(url);

            }
        }

        // Posted only after success, including when every entry was dropped, in which case run
        // clears the container.
        activity.mHandler.post(this);
    }

    @Override
    public void onFinish(Object result, RequestParams params) {
        handleResponse((ApiResult) result, params);
    }

    @Override
    public void run() {

        // Either list being empty removes the gallery, so no empty pager is ever left showing.
        if (imagePaths.isEmpty() || imageUrls.isEmpty()) {
            activity.imageContainer.removeAllViews();
            return;
        }

        ImageGalleryViewPagerLayout layout = null;
        // The first child is reused, so repeated loads do not stack galleries. The cast requires
        // that child to be the gallery layout.
        if (activity.imageContainer.getChildCount() > 0) {
            layout = (ImageGalleryViewPagerLayout) activity.imageContainer.getChildAt(0);
        } else {
            layout = new ImageGalleryViewPagerLayout(activity).init(activity);
            activity.imageContainer.addView(layout);
        }
        // The 1125 by 300 size is applied on every run, for a new layout and a reused one alike.
        layout.setWidthAndHeight(1125, 300);
        // 设置图片新闻的图片地址
        layout.setImageUrls(imagePaths, imageUrls);
        // 图片轮转
        layout.mViewPager.startAutoScroll();
    }
}

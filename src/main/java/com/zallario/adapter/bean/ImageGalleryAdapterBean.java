/*
 * Wraps one image URL as an adapter item, storing it exactly as passed, without checks or
 * trimming.
 */
package com.zallario.adapter.bean;

import com.bellatro.client.android.adapter.AbstractBaseAdapter.AdapterBean;

public class ImageGalleryAdapterBean extends AdapterBean {

    private static final long serialVersionUID = 3777049031180736168L;

    public String mImageUrl;

    public ImageGalleryAdapterBean(String imageUrl) {
        this.mImageUrl = imageUrl;
    }
}

/*
 * Feeds a Gallery with images that wrap around without end once there is more than one bean.
 * getCount then reports Integer.MAX_VALUE, and every position is folded back onto the beans by
 * modulo. Each view is a SimpleDraweeView loaded at the public width and height, which should be
 * set before views are drawn.
 */
package com.zallario.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.zallario.R;
import com.zallario.adapter.bean.ImageGalleryAdapterBean;
import com.zallario.voice.ImageUrlUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.adapter.AbstractBaseAdapter;
import com.bellatro.client.android.adapter.AbstractBaseAdapter.AdapterBean;

import java.util.ArrayList;

public class ImageGalleryAdapter extends AbstractBaseAdapter {

    public int width, height;

    public ImageGalleryAdapter(Context context, Gallery galleryView) {
        super(context, galleryView);
    }

    public ImageGalleryAdapterBean getGalleryBean(int position) {
        // Example with three beans: position 7 maps to 7 % 3 = 1. With no beans the modulo divides
        // by zero, so this may only be called while the list is non-empty.
        return (ImageGalleryAdapterBean) super.getBean(position % mBeans.size());
    }

    public String getImageUrl(int position) {
        return getGalleryBean(position).mImageUrl;
    }

    /**
     * Walks only the real beans, not the wrapped range, and skips beans without a URL.
     */
    public final ArrayList<String> getImageUrls() {
        ArrayList<String> imageUrls = new ArrayList<>();
        for (int i = 0; i < mBeans.size(); i++) {
            ImageGalleryAdapterBean bean = getGalleryBean(i);
            if (StringUtils.isNotEmpty(bean.mImageUrl)) {
                imageUrls.add(bean.mImageUrl);
            }
        }
        return imageUrls;
    }

    @Override
    public AdapterBean getBean(int position) {

        return getGalleryBean(position);
    }

    @Override
    public int getCount() {
        // One bean or none keeps the true count, so a single image does not repeat.
        return super.getCount() > 1 ? Integer.MAX_VALUE : super.getCount();
    }

    @Override
    public Object getItem(int position) {
        return getGalleryBean(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleDraweeView imageView;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_home_gallery, parent, false);
            imageView = (SimpleDraweeView) convertView.findViewById(R.id.image);
        } else {
            imageView = (SimpleDraweeView) convertView.findViewById(R.id.image);
        }
        ImageUrlUtil.displayImage(imageView, getImageUrl(position), width, height);
        return convertView;
    }
}

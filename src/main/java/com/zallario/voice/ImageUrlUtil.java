/*
 * Loads image URLs into Fresco SimpleDraweeViews, optionally appending a resize query to the URL.
 * setResizedImageUri prefers the view's laid-out size over the requested one and adds the suffix
 * only when both sides are positive. Empty URIs clear the view.
 */
package com.zallario.voice;

import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.android.util.StringUtils;

/**
 * 图片URL工具
 */
public final class ImageUrlUtil {

    /**
     * 生成缩略图的URL参数
     *
     * @param width  缩略图宽度
     * @param height 缩略图高度
     */
    public static final String buildResizeSuffix(int width, int height) {
        // Builds a query such as ?imageView2/1/w/200/h/150/format/jpg for width 200 and height
        // 150; it begins with '?', so it is appended straight after the trimmed path.
        return "?imageView2/1/w/" + width + "/h/" + height + "/format/jpg";
    }

    public static final void displayImage(ImageView imageView, String uri, int width, int height) {
        // Plain ImageViews are ignored without error; only SimpleDraweeView instances are loaded.
        if (imageView != null && imageView instanceof SimpleDraweeView) {
            setResizedImageUri((SimpleDraweeView) imageView, uri, width, height);
        }
    }

    public static final void setImageUri(SimpleDraweeView imageView, String uri) {
        if (imageView != null) {
            // An empty URI clears the image by passing null; any other URI is trimmed before
            // parsing.
            if (StringUtils.isEmpty(uri)) {
                imageView.setImageURI(null);
            } else {
                imageView.setImageURI(Uri.parse(uri.trim()));
            }
        }
    }

    /**
     * 设置缩略图，视图已有尺寸时优先使用视图尺寸
     */
    public static final void setResizedImageUri(SimpleDraweeView draweeView, String path, int width, int height) {
        if (draweeView != null) {
            if (StringUtils.isEmpty(path)) {
                draweeView.setImageURI(null);
            } else {
                int viewWidth = draweeView.getWidth();
                int viewHeight = draweeView.getHeight();
                // A laid-out view's size wins per side: a 300x0 view asked for 200x150 loads at
                // 300x150.
                if (viewWidth > 0) {
                    width = viewWidth;
                }
                if (viewHeight > 0) {
                    height = viewHeight;
                }
                String imageUrl = path.trim();
                // If either side is still zero or negative, the trimmed URL is loaded without a
                // resize suffix.
                if (width > 0 && height > 0) {
                    imageUrl += buildResizeSuffix(width, height);
                }
                final Uri imageUri = Uri.parse(imageUrl);
                draweeView.setImageURI(imageUri);
            }
        }
    }
}

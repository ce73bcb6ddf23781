/*
 * Static helpers that load image URLs into Fresco SimpleDraweeViews, optionally adding a resize
 * query built from a width and height. A null view is ignored, and an empty URL clears the image;
 * otherwise the URL is trimmed before parsing.
 */
package main.com.bellatro.order_lib.util;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.android.util.StringUtils;

final public class ImageUrls {
    /**
     * 生成图片缩放后缀。
     */
    final public static String buildResizeSuffix(int maxWidth, int maxHeight) {
        final StringBuilder sb = new StringBuilder();
        // For 200 and 100 this gives ?imageView2/1/w/200/h/100/format/jpg, which loadImageSized
        // appends directly to the URL.
        sb.append("?imageView2/1/w/")
                .append(maxWidth).append("/")
                .append("h/").append(maxHeight).append("/")
                .append("format/").append("jpg");
        return sb.toString();
    }

    /**
     * 加载图片。
     */
    final public static void loadImage(SimpleDraweeView simpleDraweeView, String imageUrl) {
        if (simpleDraweeView != null) {
            if (StringUtils.isEmpty(imageUrl)) {
                simpleDraweeView.setImageURI(null);
            } else {
                simpleDraweeView.setImageURI(Uri.parse(imageUrl.trim()));
            }
        }
    }

    /**
     * 加载图片，当该View有宽、高时，以其宽、高作为缩放尺寸，否则使用默认宽、高。
     */
    final public static void loadImageSized(SimpleDraweeView simpleDraweeView, String imageUrl, int defaultWidth, int defaultHeight) {
        if (simpleDraweeView != null) {
            if (StringUtils.isEmpty(imageUrl)) {
                simpleDraweeView.setImageURI(null);
            } else {
                int width = simpleDraweeView.getWidth();
                int height = simpleDraweeView.getHeight();
                // The view's measured size wins when positive, and the suffix is added only if
                // both final values are positive. An unlaid-out view with defaults 300 and 300
                // gets w/300/h/300; width 120 with default height 0 gets no suffix.
                if (width > 0) defaultWidth = width;
                if (height > 0) defaultHeight = height;
                String fixedUrl = imageUrl.trim();
                if (defaultWidth > 0 && defaultHeight > 0) {
                    // 当宽高均大于0时，追加缩放后缀
                    fixedUrl = fixedUrl + buildResizeSuffix(defaultWidth, defaultHeight);
                }
                simpleDraweeView.setImageURI(Uri.parse(fixedUrl));
            }
        }
    }
}

/*
 * Points Fresco drawee views at images given as a resource id, a Uri or a path string. Empty input
 * clears the view, and a null view is ignored.
 */
package com.bellatro.client.android.utils;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.android.util.StringUtils;

import java.io.File;

public final class FrescoUtils {
    public static final void setImageRes(SimpleDraweeView draweeView, int resId) {
        if (draweeView != null) {
            if (resId == -1 || resId == 0) {
                draweeView.setImageURI(null);
            } else {
                Uri uri = Uri.parse(
                        "res://" + draweeView.getContext().getPackageName() + "/" + resId);
                setImageUri(draweeView, uri);
            }
        }
    }

    public static final void setImageUri(SimpleDraweeView draweeView, Uri uri) {
        if (draweeView != null) {
            draweeView.setImageURI(uri);
        }
    }

    public static final void setImagePath(SimpleDraweeView draweeView, String pathOrUri) {
        if (draweeView != null) {
            if (StringUtils.isEmpty(pathOrUri)) {
                draweeView.setImageURI(null);
            } else if (pathOrUri.startsWith("http://") || pathOrUri.startsWith("https://")) {
                setImageUri(draweeView, Uri.parse(pathOrUri));
            } else if (pathOrUri.startsWith("file://")) {
                setImageUri(draweeView, Uri.parse(pathOrUri));
            } else {
                setImageUri(draweeView, Uri.fromFile(new File(pathOrUri)));
            }
        }
    }
}

/*
 * Holds one picture for an upload grid, either as a local bitmap reduced to compressed bytes plus
 * a rounded square preview, or as a key and picture URL with an upload-success flag. setBitmap
 * builds the preview and recycleBitmap frees it; beans made from a key and URL keep both the
 * preview and the byte data null.
 */
package com.bellatro.client.android.adapter.bean;

import android.content.Context;
import android.graphics.Bitmap;

import com.bellatro.android.util.BitmapUtils;
import com.bellatro.android.util.DisplayUtil;
import com.bellatro.android.util.IOUtils;
import com.bellatro.client.android.adapter.AbstractBaseAdapter.AdapterBean;

/**
 * 上传饭图片圆角预先显示
 */
public class GridImageAdapterBean extends AdapterBean {

    private static final long serialVersionUID = -1410956478654196120L;

    public Bitmap mRoundSimpleBitmap;

    /**
     * Stays false for beans built from a bitmap; only the key and URL constructor sets it.
     */
    public boolean mIsUploadSuccess = false;

    public byte mBitmapData[];

    public String mKey;

    public String mPicUrl;

    public GridImageAdapterBean(Context context, Bitmap srcBitmap, int size) {
        setBitmap(context, srcBitmap, size);
    }

    public GridImageAdapterBean(Context context, String key, String picUrl, boolean isUploadSuccess) {
        mIsUploadSuccess = isUploadSuccess;
        mKey = key;
        mPicUrl = picUrl;
    }

    /**
     * 释放图片
     */
    public void recycleBitmap() {
        // Clears both fields even when the bitmap was already recycled, so a second call does
        // nothing more.
        if(mRoundSimpleBitmap != null && !mRoundSimpleBitmap.isRecycled()) {
            mRoundSimpleBitmap.recycle();
        }
        mRoundSimpleBitmap = null;
        mBitmapData = null;
    }

    /**
     * 设置图片并做缩放处理
     * 
     * @param context 上下文
     * @param srcBitmap 源图片，处理后会被回收
     * @param size 解码时使用的宽高
     */
    public void setBitmap(Context context, Bitmap srcBitmap, int size) {
        // Frees any earlier preview first, so calling setBitmap again on the same bean drops the
        // old bitmap.
        recycleBitmap();

        mBitmapData = IOUtils.getBitmapData(srcBitmap, 95);

        // The source is recycled right after being compressed, so the caller must not draw or
        // reuse srcBitmap after this call.
        srcBitmap.recycle();

        // 读取到内存
        Bitmap simpleBitmap = IOUtils.decodeBitmap(mBitmapData, size, size);

        // 裁剪为宽高一样
        final Bitmap tmpSquareCropBitmap = BitmapUtils.squareCrop(simpleBitmap);

        //  显示圆角图片
        final int cornerSize = DisplayUtil.dip2px(40, context.getResources().getDisplayMetrics().density);
        // The corner radius is 40 dp converted with the screen density, the same radius
        // createImageListener uses for loaded images.
        mRoundSimpleBitmap = BitmapUtils.getRoundedCornerBitmap(tmpSquareCropBitmap, cornerSize);

        // 是否回收
        if(simpleBitmap != null && !simpleBitmap.isRecycled()) {
            simpleBitmap.recycle();
        }

        // 是否回收
        if(tmpSquareCropBitmap != null && !tmpSquareCropBitmap.isRecycled()) {
            tmpSquareCropBitmap.recycle();
        }
    }
}

/*
 * Holds one picked image for an upload grid: the local bitmap and its bytes, the key to upload
 * under, the URL received afterwards, and a success flag that starts false.
 */
package com.zallario.adapter.bean;

import android.graphics.Bitmap;

import com.bellatro.client.android.adapter.AbstractBaseAdapter.AdapterBean;

public class GridImageAdapterBean extends AdapterBean {

    private static final long serialVersionUID = -1410956478654196120L;

    /** 用户本地选择的图片 **/
    public Bitmap mRoundSimpleBitmap;

    /** 上传后获取到的URL **/
    public String mPicUrl;

    /** 上传使用的唯一名称 **/
    public String mKey;

    public boolean mIsUploadSuccess;
    
    public byte[] mBitmapData;

}

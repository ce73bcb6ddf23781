package com.bellatro.client.android.qiniu;

import android.content.Context;
import android.graphics.Bitmap;

import com.d.a.upload.e_2;
import com.cloud.storage.upload.UploadManager;
import com.d.a.upload.h;
import com.bellatro.android.util.IOUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DataCallback;
import com.bellatro.client.android.service.ZhaobuService;

/**
 * 七牛上传工具类
 */
public final class QiniuUploader {
    /**
     * Created lazily by getUploader and reused for every later upload through this object.
     */
    private UploadManager uploader;
    private Context context;
    private String userId;

    public static String baseUrl = "http://cdn.example/";

    public QiniuUploader(Context context, String userId) {
        this.context = context;
        this.userId = userId;
    }

    private void saveToken(String token) {
        context.getSharedPreferences(tokenPrefKey(), Context.MODE_PRIVATE).edit().putString("token", token).commit();
    }

    /**
     * Tokens live in a per-user preferences file, so one user never reads another's token;
     * clearToken empties that whole file.
     */
    private String tokenPrefKey() {
        return "__local_qiniu_token_" + userId;
    }

    public UploadManager getUploader() {
        if (uploader == null) {
            uploader = new UploadManager();
        }
        return uploader;
    }

    public String extractPath(String path) {
        if (path.indexOf("buy_") != -1) {
            return path.substring(path.indexOf("buy_"), path.length());
        } else if (path.indexOf("store_show") != -1) {
            return path.substring(path.indexOf("store_show"), path.length());
        } else if (path.indexOf("user_avatar") != -1) {
            return path.substring(path.indexOf("user_avatar"), path.length());
        } else if (path.indexOf("product_show") != -1) {
            return path.substring(path.indexOf("product_show"), path.length());
        } else {
            return "";
        }
    }

    public void requestToken(int callbackId, DataCallback<String> callback) {
        ZhaobuService.getInstance(context).getResKey(callbackId, new UploadResultCallback(this, callback));
    }

    public void uploadBitmap(Bitmap bitmap, int callbackId, e_2 handler, h options) {
        uploadBytes(IOUtils.getBitmapData(bitmap, 99), callbackId, handler, options);
    }

    public void refreshToken(DataCallback<ApiResult> callback) {
        loadToken(callback);
    }

    /**
     * Throws if nobody is logged in. With no stored token, the upload is handed to UploadRetryTask
     * as the refresh callback; otherwise a key is requested first.
     */
    public void uploadBytes(byte[] data, int callbackId, e_2 handler, h options) {
        if (!ZhaobuService.getInstance(context).getCurrentUser().isVerified())
            throw new RuntimeException("current user is not login. can not be call this method.");
        if (!this.hasToken()) {
            this.refreshToken(new UploadRetryTask(this, data, callbackId, handler, options));
        } else {
            this.requestToken(callbackId, new UploadWithRetryCallback(this, data, handler, options));
        }
    }

    public void clearToken() {
        context.getSharedPreferences(tokenPrefKey(), Context.MODE_PRIVATE).edit().clear().commit();
    }

    public void loadToken(DataCallback<ApiResult> callback) {
        ZhaobuService.getInstance(context).getUpToken(new UploadResultHandler(this).setCallback(callback));
    }

    public boolean hasToken() {
        return StringUtils.isNotEmpty(getToken());
    }

    /**
     * Refresh with no callback, so the result is only stored.
     */
    public void refreshTokenSilently() {
        this.refreshToken(null);
    }

    public String getToken() {
        // A missing token reads as "" and is trimmed, so a blank stored value makes hasToken
        // false.
        return context.getSharedPreferences(tokenPrefKey(), Context.MODE_PRIVATE).getString("token", "").trim();
    }

    /**
     * The context must be an AbstractBaseActivity, or this throws ClassCastException.
     */
    public CommonListeners getBaseActivityHelper() {
        return ((AbstractBaseActivity) context).getPhotoHelper();
    }
}

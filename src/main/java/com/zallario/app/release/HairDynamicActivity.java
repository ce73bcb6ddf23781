/*
 * Posts a dynamic made of optional text and optional images. The send listener blocks posting
 * while the upload indicator is visible, and requires text or image keys. It also rejects the post
 * when every key is blank, then calls releaseDynamic. releaseDynamic uploads pending images one at
 * a time by calling itself again from the upload callback, then calls postDynamic. On success it
 * broadcasts a ListUpdateEvent and finishes. Users who are not verified go to RegistrActivity with
 * fromType 11, and either a RESULT_OK for request 227 or a BidStatusEvent with fromType 11 resumes
 * the post.
 */
package com.zallario.app.release;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.jpush.im.android.eventbus.EventBus;

import com.c.a.b.j;
import com.zallario.R;
import com.zallario.app.me.RegistrActivity;
import com.zallario.event.BidStatusEvent;
import com.zallario.event.ListUpdateEvent;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.adapter.bean.GridImageAdapterBean;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.qiniu.ImageUploader;
import com.bellatro.client.android.service.ApiService;
import com.bellatro.client.android.service.ResponseCallback;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 发动态
 *
 */
public class HairDynamicActivity extends AbstractBaseActivity {
    /** 内容 */
    String content;

    EditText contentInput;

    /**
     * Its keys are sent with the post, and the send check inspects them for blanks.
     */
    public ImageUploader uploadHelper;

    private void initViews() {
        getCommonHelper().titleText.setText(R.string.text_dynamic_every_day);
        getCommonHelper().showBackButton();
        // Sending is triggered from the title bar's right-hand text rather than from a button in
        // the layout.
        getCommonHelper().showRightText(R.string.text_purchase_bt_str_release, sendClickListener);

        contentInput = (EditText) findViewById(R.id.edit_content);

        // Read-write, so the grid and add button of this layout are bound.
        uploadHelper = new ImageUploader(this, 14, false);

    }

    private View.OnClickListener sendClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            v.setEnabled(false);

            content = contentInput.getText().toString().trim();

            // While the indicator in this layout is visible, sending is refused with a toast.
            if (findViewById(R.id.id_merge_content_image_icon).getVisibility() == View.VISIBLE) {
                // 首先判断图片上传进度
                getPhotoHelper().showToast(R.string.text_dynamic_image_save);
                // The early return skips the final re-enable, so the view is re-enabled here
                // first.
                v.setEnabled(true);
                return;
            } else if (!StringUtils.isNotEmpty(content) && (uploadHelper.getKeys() == null || uploadHelper.getKeys().isEmpty())) {
                getPhotoHelper().showToast(R.string.text_dynamic_release_tips);
            } else {
                // 判断 是否有效
                int hasValue = 0;
                // Counts blank keys, both null and empty. For example, keys [null, ""] give 2,
                // which equals the size, so the post is rejected and the images are reset. Keys
                // ["k", ""] give 1 of 2, so the post goes ahead. With no keys the count is 0 and
                // the post also goes ahead, since text must exist to reach here.
                for (int i = 0; i < uploadHelper.getKeys().size(); i++) {
                    if (uploadHelper.getKeys().get(i) == null || uploadHelper.getKeys().get(i).equals("")) {
                        hasValue++;
                    }
                }
                if (hasValue == uploadHelper.getKeys().size() && hasValue != 0) {
                    getPhotoHelper().showToast(R.string.text_dynamic_image_save_ex);
                    uploadHelper.reset();
                    v.setEnabled(true);
                    return;
                } else {
                    releaseDynamic();
                }
            }

            v.setEnabled(true);
        }
    };

    private void releaseDynamic() {
        // Unverified users go to registration. The post resumes through onActivityResult or a
        // BidStatusEvent with fromType 11.
        if (getCurrentUser().isVerified()) {
            getPhotoHelper().showMessageById(R.string.text_releasing);

            // 先等待所有图片上传成功
            boolean isUploadSuccess = true;
            Iterator<GridImageAdapterBean> iterator = uploadHelper.getBeans().iterator();
            while (iterator.hasNext()) {
                GridImageAdapterBean item = iterator.next();
                // Null beans are skipped. Only the first pending image is uploaded, and the
                // callback calls releaseDynamic again to rescan the list.
                if (item != null && !item.mIsUploadSuccess) {
                    uploadHelper.uploadBitmap(item, true, new com.c.a.d.e() {

                        @Override
                        public void a(String filePath, j response, JSONObject data) {
                            // If this check fails, the progress is dismissed and the failure is
                            // shown; the post is not sent.
                            if (response.a()) {
                                releaseDynamic();
                            } else {
                                getPhotoHelper().dismissProgress();
                                getPhotoHelper().showToast(R.string.text_release_failure);
                            }
                        }
                    });

                    isUploadSuccess = false;
                    break;
                }
            }

            if (isUploadSuccess) {
                uploadHelper.getKeys();

                // postDynamic receives the trimmed text saved by the send listener, which may be
                // empty, along with the image keys.
                getUserService().postDynamic(content, uploadHelper.getKeys(), new ResponseCallback() {

                    public void onResponse(final ApiResult response, final ApiService.RequestType requestType) {
                        getPhotoHelper().dismissProgress();
                        if (response.isSuccess()) {
                            // An empty text means an image-only post, which gets its own success
                            // toast.
                            if (StringUtils.isEmpty(content)) {
                                getPhotoHelper().showToast(R.string.text_dynamic_send_image_success);
                            } else {
                                getPhotoHelper().showToast(R.string.text_purchase_bt_str_release_success);
                            }

                            // 通知列表刷新
                            EventBus.getDefault().post(new ListUpdateEvent(true));
                            // The list refresh is posted before the screen closes.
                            finish();
                        } else {
                            getPhotoHelper().showApiError(response, R.string.text_release_failure);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        getPhotoHelper().handleException(e);
                    }

                    @Override
                    public void onFinish(final Object _response, final ApiService.RequestType requestType) {
                        // Expects an ApiResult; any other type throws ClassCastException before
                        // onResponse runs.
                        final ApiResult response = (ApiResult) _response;

                        onResponse(response, requestType);
                    }
                });
            }
        } else {
            Intent it = new Intent(this, RegistrActivity.class);
            // The 11 here is the fromType that the BidStatusEvent handler accepts.
            it.putExtra("extra_fromType", 11);
            startActivityForResultWithAnim(it, 227);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        case 227:
            // 登录成功后继续发布
            if (resultCode == RESULT_OK) {
                releaseDynamic();
            }
            break;
        }
    }
    
    @Override
    public void onPhotoResult(int position, Bitmap bm) {
        // Passes a camera bitmap to the uploader slot at this position.
        uploadHelper.onBitmapReady(position, bm);
    }
    
    @Override
    public void onGalleryResult(int requestCode, ArrayList<String> picPaths, ArrayList<Boolean> isHttpUrls) {
        // Passes the picked gallery paths to the uploader.
        uploadHelper.loadBitmaps(requestCode, picPaths);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate and initViews, so initViews can find its views.
        setContentView(R.layout.ac_send_dynamic);
        super.onCreate(savedInstanceState);

        initViews();
    }

    public void onEventMainThread(BidStatusEvent event) {
        if (event != null && event.success && event.fromType == 11) {

            releaseDynamic();
        }
    }

}

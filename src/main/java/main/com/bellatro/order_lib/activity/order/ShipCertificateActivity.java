/*
 * Screen where the user enters a shipping certificate text and attaches images, then submits both
 * for the order whose key arrives as the "order_key" intent extra. A tap on the submit button
 * checks the text and the image count. uploadImagesThenSubmit then uploads pending images one at a
 * time through the ImageUploader, re-entering itself from each upload callback until none is
 * pending. submitCertificate sends the order key, the text and the uploaded image keys; on success
 * it posts an EventTempEntity carrying a toast message on EventBus and closes. Camera and gallery
 * results are forwarded to the uploader so the picked images join its grid.
 */
package main.com.bellatro.order_lib.activity.order;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.im.android.eventbus.EventBus;

import com.d.a.b.j;
import com.d.a.upload.e_2;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.adapter.bean.GridImageAdapterBean;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.qiniu.ImageUploader;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

import java.util.ArrayList;

import main.com.bellatro.order_lib.R;
import main.com.bellatro.order_lib.adapter.bean.EventTempEntity;

/**
 *<p/>
 * 类描述：发货凭证界面
 */
public class ShipCertificateActivity extends AbstractBaseActivity implements View.OnClickListener {

    /**
     * 订单key
     */
    private String orderKey;

    /**
     * 发货凭证
     */
    @ViewInject(R.id.order_ship_certificate_input)
    EditText certificateInput;

    /**
     * 提交
     */
    @ViewInject(R.id.order_ship_certificate_button)
    Button submitButton;

    /**
     * 图片上传
     */
    private ImageUploader imageGridHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and submitButton, a @ViewInject field, is
        // dereferenced at the end of this method, so it has to be bound by then.
        setContentView(R.layout.activity_order_ship_certificate);
        super.onCreate(savedInstanceState);
        getCommonHelper().titleText.setText(R.string.ship_certificate);
        getCommonHelper().showBackButton();
        orderKey = getIntent().getStringExtra("order_key");
        imageGridHelper = new ImageUploader(this, 10,
            R.drawable.add_certificate_image_digest, R.drawable.add_certificate_image_digest,
            R.drawable.add_image_grid_def, R.drawable.add_image_grid_def);
        submitButton.setOnClickListener(this);
    }

    /**
     * 上传所有图片，每次上传一张未上传的图片，成功后继续，全部上传完毕再提交
     *
     * @param certificate 发货凭证
     */
    final void uploadImagesThenSubmit(final String certificate) {
        // Scans the beans in order and starts an upload only for the first one not yet uploaded.
        // Each successful callback calls this method again, so the scan repeats. With three
        // pending images there are three uploads and then a fourth scan that finds none and
        // submits.
        for (GridImageAdapterBean info : imageGridHelper.getBeans()) {
            if (!info.mIsUploadSuccess) {
                imageGridHelper.uploadBitmap(info, true, new e_2() {

                    @Override
                    public void a(String key, j response, JSONObject obj) {
                        // If response.a() is false, the chain stops here and no submission
                        // happens.
                        if (response.a()) {
                            uploadImagesThenSubmit(certificate);
                        }
                    }
                });
                // Returning keeps uploads sequential and keeps submitCertificate from running
                // while an image is still pending.
                return;
            }
        }
        // Reached only when every bean reports mIsUploadSuccess, so getKeys() is read after all
        // uploads have finished.
        submitCertificate(certificate);
    }

    /**
     * 提交发货凭证
     *
     * @param certificate 发货凭证
     */
    private void submitCertificate(String certificate) {
        // The loading indicator is hidden in both result branches and in onError.
        getPhotoHelper().showLoading();
        getUserService().submitShipCertificate(orderKey, certificate, imageGridHelper.getKeys(),
            new DelegatingCallback() {

                public void handleResult(ApiResult result, RequestParams params) {
                    if (result.isSuccess()) {
                        EventTempEntity event = new EventTempEntity();
                        event.toastMessage = "发货成功";
                        EventBus.getDefault().post(event);
                        finish();
                    } else {
                        getPhotoHelper().showApiError(result, "发货失败请重试");
                    }
                    getPhotoHelper().hideLoading();
                }

                @Override
                public void onError(Exception e) {
                    getPhotoHelper().hideLoading();
                    getPhotoHelper().handleException(e);
                }

                // The callback object is cast to ApiResult and routed through handleResult, so
                // success and failure are handled in one place.
                @Override
                public void onFinish(Object object, RequestParams params) {
                    handleResult((ApiResult) object, params);
                }
            });
    }

    @Override
    public void onPhotoResult(int requestCode, Bitmap bitmap) {
        imageGridHelper.onBitmapReady(requestCode, bitmap);
    }

    @Override
    public void onGalleryResult(int requestCode, ArrayList<String> paths, ArrayList<Boolean> isCamera) {
        imageGridHelper.loadBitmapsWithFlags(requestCode, paths, isCamera);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_ship_certificate_button:
                String certificate = certificateInput.getText().toString();
                // The certificate text is checked before the image count, so empty text shows its
                // own warning even when no image is added. At least one image is required before
                // any upload starts.
                if (StringUtils.isEmpty(certificate)) {
                    getPhotoHelper().showToast(R.string.input_certificate_warning);
                } else if (imageGridHelper.getBeans().size() == 0) {
                    getPhotoHelper().showToast(R.string.input_certificate_img_warning);
                } else {
                    uploadImagesThenSubmit(certificate);
                }
                break;
            default:
                break;
        }
    }

}

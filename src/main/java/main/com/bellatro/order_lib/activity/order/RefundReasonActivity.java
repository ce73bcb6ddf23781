/*
 * Shows an order's refund request and lets the viewer agree to it. onCreate reads the order key
 * and role flags from the extras, builds the image uploader and presenter, wires the submit and
 * service buttons, then starts the refund-data request with the order key. onRefundResult posts
 * RefundReasonBinder to bind the reply. onActionResult handles the agree request: on success it
 * posts an EventTempEntity so that OrderDetailActivity refreshes, then closes this screen. Photo
 * and gallery results go straight to the uploader.
 */
package main.com.bellatro.order_lib.activity.order;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.im.android.eventbus.EventBus;

import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.qiniu.ImageUploader;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import main.com.bellatro.order_lib.R;
import main.com.bellatro.order_lib.adapter.bean.EventTempEntity;
import main.com.bellatro.order_lib.adapter.bean.RefundReasonEntity;
import main.com.bellatro.order_lib.presenter.RefundReasonHelper;
import main.com.bellatro.order_lib.view.callback.RefundReasonView;

public class RefundReasonActivity extends AbstractBaseActivity implements View.OnClickListener, RefundReasonView {

    @ViewInject(R.id.tv_refund_title)
    TextView tvRefundTitle;

    @ViewInject(R.id.tv_refund_tip)
    TextView tvRefundTip;

    @ViewInject(R.id.tv_refund_reason)
    TextView tvRefundReason;

    @ViewInject(R.id.tv_refund_amount)
    TextView tvRefundAmount;

    @ViewInject(R.id.btn_service)
    Button btnService;

    @ViewInject(R.id.btn_submit)
    Button btnSubmit;

    @ViewInject(R.id.layout_images)
    LinearLayout layoutImages;

    /**
     * Read by the submit handler for the refund amount, so it must already be set before submit is
     * tapped.
     */
    RefundReasonEntity refundReason;

    private ImageUploader imagePicker;
    private RefundReasonHelper presenter;
    private String orderKey;
    /**
     * The flags come from the "applyed", "is_agree" and "buyer" extras, each false when absent;
     * OrderDetailActivity sets "applyed" only for a seller viewing a status-5 order.
     */
    boolean applied;
    boolean agreed;
    boolean isBuyer;

    @Override
    public void onPhotoResult(int requestCode, Bitmap photo) {
        // Photo and gallery picks are handed to the uploader with their request code so it can
        // match them to its own requests.
        imagePicker.onBitmapReady(requestCode, photo);
    }

    @Override
    public void onGalleryResult(int requestCode, ArrayList<String> picturePaths, ArrayList<Boolean> chooses) {
        imagePicker.loadBitmapsWithFlags(requestCode, picturePaths, chooses);
    }

    @Override
    public void onActionResult(ApiResult result, boolean isAppend) {
        if (result.isSuccess()) {
            // OrderDetailActivity handles this event by refreshing the order lists and its own
            // detail.
            EventBus.getDefault().post(new EventTempEntity());
            finish();
        } else {
            getPhotoHelper().showApiError(result, "请求发送失败请重试");
        }
        // Loading is hidden on both branches, so a failed request doesn't leave the spinner up.
        getPhotoHelper().hideLoading();
    }

    public void uploadImages(ArrayList<String> picturePaths) {
        imagePicker.addPictures(picturePaths);
    }

    @Override
    public void onRefundResult(ApiResult result, boolean isAppend) {
        if (result.isSuccess()) {
            // Binding runs later through the handler and is given the successful result.
            mHandler.post(new RefundReasonBinder(this, result));
        } else {
            getPhotoHelper().showApiError(result, "请求发送失败请重试");
        }
        getPhotoHelper().hideLoading();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.layout_refund_reason);
        super.onCreate(savedInstanceState);
        orderKey = getIntent().getStringExtra("order_key");
        applied = getIntent().getBooleanExtra("applyed", false);
        agreed = getIntent().getBooleanExtra("is_agree", false);
        isBuyer = getIntent().getBooleanExtra("buyer", false);
        getCommonHelper().titleText.setText(R.string.title_refund_detail);
        getCommonHelper().showBackButton();
        getPhotoHelper().showLoading();
        imagePicker = new ImageUploader(this, 10, true);
        presenter = new RefundReasonHelper(this, this);
        presenter.setClickListeners(btnSubmit, btnService);
        presenter.submitRefundReason(orderKey);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_service:
                // The service button only shows the look_forward_desc string as a toast.
                getPhotoHelper().showToastMessage(getString(R.string.look_forward_desc));
                break;
            case R.id.btn_submit:
                // The amount is sent in its string form together with the order key.
                presenter.agreeRefundWithReason(String.valueOf(refundReason.getData().getAmount()), orderKey);
                break;

        }
    }

}

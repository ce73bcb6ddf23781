/*
 * Shows a refund request form for one order and submits it after uploading any pending proof
 * images. The order key and the maximum refund price come from the launching intent, and the
 * choices made with the four option rows are held in two boolean flags. On submit, the input is
 * checked, each image not yet uploaded is sent one at a time, and only then is
 * ApplyRefundHelper.applyRefund called. Its result comes back through onRefundResult, which either
 * announces success over EventBus and closes the screen or shows the API error.
 */
package main.com.bellatro.order_lib.activity.order;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.im.android.eventbus.EventBus;

import com.cloudstorage.sdk.http.ApiResponse;
import com.d.a.upload.UploadCompletionHandler;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.adapter.bean.GridImageAdapterBean;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.qiniu.ImageUploader;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONObject;

import java.util.ArrayList;

import main.com.bellatro.order_lib.adapter.bean.EventTempEntity;
import main.com.bellatro.order_lib.presenter.ApplyRefundHelper;
import main.com.bellatro.order_lib.view.callback.ApplyForRefundView;

/**
 * Desc: 提交申请退款界面
 */
public class ApplyForRefundActivity extends AbstractBaseActivity implements View.OnClickListener, ApplyForRefundView {

    /**
     * Holds the chosen proof images and their upload keys; it is created at the end of onCreate,
     * so every use below assumes onCreate has run.
     */
    private ImageUploader imageUploader;
    /**
     * Both are read from intent extras; orderPrice is shown as the maximum refund and is also
     * parsed as the upper bound in validateRefundInput.
     */
    private String orderKey,orderPrice;

    @ViewInject(R.id.amount_input) EditText amountInput;
    @ViewInject(R.id.reason_input) EditText reasonInput;
    @ViewInject(R.id.option_one_layout) LinearLayout optionOneLayout;
    @ViewInject(R.id.option_two_layout) LinearLayout optionTwoLayout;
    @ViewInject(R.id.option_three_layout) LinearLayout optionThreeLayout;
    @ViewInject(R.id.option_four_layout) LinearLayout optionFourLayout;
    @ViewInject(R.id.option_one_check) CheckBox optionOneCheck;
    @ViewInject(R.id.option_two_check) CheckBox optionTwoCheck;
    @ViewInject(R.id.option_three_check) CheckBox optionThreeCheck;
    @ViewInject(R.id.option_four_check) CheckBox optionFourCheck;
    @ViewInject(R.id.max_refund_price_txt) TextView maxRefundText;
    @ViewInject(R.id.choose_refund_certificate_layout) LinearLayout returnCertificateLayout;
    @ViewInject(R.id.submit_button) Button submitButton;

    /**
     * Both start true, so a submit without touching the options sends 2 for both the refund type
     * and the return-goods value.
     */
    private boolean refundAllFlag = true, returnGoodsFlag = true;

    ApplyRefundHelper refundPresenter;

    /**
     * Choosing option one sets a full refund and also forces the return-goods choice to option
     * three, keeping returnGoodsFlag true, and hides the certificate row. Choosing option two
     * clears refundAllFlag and shows that row again.
     */
    private void onAdded(){
        if(optionOneCheck.isChecked()){
            refundAllFlag = true;
            returnGoodsFlag = true;
            optionThreeCheck.setChecked(true);
            optionFourCheck.setChecked(false);
            returnCertificateLayout.setVisibility(View.GONE);
        } else{
            refundAllFlag = false;
            returnCertificateLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uploads one pending image at a time. Each successful upload calls this method again, and
     * applyRefund runs only when no image is left with mIsUploadSuccess false. A failed upload
     * hides the loading and ends the chain without applying.
     */
    final void submitRefund(final String amount){
        // Loading is shown again on every pass of the upload chain; only the failure branch below
        // hides it here.
        getPhotoHelper().showLoading();
        // 逐张上传尚未成功的图片，上传成功后再次提交，全部完成才申请退款
        for(final GridImageAdapterBean bean : imageUploader.getBeans()){
            if(!bean.mIsUploadSuccess){
                imageUploader.uploadBitmap(bean, true, new UploadCompletionHandler() {
                    @Override
                    public void onComplete(String key, ApiResponse respInfo, JSONObject response) {
                        if(respInfo.isSuccess()) {
                            submitRefund(amount);
                        } else {
                            getPhotoHelper().hideLoading();
                            getPhotoHelper().showToast(R.string.dd_upload_store_file_failed);
                        }
                    }
                });
                // Returning right after starting one upload makes uploads run one after another
                // rather than in parallel; the success callback re-enters this method to find the
                // next pending image.
                return;
            }
        }
        // The flags are sent as numbers, with true as 2 and false as 1. For example, option two
        // plus option four gives a refund type of 1 and a return-goods value of 1.
        refundPresenter.applyRefund(orderKey, amount, refundAllFlag ? 2 : 1,
                reasonInput.getText().toString(), imageUploader.getKeys(),
                returnGoodsFlag ? 2 : 1);
    }

    /**
     * Only option three sets returnGoodsFlag; any other state of that checkbox clears it.
     */
    private void updateReturnGoodsFlag(){
        if(optionThreeCheck.isChecked()){
            returnGoodsFlag = true;
        } else{
            returnGoodsFlag = false;
        }
    }

    /**
     * Checks run in order and stop at the first failure, which shows a toast and returns false.
     * For example, amount "50" with orderPrice "30" fails the third check, and "0.00" parses to 0
     * and fails the second.
     */
    private boolean validateRefundInput(String amount){
        if(StringUtils.isEmpty(amount)){
            getPhotoHelper().showToastMessage("请输入退款金额");
        } else if(Float.parseFloat(amount) == 0){
            getPhotoHelper().showToastMessage("退款金额必须大于0");
        } else if(Float.parseFloat(amount) > Float.parseFloat(orderPrice)) {
            getPhotoHelper().showToastMessage("退款金额不能大于订单金额");
        } else if(StringUtils.isEmpty(reasonInput.getText().toString())) {
            getPhotoHelper().showToastMessage("请输入退款原因");
        } else if(imageUploader.getBeans().size() == 0){
            getPhotoHelper().showToastMessage("请上传退款凭证");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Camera and gallery results are passed to the uploader together with their request tag, which
     * adds them to the image grid.
     */
    @Override
    public void onPhotoResult(int tag, Bitmap photo) {imageUploader.onBitmapReady(tag, photo);
    }

    @Override
    public void onGalleryResult(int tag, ArrayList<String> paths, ArrayList<Boolean> isCameraImages) {
        imageUploader.loadBitmapsWithFlags(tag, paths, isCameraImages);
    }

    /**
     * On success an EventTempEntity carrying the toast text is posted before finish(), so a
     * subscriber can show the message after this screen closes.
     */
    @Override
    public void onRefundResult(ApiResult result, boolean succ) {
        if(succ){
            EventTempEntity entity = new EventTempEntity();
            entity.toastMessage = "退款申请已提交";
            EventBus.getDefault().post(entity);
            finish();
        } else {
            getPhotoHelper().showApiError(result, "申请退款失败");
        }
    }

    @Override
    public void onRefundFinished(ApiResult result, boolean succ) {

    }

    /**
     * Options one and two, and options three and four, act as two radio pairs: clicking a row
     * checks its box and unchecks its partner, then the matching flag is refreshed.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.option_one_layout:
                optionOneCheck.setChecked(true);
                optionTwoCheck.setChecked(false);
                onAdded();
                break;
            case R.id.option_two_layout:
                optionTwoCheck.setChecked(true);
                optionOneCheck.setChecked(false);
                onAdded();
                break;
            case R.id.option_three_layout:
                optionThreeCheck.setChecked(true);
                optionFourCheck.setChecked(false);
                updateReturnGoodsFlag();
                break;
            case R.id.option_four_layout:
                optionFourCheck.setChecked(true);
                optionThreeCheck.setChecked(false);
                updateReturnGoodsFlag();
                break;
            // Submitting starts the upload chain only after every validation check has passed.
            case R.id.submit_button:
                String amount = amountInput.getText().toString();
                if(validateRefundInput(amount)){
                    submitRefund(amount);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, so the base class's onCreate runs with
        // this layout already in place.
        setContentView(R.layout.activity_apply_for_refund_layout);
        super.onCreate(savedInstanceState);
        orderKey = getIntent().getStringExtra("order_key");
        orderPrice = getIntent().getStringExtra("apply_price");
        getCommonHelper().titleText.setText(getString(R.string.refunds_title));
        getCommonHelper().showBackButton();
        refundPresenter = new ApplyRefundHelper(this, this);
        // The option rows and the submit button are passed to the helper together with this
        // activity; the helper is created just before this call.
        refundPresenter.setClickListeners(optionOneLayout, optionTwoLayout, optionFourLayout,
                optionThreeLayout, submitButton);
        maxRefundText.setText("最多退还￥:" + orderPrice);
        // The uploader is created with this activity, a value of 0xc, and the same drawable for
        // all four resource arguments.
        imageUploader = new ImageUploader(this, 0xc, R.drawable.ic_add_image_location,
                R.drawable.ic_add_image_location, R.drawable.ic_add_image_location,
                R.drawable.ic_add_image_location);
    }
}

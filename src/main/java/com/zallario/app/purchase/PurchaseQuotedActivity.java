/*
 * Collects a seller's quote for one purchase request and submits it. The quote is made of images,
 * a price, one of two quote types, a description, extra text and a unit from a picker. Pressing
 * submit checks that there are images, that the price is above zero and that the user is verified.
 * Only then does onAdded run. onAdded uploads pending images one at a time, calling itself again
 * after each success, and then submits the quote. On success it looks up the new bid and sends it
 * over IM to the requester. It then shows a dial prompt if a phone number was passed in, or posts
 * CancelParam and closes.
 */
package com.zallario.app.purchase;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.im.android.eventbus.EventBus;

import com.cloudstorage.sdk.http.ApiResponse;
import com.d.a.upload.UploadCompletionHandler;
import com.zallario.R;
import com.zallario.app.me.RegistrActivity;
import com.zallario.param.CancelParam;
import com.zallario.param.CountFlagParam;
import com.zallario.voice.UnitPicker;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.adapter.bean.GridImageAdapterBean;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.jmessage.chat.session.ImSessionHelper;
import com.bellatro.client.android.qiniu.ImageUploader;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;
import com.bellatro.client.android.utils.StatisticsUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class PurchaseQuotedActivity extends AbstractBaseActivity {

    /**
     * Requester uid from the intent, defaulting to 0; loadUserBid sends nothing when it is 0 or
     * -1.
     */
    long userUid;
    long purchaseId;
    /**
     * When non-empty, a successful quote shows the dial dialog before closing instead of closing
     * at once.
     */
    String userPhone;

    private ViewGroup contentContainer;
    private View optionOneView;
    ImageView optionOneIcon;
    TextView optionOneLabel;
    private View optionTwoView;
    ImageView optionTwoIcon;

    TextView optionTwoLabel;
    private EditText descriptionEdit;
    private EditText remarkEdit;
    EditText priceEdit;
    private ScrollView scrollView;
    public TextView submitButton;


    /**
     * Holds the picked image beans. getBeans gates publishing, and getKeys supplies the uploaded
     * keys to submitQuote.
     */
    ImageUploader imageAdapter;

    private boolean isAccessoriesCategory = false;

    /**
     * Stays -1 only until onCreate's performClick on option one sets it to 0; sent to the server
     * as the quote type.
     */
    int quoteType = -1;


    /**
     * Opens the unit picker dialog; it is attached to submitButton, which is bound to the
     * clear_button view.
     */
    private final View.OnClickListener clearClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            quoteInputHelper.showDialog();
        }
    };
    /**
     * Makes the two option views act like a radio pair: the clicked one gets the highlight icon
     * and colour, the other gets the plain icon and opaque black text.
     */
    private final View.OnClickListener optionClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.option_one_view:
                    quoteType = 0;
                    optionOneIcon.setImageResource(R.drawable.device_icon);
                    optionTwoIcon.setImageResource(R.drawable.non_icon);
                    optionOneLabel.setTextColor(getResources().getColor(R.color.text_highlight));
                    optionTwoLabel.setTextColor(0xFF000000);
                    break;
                case R.id.option_two_view:
                    quoteType = 1;
                    optionOneIcon.setImageResource(R.drawable.non_icon);
                    optionTwoIcon.setImageResource(R.drawable.device_icon);
                    optionOneLabel.setTextColor(0xFF000000);
                    optionTwoLabel.setTextColor(getResources().getColor(R.color.text_highlight));
                    break;
            }
            getPhotoHelper().hideKeyboard(priceEdit);
        }
    };
    /**
     * Checks run in a fixed order (images, then price, then verification), so only the first
     * failure is reported.
     */
    private final View.OnClickListener publishClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            String price = priceEdit.getText().toString().trim();
            // Empty text becomes 0.0, which the price check below rejects.
            double mPriceValue = (StringUtils.isNotEmpty(price) ? Double.parseDouble(price) : 0.0);


            if (imageAdapter.getBeans().isEmpty()) {
                getPhotoHelper().showToast(R.string.qiugou_send_publish_error_img_is_empty);
            } else if (mPriceValue <= 0) {
                getPhotoHelper().showToast(R.string.qiugou_send_publish_error_unit_price_is_empty);
            } else if (!getCurrentUser().isVerified()) {
                Intent intent = new Intent(PurchaseQuotedActivity.this, RegistrActivity.class);
                intent.putExtra("extra_fromType", 5);
                startActivityWithAnim(intent);
            } else {
                // Playback is stopped before posting starts.
                if (getMediaHelper().isPlaying()) {
                    getMediaHelper().stop();
                }
                onAdded();
            }
        }

    };
    private EditText extraEdit;
    UnitPicker quoteInputHelper;
    private RadioGroup optionRadioGroup;

    @Override
    public void onPhotoResult(int requestCode, Bitmap photoBitmap) {
        imageAdapter.onBitmapReady(requestCode, photoBitmap);
    }

    @Override
    public void onGalleryResult(int requestCode, ArrayList<String> mImageUrlRemotes,
                                ArrayList<Boolean> mIsGif) {
        // Only the URLs are forwarded; the GIF flags are not used here.
        imageAdapter.loadBitmaps(requestCode, mImageUrlRemotes);
    }

    /**
     * EventBus main-thread handler: a null or disabled param is ignored, and submission starts
     * only when count equals 5.
     */
    public void onEventMainThread(CountFlagParam param) {
        if (param == null || !param.enabled) {
            return;
        }

        if (param.count == 5) {
            onAdded();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.purchase_quoted_activity_layout);
        super.onCreate(savedInstanceState);

        // Missing id extras default to 0; a missing phone leaves userPhone null, which skips the
        // dial dialog.
        userUid = getIntent().getLongExtra("extra_longUserUid", 0);
        purchaseId = getIntent().getLongExtra("extra_intUserPurchaseId", 0);
        userPhone = getIntent().getStringExtra("extra_stringUserPhone");
        isAccessoriesCategory = getIntent().getBooleanExtra("extra_purchase_is_accessories_category", false);

        getCommonHelper().titleText.setText(R.string.title_public_price_info);
        getCommonHelper().showBackButton();

        imageAdapter = new ImageUploader(this, 2);


        findViewById(R.id.submit_new_button).setOnClickListener(publishClickListener);
        priceEdit = (EditText) findViewById(R.id.price_edit);

        optionOneView = findViewById(R.id.option_one_view);
        optionTwoView = findViewById(R.id.option_two_view);
        optionOneIcon = (ImageView) findViewById(R.id.option_one_icon);
        optionTwoIcon = (ImageView) findViewById(R.id.option_two_icon);
        optionOneLabel = (TextView) findViewById(R.id.option_one_label);
        optionTwoLabel = (TextView) findViewById(R.id.option_two_label);

        descriptionEdit = (EditText) findViewById(R.id.description_edit);


        remarkEdit = (EditText) findViewById(R.id.remark_edit);


        contentContainer = (ViewGroup) findViewById(R.id.content_container);
        submitButton = (TextView) findViewById(R.id.clear_button);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        extraEdit = (EditText) findViewById(R.id.extra_edit);
        optionRadioGroup = (RadioGroup) findViewById(R.id.option_radio_group);
        submitButton.setOnClickListener(clearClickListener);
        optionOneView.setOnClickListener(optionClickListener);
        optionTwoView.setOnClickListener(optionClickListener);
        // Must come after the listeners are set so the initial selection runs through
        // optionClickListener and sets quoteType to 0.
        optionOneView.performClick();
        quoteInputHelper = new UnitPicker(this, submitButton, null);

        // The unit picker switches to gram mode only for the accessories category flag from the
        // intent.
        quoteInputHelper.setGramMode(isAccessoriesCategory);

        getPhotoHelper().hideKeyboard(priceEdit);


        // Hide the keyboard while the form is being scrolled
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    getPhotoHelper().hideKeyboard(priceEdit);
                }
                // Returning false leaves the touch unconsumed, so the ScrollView still scrolls.
                return false;
            }
        });
    }

    /**
     * Re-entrant step of the publish flow: each call shows the posting message, then either
     * uploads one pending image or submits the quote.
     */
    final void onAdded() {
        getPhotoHelper().showMessageById(R.string.qiugou_send_posting);

        // Upload the first pending image; its completion calls this method again
        boolean isUploadSuccess = true;
        ArrayList<GridImageAdapterBean> galleryImageAdapterBeans = imageAdapter.getBeans();
        for (int i = 0, size = galleryImageAdapterBeans.size(); i < size; i++) {
            GridImageAdapterBean bean = galleryImageAdapterBeans.get(i);
            if (!bean.mIsUploadSuccess) {
                isUploadSuccess = false;
                // A successful upload calls onAdded again, which rescans the list from the start;
                // a failed one closes the message. The break below keeps only one upload in flight
                // at a time.
                imageAdapter.uploadBitmap(bean, true, new UploadCompletionHandler() {
                    @Override
                    public void onComplete(String key, ApiResponse response, JSONObject jsonObj) {
                        if (response.isSuccess()) {
                            onAdded();
                        } else {
                            getPhotoHelper().dismissProgress();
                            getPhotoHelper().showToast(R.string.dd_upload_store_file_failed);
                        }
                    }
                });
                break;
            }
        }

        // Reached only when every bean reports mIsUploadSuccess.
        if (isUploadSuccess) {
            StatisticsUtils.onEvent(getActivity2(), "v1_Quotation", "v1_15416_报价");
            StatisticsUtils.onEvent(getActivity2(), "v1_TextQuotation", "v1_15416_文字报价");
            String description = descriptionEdit.getText().toString().trim();
            String mPriceText = priceEdit.getText().toString().trim();
            String extra = extraEdit.getText().toString().trim();
            // Sends the price as the trimmed text rather than the parsed double. The unit comes
            // from the picker, and the image keys are collected after all uploads.
            getUserService().submitQuote(purchaseId, 0L, imageAdapter.getKeys(), null, 0, mPriceText, quoteType, description, quoteInputHelper.getUnit(), extra, new DelegatingCallback() {

                // Filled from the submit response; it stays 0 if the field is missing, which makes
                // loadUserBid return early.
                long userBidId = 0;

                // Runs on the main thread after a successful quote
                @Override
                public void run() {
                    if (StringUtils.isNotEmpty(userPhone)) {
                        // The dialog cannot be dismissed by back or an outside touch. Both buttons
                        // post CancelParam and finish, and the negative button also dials
                        // userPhone first.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity2());
                        builder.setMessage(R.string.user_quote_dial_confirm);
                        builder.setCancelable(false);
                        builder.setPositiveButton(R.string.confirm_known, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();

                                EventBus.getDefault().post(new CancelParam());
                                finish();
                            }
                        });
                        builder.setNegativeButton(R.string.zxing_button_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getPhotoHelper().dial(userPhone);
                                EventBus.getDefault().post(new CancelParam());
                                finish();
                            }
                        });
                        AlertDialog show = builder.show();
                        show.setCanceledOnTouchOutside(false);
                    } else {
                        EventBus.getDefault().post(new CancelParam());
                        finish();
                    }
                }

                @Override
                public void onFinish(Object requestResult, RequestParams requestParams) {
                    handleBidResponse((ApiResult) requestResult, requestParams);
                }

                public void handleBidResponse(ApiResult requestResult, RequestParams requestParams) {
                    // The posting progress is closed whether the call succeeded or failed.
                    getPhotoHelper().dismissProgress();
                    if (requestResult.isSuccess()) {
                        userBidId = JSONUtils.getLong(requestResult.data, "userBidId", 0);
                        getPhotoHelper().showToast(R.string.purchase_quote_success);

                        // Started before run is posted, so the bid lookup and the closing of this
                        // screen proceed independently.
                        loadUserBid();

                        // This callback doubles as a Runnable; posting it to mHandler schedules
                        // run.
                        mHandler.post(this);

                    } else {
                        getPhotoHelper().showApiError(requestResult, R.string.purchase_quote_fail);
                    }
                }

                private void loadUserBid() {

                    // Needs both a real recipient uid and the new bid id; 0 and -1 are treated as
                    // absent for each.
                    if (userUid == 0 || userUid == -1 || userBidId == 0 || userBidId == -1) {
                        return;
                    }

                    getUserService().getUserBidList(purchaseId, userBidId, new DelegatingCallback() {
                        @Override
                        public void onFinish(Object requestResult, RequestParams requestParams) throws JSONException {
                            sendBidMessage((ApiResult) requestResult, requestParams);
                        }

                        public void sendBidMessage(ApiResult requestResult, RequestParams requestParams) throws JSONException {
                            // obj stays null if the request fails or no entry in userBidList
                            // matches, so nothing is sent.
                            JSONObject obj = null;
                            if (requestResult.isSuccess()) {
                                JSONArray arr = JSONUtils.getJSONArray(requestResult.data, "userBidList", JSONUtils.EMPTY_JSONARRAY);
                                if (JSONUtils.isNotEmpty(arr)) {
                                    for (int i = 0, len = arr.length(); i < len; i++) {
                                        JSONObject jobj = arr.optJSONObject(i);
                                        // Entries without a userBidId read as 0 and cannot match,
                                        // because the guard above excludes 0.
                                        if (userBidId == JSONUtils.getLong(jobj, "userBidId", 0)) {
                                            obj = jobj;
                                            break;
                                        }
                                    }
                                }
                            }
                            // Adds the current user's account and name and the stall's title, area
                            // and address to the matched bid, then sends it through
                            // ImSessionHelper to userUid.
                            if (JSONUtils.isNotEmpty(obj)) {
                                obj.put("contactMobile", getCurrentUser().userAccount);
                                obj.put("storerName", getCurrentUser().name);
                                obj.put("storeTitle", getStalls().storeTitle);
                                obj.put("storeAreaID", getStalls().areaID);
                                obj.put("storeAddress", getStalls().storeAddress);
                                ImSessionHelper.sendBidInterest(null, obj, userUid, 0);
                            }
                        }
                    });
                }

                @Override
                public void onError(Exception ex) {
                    // Network or parse failures go to the shared exception handler; no dialog is
                    // shown and the screen stays open.
                    getPhotoHelper().handleException(ex);
                }


            });


        }

    }


}

/*
 * Quote form for one purchase request. It reads the purchase id, the user's phone and an
 * accessories-category flag from the intent. The form holds a voice or text description from the
 * release helper, a price, a remark, a category (free text for accessories, otherwise a radio
 * choice) and images held by an ImageUploader. Tapping the header's right text calls
 * clearNotifications, which moves the submission forward one stage per call. It uploads a pending
 * voice recording first, then the first image not yet uploaded, and only when neither remains does
 * it record statistics and submit the quote. Each upload starts with a callback object holding
 * this activity, and the method returns after starting it.
 */
package com.zallario.app.purchase;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zallario.R;
import com.zallario.widget.MyVoiceRecodeScrollView;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.adapter.bean.GridImageAdapterBean;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.qiniu.ImageUploader;
import com.bellatro.client.android.utils.StatisticsUtils;

import java.util.ArrayList;

/**
 * 我要报价Activity
 */
public class QuotePurchaseActivity extends AbstractBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.ac_quote_purchase);
        super.onCreate(savedInstanceState);

        Intent myIntent = getIntent();
        // Defaults to 0 when the intent has no purchase id.
        purchaseId = myIntent.getLongExtra("extra_intUserPurchaseId", 0L);
        userPhone = myIntent.getStringExtra("extra_stringUserPhone");
        isAccessoriesCategory = myIntent.getBooleanExtra("extra_purchase_is_accessories_category", false);

        // The header's right button starts the submission sequence in clearNotifications.
        getCommonHelper().showRightText(R.string.quote_purchase, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearNotifications();
            }
        });

        imageUploader = new ImageUploader(this, 2);

        getReleaseHelper().init((ViewGroup) findViewById(R.id.release_voice_parent_layout));
        getReleaseHelper().titleText.setText(R.string.desc_purchase_pro_description);
        getReleaseHelper().msgContent.setHint(R.string.desc_purchase_pro_description_hint);
        getReleaseHelper().tipsButton.setOnClickListener(voiceClickListener);
        getReleaseHelper().tipsButton.setText(R.string.desc_quote_short_tips);

        priceInput = (EditText) findViewById(R.id.input_purchase_quote_price);
        voiceModeTab = findViewById(R.id.button_quote_voice_describe);
        textModeTab = findViewById(R.id.button_quote_text_describe);

        voiceModeIcon = (ImageView) findViewById(R.id.icon_quote_voice_describe);
        textModeIcon = (ImageView) findViewById(R.id.icon_quote_text_describe);

        voiceModeLabel = (TextView) findViewById(R.id.textview_quote_voice_describe);
        textModeLabel = (TextView) findViewById(R.id.textview_quote_text_describe);

        accessoriesInput = (EditText) findViewById(R.id.input_purchase_quote_category);
        accessoriesContainer = (ViewGroup) findViewById(R.id.layout_purchase_quote_category);

        voiceScrollView = (MyVoiceRecodeScrollView) findViewById(R.id.layout_voice_text_group);
        
        remarkInput = (EditText) findViewById(R.id.input_purchase_quote_remark);
        categoryGroup = (RadioGroup) findViewById(R.id.radio_group_purchase_quote_industry);

        voiceModeTab.setOnClickListener(tabClickListener);
        textModeTab.setOnClickListener(tabClickListener);
        // This simulated click lets the tab listener apply the voice-mode state when the screen
        // opens.
        voiceModeTab.performClick();

        // Accessories quotes take a typed category; every other quote picks one from the radio
        // group.
        if (isAccessoriesCategory) {
            accessoriesInput.setVisibility(View.VISIBLE);
            accessoriesContainer.setVisibility(View.VISIBLE);
            categoryGroup.setVisibility(View.GONE);
        } else {
            accessoriesInput.setVisibility(View.GONE);
            accessoriesContainer.setVisibility(View.GONE);
            categoryGroup.setVisibility(View.VISIBLE);
        }
        
        // Passes the release helper's record icon to the scroll view as its intercept view, and
        // touches on the scroll view go to QuoteScrollTouchListener.
        voiceScrollView.setInterceptView(getReleaseHelper().recordIcon);
        voiceScrollView.setOnTouchListener(new QuoteScrollTouchListener(this));
    }

    @Override
    public void onGalleryResult(int resultCode, ArrayList<String> result, ArrayList<Boolean> artworks) {
        // Gallery picks and camera shots both go to the image uploader, which supplies the beans
        // checked during submission.
        imageUploader.loadBitmaps(resultCode, result);
    }

    @Override
    public void onPhotoResult(int resultCode, Bitmap result) {
        imageUploader.onBitmapReady(resultCode, result);
    }

    final void clearNotifications() {
        // This message is shown on every call, before any upload or validation step.
        getPhotoHelper().showMessageById(R.string.prompt_tip2);

        // Voice is uploaded first only when quoteType is 0, a voice and a recording exist, and the
        // upload has not finished. For example, quoteType 0 with a recording not yet uploaded
        // takes the else branch. Any other combination, including the initial quoteType of -1,
        // goes straight to the image step.
        if (quoteType != 0 || !getReleaseHelper().hasVoice() || getReleaseHelper().uploadFinished
                || !getReleaseHelper().hasRecord) {

            ArrayList adapterBeans = imageUploader.getBeans();

            // flag stays true only if every bean is already uploaded. At the first bean that is
            // not, its upload starts and the loop stops, so images go up one per call. An empty
            // list leaves flag true and goes straight to submission.
            boolean flag = true;
            for (int i = 0; i < adapterBeans.size(); i++) {
                GridImageAdapterBean bean = (GridImageAdapterBean) adapterBeans.get(i);
                if (!bean.mIsUploadSuccess) {

                    imageUploader.uploadBitmap(bean, true, new QuoteImageUploadCallback(this));

                    flag = false;
                    break;
                }
            }

            if (flag) {
                // 报价统计
                StatisticsUtils.onEvent(getActivity2(), "v1_Quotation", "v1_15416_报价");
                boolean isVoice = getReleaseHelper().hasVoice();
                if (isVoice) {
                    StatisticsUtils.onEvent(getActivity2(), "v1_VoiceQuotation", "v1_15416_语音报价");
                } else {
                    StatisticsUtils.onEvent(getActivity2(), "v1_TextQuotation", "v1_15416_文字报价");
                }

                // The voice and text fields are exclusive. A voice quote sends remoteUrl and
                // elapsedSeconds with empty text, and a text quote sends its description with an
                // empty URL and length 0.
                String voiceUrl = isVoice ? getReleaseHelper().remoteUrl : "";
                int voiceLength = isVoice ? getReleaseHelper().elapsedSeconds : 0;
                String textDescription = isVoice ? "" : getReleaseHelper().getTextDescription();

                String price = priceInput.getText().toString().trim();
                String remark = remarkInput.getText().toString().trim();

                if (isAccessoriesCategory) {
                    category = accessoriesInput.getText().toString().trim();
                    // A blank accessories category shows a toast and returns before submitting;
                    // uploads already done remain done.
                    if (StringUtils.isEmpty(category)) {
                        Toast.makeText(getApplicationContext(), R.string.desc_pls_check_your_purchase_category, Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                } else {
                    // A radio button must be checked here, since the checked button's text is read
                    // without a check.
                    int checkedId = categoryGroup.getCheckedRadioButtonId();
                    RadioButton radioButton = (RadioButton) findViewById(checkedId);
                    category = radioButton.getText().toString();
                }

                // The uploader's keys stand for the images that the loop above has confirmed as
                // uploaded.
                getUserService().submitQuote(purchaseId, imageUploader.getKeys(),
                        voiceUrl, voiceLength, price, quoteType, textDescription, category, remark, new QuoteSubmitCallback(
                                this));
            }
        } else {
            // 同步报价信息
            getReleaseHelper().upload(true, new QuoteVoiceSyncCallback(this));
        }
    }

    /**
     * Starts at -1, which never equals 0, so the voice-upload branch is skipped until the tab
     * listener sets a mode.
     */
    int quoteType = -1;// 报价方式

    private final View.OnClickListener tabClickListener = new QuoteTabClickListener(this);

    private final View.OnClickListener voiceClickListener = new QuoteVoiceClickListener(this);
    // 是否是配件类目
    private boolean isAccessoriesCategory = false;
    private long purchaseId;
    String userPhone;
    EditText priceInput;
    private View voiceModeTab;
    private View textModeTab;
    ImageView voiceModeIcon;
    TextView voiceModeLabel;
    ImageView textModeIcon;
    TextView textModeLabel;
    private EditText accessoriesInput;
    private ViewGroup accessoriesContainer;
    private MyVoiceRecodeScrollView voiceScrollView;
    private EditText remarkInput;
    private RadioGroup categoryGroup;

    /**
     * Assigned during submission from either the typed text or the checked radio button.
     */
    private String category;
    ImageUploader imageUploader;

}

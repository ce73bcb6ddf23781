/*
 * Collects an evaluation made of a tag picked from six buttons, a star rating and a comment, and
 * submits it for either a purchase or a bid. A tag button click stores that button's tag value,
 * draws all six in the highlight style, then resets the clicked one to the restore style. Submit
 * needs a positive tag value or a non-empty comment, then at least one whole star, before
 * submitEvaluation calls the user service. The shared submitCallback shows the result and, on
 * success, posts a CheckParam and closes the screen. Either purchase or bidProduct must be set
 * before submit, since a null purchase falls through to bidProduct.
 */
package com.zallario.app.me;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import cn.jpush.im.android.eventbus.EventBus;

import com.zallario.R;
import com.zallario.adapter.bean.BidProductAdapterBean;
import com.zallario.adapter.bean.PurchaseAdapterBean;
import com.zallario.param.CheckParam;
import com.bellatro.android.util.DisplayUtil;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

public class AbstractEvaluationActivity extends AbstractBaseActivity {

    /**
     * Tag value of the last clicked rating button; 0 means none chosen, which submit treats as
     * missing.
     */
    public int             tagValue       = 0;
    /**
     * Whole stars read from ratingBar at submit; e.g. 3.5 stars becomes 3 through the int cast.
     */
    public int             rating;
    public String          comment;
    public PurchaseAdapterBean   purchase;
    public BidProductAdapterBean bidProduct;

    public Button          ratingButton1;
    public Button          ratingButton2;
    public Button          ratingButton3;
    public Button          ratingButton4;
    public Button          ratingButton5;
    public Button          ratingButton6;
    
    public RatingBar       ratingBar;
    public EditText        commentInput;

    public long            relatedUserId;
    public long            relatedId;

    /**
     * Vertical button padding in pixels, set in onCreate and reapplied after each background
     * change, since a new background drawable can change a view's padding.
     */
    private int            padding;

    OnClickListener ratingClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int resId = v.getId();
            // Every rating button must carry an Integer tag under R.id.column1. A missing tag
            // fails the unboxing.
            tagValue = (Integer) v.getTag(R.id.column1);
            // All six are highlighted first, then the switch resets only the clicked one, so after
            // a click just that button shows the restore style; an id outside the six leaves all
            // highlighted.
            highlightAllButtons();

            switch (resId) {
                case R.id.btn_rating_1:
                    resetButton(ratingButton1);
                    break;

                case R.id.btn_rating_2:
                    resetButton(ratingButton2);

                    break;

                case R.id.btn_rating_3:
                    resetButton(ratingButton3);
                    break;

                case R.id.btn_rating_4:
                    resetButton(ratingButton4);
                    break;

                case R.id.btn_rating_5:
                    resetButton(ratingButton5);
                    break;

                case R.id.btn_rating_6:
                    resetButton(ratingButton6);
                    break;

                default:
                    break;
            }
        }
    };

    OnClickListener submitClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            comment = commentInput.getText().toString().trim();
           
            // Blocks only when both parts are missing; the comment is trimmed, so e.g. tagValue 0
            // with a comment of spaces fails, while tagValue 0 with "ok" passes to the rating
            // check.
            if (tagValue <= 0 && StringUtils.isEmpty(comment)) {
                Toast.makeText(getApplicationContext(), R.string.check_all_error, Toast.LENGTH_SHORT).show();
            } else {
                // Truncating the float means anything under one full star fails the check below.
                rating = (int) ratingBar.getRating();
                if (rating <= 0) {
                    Toast.makeText(getApplicationContext(), R.string.check_rating_error, Toast.LENGTH_SHORT).show();
                } else {
                    submitEvaluation();
                }
            }
        }
    };

    DelegatingCallback<ApiResult> submitCallback = new DelegatingCallback<ApiResult>() {

        @Override
        public void onFinish(ApiResult result, RequestParams params) {
            // Progress from submitEvaluation is dismissed only on this path; onError goes to
            // handleException.
            getPhotoHelper().dismissProgress();

            if (result.isSuccess()) {
                getPhotoHelper().showToast(R.string.text_thanks_for_evaluation);

                // Posted on the default EventBus only when the submit succeeded.
                EventBus.getDefault().post(new CheckParam());

                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        finish();
                    }
                });
            }else{
                getPhotoHelper().showToast(R.string.error_throw_order);
            }
        }

        @Override
        public void onError(Exception e) {
            getPhotoHelper().handleException(e);
        }
    };

    public void submitEvaluation() {

        // Shows progress before the request; submitCallback dismisses it when the result arrives.
        getPhotoHelper().showMessageById(R.string.default_post_data);

        // A non-null purchase is evaluated with its userPurchaseId and relatedId; otherwise
        // bidProduct is used, and the bid call takes no relatedId.
        if (purchase != null) {
            getUserService().evaluatePurchase(purchase.userPurchaseId, relatedId, tagValue, rating, comment, submitCallback);
        } else {
            getUserService().evaluateBid(bidProduct.userBidId, tagValue, rating, comment, submitCallback);
        }
    }

    public void highlightAllButtons() {
        highlightButton(ratingButton1);
        highlightButton(ratingButton2);
        highlightButton(ratingButton3);
        highlightButton(ratingButton4);
        highlightButton(ratingButton5);
        highlightButton(ratingButton6);
    }

    public void highlightButton(Button button) {
        button.setBackgroundResource(R.drawable.ddbuy_header_btn__bg_mask);
        // Highlight and reset differ only in background drawable and text colour; both keep the
        // same padding.
        button.setTextColor(getResources().getColor(R.color.ddbuy_text_orange));
        button.setPadding(0, padding, 0, padding);
    }

    public void resetButton(Button button) {
        button.setBackgroundResource(R.drawable.ddbuy_header_btn_bg_restore);
        button.setTextColor(getResources().getColor(R.color.ddbuy_text_black));
        button.setPadding(0, padding, 0, padding);
    }

    @Override
    public void finish() {
        // Hides the soft keyboard of the focused view before closing; with no focused view it is
        // left alone.
        View view = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts 8 dp to pixels once with the screen density, for both button styles.
        padding = DisplayUtil.dip2px(8.0F, metrics.density);

        getCommonHelper().titleText.setText(R.string.evaluation);
        getCommonHelper().showBackButton();

        // These lookups assume super.onCreate set a layout with all these ids; a missing button
        // fails with NullPointerException at its setOnClickListener below.
        ratingButton1 = (Button) findViewById(R.id.btn_rating_1);
        ratingButton2 = (Button) findViewById(R.id.btn_rating_2);
        ratingButton3 = (Button) findViewById(R.id.btn_rating_3);
        ratingButton4 = (Button) findViewById(R.id.btn_rating_4);
        ratingButton5 = (Button) findViewById(R.id.btn_rating_5);
        ratingButton6 = (Button) findViewById(R.id.btn_rating_6);
        ratingBar = (RatingBar) findViewById(R.id.ratingbar_rating);
        commentInput = (EditText) findViewById(R.id.et_comments);

        ratingButton1.setOnClickListener(ratingClickListener);
        ratingButton2.setOnClickListener(ratingClickListener);
        ratingButton3.setOnClickListener(ratingClickListener);
        ratingButton4.setOnClickListener(ratingClickListener);
        ratingButton5.setOnClickListener(ratingClickListener);
        ratingButton6.setOnClickListener(ratingClickListener);

        findViewById(R.id.btn_submit).setOnClickListener(submitClickListener);
    }

}

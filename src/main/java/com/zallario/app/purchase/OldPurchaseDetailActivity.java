/*
 * Shows the detail of one purchase request, optionally with a bid on it, and offers call, chat,
 * evaluate and re-release actions. onCreate reads the purchase bean, view type and flags from the
 * launching Intent, then binds the views. What happens next depends on the view type. Type 1 wires
 * chat and fetches the bid list, type 4 fetches the purchase detail, and any other type runs
 * refreshViewRunnable at once. The callbacks and listener objects each take this activity. Request
 * 229 results are passed back to the caller. A non-null CheckParam marks the bid as evaluated.
 */
package com.zallario.app.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zallario.R;
import com.zallario.adapter.bean.BidProductAdapterBean;
import com.zallario.adapter.bean.PurchaseAdapterBean;
import com.zallario.app.me.EvaluationBuyerActivity;
import com.zallario.app.release.AgainReleaseDemandActivity;
import com.zallario.param.CheckParam;
import com.zallario.voice.BannerGallery;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractBaseActivity;
import com.bellatro.client.android.utils.StatisticsUtils;

/**
 * 求购详情
 */
public class OldPurchaseDetailActivity extends AbstractBaseActivity {

    /**
     * Both flags come from Intent extras in onCreate and default to off.
     */
    boolean isAgainRelease = false;
    /**
     * Chooses the button wiring, the close behaviour and which loader onCreate starts.
     */
    int viewType = 0;

    private ImageView actionImage;
    PurchaseAdapterBean purchaseBean;
    /**
     * Bid shown with the purchase; callSeller reads its feedback time, and onEventMainThread
     * stamps that time when the bid is present.
     */
    BidProductAdapterBean bidBean;
    ViewGroup bidPriceLayout;
    ViewGroup bidDetailLayout;
    ViewGroup productInfoLayout;
    TextView bidPriceText;
    TextView productDescText;
    TextView productPriceText;
    TextView productUnitText;
    TextView supplyTypeText;
    TextView createTimeText;
    TextView bidDescText;
    TextView bidVoiceDurationText;
    NetworkImageView productImage;
    View bidVoiceLayout;
    View contentView;
    View voiceLayout;
    ViewGroup quantityLayout;
    ViewGroup areaLayout;
    ViewGroup productRowLayout;
    TextView descriptionText;
    TextView updateTimeText;
    TextView categoryText;
    TextView voiceDurationText;
    TextView quantityText;
    TextView areaText;
    TextView storeTitleText;

    Button actionButton;
    Button callButton;
    Button evaluateButton;
    
    private final View.OnClickListener callOrEvaluateListener = new PurchaseActionClickListener(this);
    
    private final View.OnClickListener evaluateListener = new EvaluateBuyerClickListener(this);

    /**
     * A purchase with status 0 is first moved to status 1 (with its old status passed along and no
     * callback) and flagged for the next screen. The result arrives as request 229, which
     * onActivityResult forwards to this activity's caller.
     */
    final void startAgainRelease() {
        Intent intent = new Intent(this, AgainReleaseDemandActivity.class);
        if(purchaseBean.status==0){
            getUserService().updatePurchaseStatus(purchaseBean.userPurchaseId, 1, purchaseBean.status, null);
            intent.putExtra("extra_is_before_purchasing", true);
        }
        intent.putExtra("extra_beanUserPurchaseInfo", purchaseBean);
        startActivityForResult(intent, 229);
    }

    /**
     * If the bid has no feedback time yet, the buyer evaluation screen is started. The dialer for
     * contactMobile is then opened in either case, with a second statistics event logged first.
     */
    final void callSeller() {
        StatisticsUtils.onEvent(getActivity2(), "v1_SellersCall", "v1_15416_\u5356\u5bb6\u62e8\u6253\u7535\u8bdd");
        if (purchaseBean != null && StringUtils.isEmpty(bidBean.purchaseFeedBackDT)) {
            Intent intent = new Intent(this, EvaluationBuyerActivity.class);
            intent.putExtra("extra_beanPurchase", purchaseBean);
            intent.putExtra("extra_LongUserBidId", purchaseBean.userBidId);
            startActivity(intent);
        }
        
        StatisticsUtils.onEvent(getActivity2(), "v1_Myofferphonecall", "v1_16404_\u6211\u7684\u62a5\u4ef7\u6253\u7535\u8bdd");
        getPhotoHelper().dialNumber(purchaseBean.contactMobile);
    }

    /**
     * Used for view type 1: shows loading and requests the bids for this purchase and bid id, with
     * BidDetailCallback receiving the result.
     */
    public void onAdded() {
        getPhotoHelper().showLoading();
        getUserService().getUserBidList(purchaseBean.userPurchaseId, purchaseBean.userBidId,
                new BidDetailCallback(this));

    }

    /**
     * Used for view type 4: shows loading and fetches the purchase by its id through
     * PurchaseDetailCallback.
     */
    public void loadPurchaseDetail() {
        getPhotoHelper().showLoading();
        getUserService().getPurchaseDetail(purchaseBean.userPurchaseId, new PurchaseDetailCallback(this));
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Requests 227 and 226 get no handling here. A RESULT_OK from 228 just closes the screen,
    	// while one from 229 also passes data back to the caller.
    	if (requestCode != 227 && requestCode != 226) {
    	    if(requestCode==228&&resultCode==RESULT_OK){
                finish();
            }else if(requestCode==229&&resultCode==RESULT_OK){
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, as in the list activity.
        super.setContentView(R.layout.app_bid_detail_activity);
        super.onCreate(savedInstanceState);

        // Callers must supply this extra: the button wiring and both loaders read fields from it.
        purchaseBean = (PurchaseAdapterBean)getIntent().getSerializableExtra(
                        "extra_beanUserPurchaseInfo");
        viewType = getIntent().getIntExtra("extra_viewType", 0);
        isAgainRelease = getIntent().getBooleanExtra("extraIsAgainRelease", false);
        // The field initializer for isExpired has already run during construction, so this Intent
        // value is the one that remains.
        isExpired = getIntent().getBooleanExtra("extra_is_expired", false);

        mSettingsHelper = new BannerGallery(this, findViewById(R.id.shop_photo_wrapper));

        contentView = findViewById(R.id.detail_content);
        actionImage = (ImageView) findViewById(R.id.img_goto_tab);
        categoryText = (TextView) findViewById(R.id.tv_category);
        updateTimeText = (TextView) findViewById(R.id.tv_end_date);
        descriptionText = (TextView) findViewById(R.id.tv_demand_desc);
        quantityText = (TextView) findViewById(R.id.tv_quantity);
        quantityLayout = (ViewGroup) findViewById(R.id.layout_quantity);
        voiceLayout = findViewById(R.id.layout_voice);
        voiceDurationText = (TextView) findViewById(R.id.tv_voice_duration);
        areaText = (TextView) findViewById(R.id.tv_purchase_area);
        areaLayout = (ViewGroup) findViewById(R.id.area_row_layout);
        storeTitleText = (TextView) findViewById(R.id.tv_store_title);
        productRowLayout = (ViewGroup) findViewById(R.id.product_row_layout);
        bidPriceText = (TextView) findViewById(R.id.tv_price_value);
        productImage = (NetworkImageView) findViewById(R.id.img_product);
        bidPriceLayout = (ViewGroup) findViewById(R.id.bid_price_layout);
        bidDetailLayout = (ViewGroup) findViewById(R.id.bid_detail_layout);
        productInfoLayout = (ViewGroup) findViewById(R.id.product_info_layout);
        productDescText = (TextView) findViewById(R.id.tv_product_desc);
        productPriceText = (TextView) findViewById(R.id.tv_product_price);
        productUnitText = (TextView) findViewById(R.id.tv_product_unit);
        // the bid's voice views reuse the purchase voice ids inside their own container
        View bidVoiceContainer = findViewById(R.id.bid_voice_layout);
        bidVoiceLayout = bidVoiceContainer.findViewById(R.id.layout_voice);
        bidVoiceDurationText = (TextView) bidVoiceContainer.findViewById(R.id.tv_voice_duration);
        createTimeText = (TextView) findViewById(R.id.create_time_label);
        bidDescText = (TextView) findViewById(R.id.bid_desc_label);
        
        supplyTypeText = (TextView) findViewById(R.id.supply_type_label);
        actionButton = (Button) findViewById(R.id.btn_tab1);
        callButton = (Button) findViewById(R.id.check_buyer_button);
        evaluateButton = (Button) findViewById(R.id.evaluate_button);
        // In type 1 the action button opens chat and carries the seller's user id and mobile as
        // view tags. In other types the action and evaluate buttons share the call/evaluate
        // listener.
        if (viewType == 1) {
        	actionButton.setTag(R.id.tag_uid, Long.valueOf(purchaseBean.userId));
        	actionButton.setTag(R.id.extra_mobile, purchaseBean.contactMobile);
            actionButton.setOnClickListener(getChatHelper().openChatListener);
            evaluateButton.setOnClickListener(evaluateListener);
        } else {
            actionButton.setOnClickListener(callOrEvaluateListener);
            evaluateButton.setOnClickListener(callOrEvaluateListener);
        }
        callButton.setOnClickListener(callOrEvaluateListener);
        // Only type 2 closes through closeClickListener; other types use the common back listener.
        if (viewType == 2) {
            actionImage.setOnClickListener(closeClickListener);
        } else {
            actionImage.setOnClickListener(getCommonHelper().leftClickListener);
        }

        if (viewType == 1) {
            onAdded();
        } else if (viewType == 4) {
            loadPurchaseDetail();
        } else {
            // Runs synchronously on the main thread, filling the views from the bean passed in the
            // Intent without a network request.
            refreshViewRunnable.run();
        }
    }
    
    View.OnClickListener closeClickListener = new CloseDetailClickListener(this);

    boolean isExpired = false;

    final Runnable refreshViewRunnable = new RefreshDetailViewTask(this);

    /**
     * Stamping the current time makes the feedback time non-empty, so a later callSeller skips the
     * evaluation screen. The evaluate button is then disabled and relabelled as evaluated.
     */
    public void onEventMainThread(CheckParam cp) {
        if (cp != null) {
            if (bidBean != null)
                bidBean.purchaseFeedBackDT = String.valueOf(System.currentTimeMillis());
            evaluateButton.setText(R.string.title_button_evaluated);
            evaluateButton.setEnabled(false);
        }
    }
}

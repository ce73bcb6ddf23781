/*
 * Shows one purchase demand: a list header with image, category, voice or text description and
 * audit result, and the bids on it as list rows below. onCreate reads the purchase id and expired
 * flag from the intent, builds the header and attaches a BidProductAdapter. doLoad fetches the
 * detail, keeps it in the shared purchase field and posts two runnables that redraw the header and
 * refill the adapter. The edit, refresh and detail buttons start child screens with request code
 * 229, and a RESULT_OK reply from any of them closes this screen. finish always reports RESULT_OK
 * with the id and the last known status.
 */
package com.zallario.app.release;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallario.R;
import com.zallario.adapter.BidProductAdapter;
import com.zallario.adapter.bean.BidProductAdapterBean;
import com.zallario.adapter.bean.PurchaseAdapterBean;
import com.zallario.app.me.EvaluationSellerActivity;
import com.zallario.app.purchase.PurchaseDetailActivity;
import com.zallario.entity.MsgBean;
import com.zallario.param.CheckParam;
import com.zallario.voice.ImageUrlUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.NumberUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractListActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;
import com.bellatro.client.android.utils.StatisticsUtils;

/**
 * 需求详情
 */
public class DemandDetailActivity extends AbstractListActivity
{
    private int offset = 0;

    /**
     * Read from the intent in onCreate, with 0 as the default. Sent with both service calls, used
     * as the message-centre key and returned in finish.
     */
    private long purchaseId;

    /**
     * Null until a successful response carries non-empty data. The refresh listener and
     * requestDetail also change fields on it in place.
     */
    PurchaseAdapterBean purchase;
    /**
     * Set by callListener from the tapped view's tag. setDialogBidInfo does nothing while it is
     * null.
     */
    public BidProductAdapterBean selectedBid;

    BidProductAdapter bidAdapter;

    SimpleDraweeView productImage;

    TextView categoryView;
    TextView descView;
    TextView voiceTimeView;
    ViewGroup voiceView;
    private ViewGroup bottomContainer;

    /**
     * Shown by updateViewRunnable only when the purchase's bid list is null or empty.
     */
    TextView emptyView5;
    private TextView editButton;
    private TextView refreshButton;

    TextView auditResultView;
    Button retryButton;
    ViewGroup auditContainer;
    ImageView auditIcon;

    /**
     * Starts from the intent extra, is passed on to PurchaseDetailActivity, and is cleared after a
     * successful removeAction.
     */
    boolean expired;

    /**
     * Keeps doLoad's flag for the asynchronous callback, so refreshRunnable knows whether to clear
     * the adapter first.
     */
    boolean refreshing;

    private ImageView placeholderImage;

    /**
     * A missing or blank mobile tag becomes "" after trim, and then nothing happens. When the bid
     * has no feedback date, the evaluation screen is started and dialing still follows, so both
     * screens are launched.
     */
    private View.OnClickListener callListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            selectedBid = (BidProductAdapterBean)v.getTag(R.id.tag_bid_product);
            String phoneNumber = StringUtils.getString(v.getTag(R.id.tag_mobile), "").trim();
            if(StringUtils.isNotEmpty(phoneNumber)){
                // 打电话前先判断当前的商品方是否已经评价，若没有的话，直接到评价页面
                if(selectedBid != null && StringUtils.isEmpty(selectedBid.bidFeedBackDT)){
                    Intent intent = new Intent(DemandDetailActivity.this, EvaluationSellerActivity.class);
                    intent.putExtra("extra_beanBidProduct", selectedBid);
                    intent.putExtra("extra_LongBidUserId", selectedBid.userId);
                    startActivity(intent);
                }
                StatisticsUtils.onEvent(getActivity2(), "v1_Mypurchasephonecall", "v1_16404_\u6211\u7684\u91c7\u8d2d\u6253\u7535\u8bdd");
                getPhotoHelper().dialNumber(phoneNumber);
            }
        }
    };

    /**
     * The header added in onCreate takes position 0, and getItemAtPosition returns null for a
     * header added without data, so the null check makes header taps do nothing.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            BidProductAdapterBean bidBean = (BidProductAdapterBean) parent.getItemAtPosition(position);
            if(bidBean != null){
                Intent intent = new Intent(DemandDetailActivity.this, BidProductDetailActivity.class);
                intent.putExtra("extra_beanBidProductDetail", bidBean);
                startActivity(intent);
            }
        }
    };

    private final View.OnClickListener againReleaseListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(DemandDetailActivity.this, AgainReleaseDemandActivity.class);
            intent.putExtra("extra_beanUserPurchaseInfo", purchase);
            startActivityForResult(intent, 229);
        }
    };

    /**
     * The id is zeroed on the shared purchase object itself, so later taps that read
     * userPurchaseId, such as detailListener, send 0 as well.
     */
    private final View.OnClickListener refreshListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            StatisticsUtils.onEvent(getActivity2(), "v1_PurchaseRefresh", "v1_151203_\u91c7\u8d2d\u518d\u6b21\u53d1\u5e03");
            Intent intent = new Intent(DemandDetailActivity.this, AgainReleaseDemandActivity.class);
            purchase.userPurchaseId = 0;
            intent.putExtra("extra_beanUserPurchaseInfo", purchase);
            intent.putExtra("extra_is_againRelease", true);
            startActivityForResult(intent, 229);
        }
    };

    private final View.OnClickListener retryListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            requestDetail();
        }
    };

    /**
     * Does nothing until a purchase has loaded. The button it is bound to lives in the header and
     * is separate from retryButton.
     */
    private final View.OnClickListener detailListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            if(purchase != null){
                Intent intent = new Intent(DemandDetailActivity.this, PurchaseDetailActivity.class);
                intent.putExtra("extra_purchaseId", purchase.userPurchaseId);
                intent.putExtra("extra_viewType", 3);
                intent.putExtra("extra_is_expired", expired);
                startActivityForResult(intent, 229);
            }
        }
    };
    
    private final View.OnClickListener evaluateListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            BidProductAdapterBean bidBean = (BidProductAdapterBean)v.getTag(R.id.tag_bid_product);
            Intent intent = new Intent(DemandDetailActivity.this, EvaluationSellerActivity.class);
            intent.putExtra("extra_beanBidProduct", bidBean);
            intent.putExtra("extra_LongBidUserId", bidBean.userId);
            startActivity(intent);
        }
    };

    /**
     * Returns false to the base list activity, because the empty state is shown by emptyView5
     * inside the header instead.
     */
    @Override
    protected boolean isEmptyCheckEnabled()
    {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A child started with 229 that returns RESULT_OK closes this screen. The child's data set
        // here is then replaced, because the overridden finish calls setResult again with its own
        // intent.
        if(requestCode == 229 && resultCode == RESULT_OK){
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Runs on mHandler after a load or a removeAction. It first hides the description, voice and
     * duration views, then shows exactly one of them: voice when voiceUrl is set, otherwise the
     * text description, otherwise the no_voice placeholder.
     */
    final Runnable updateViewRunnable = new Runnable()
    {
        @Override
        public void run() {
            if(purchase != null){
                ImageUrlUtil.setResizedImageUri(productImage, purchase.picUrl, 120, 120);
                categoryView.setText(purchase.mShowCategoryInfo);
                
                descView.setVisibility(View.GONE);
                voiceView.setVisibility(View.GONE);
                voiceTimeView.setVisibility(View.GONE);

                // Status 0 leaves the retry button as the layout or an earlier run left it. Any
                // other status hides it.
                if(purchase.status != 0){
                    retryButton.setVisibility(View.GONE);
                }
                // Status -1 reveals the audit container and fills the auditingResult text into the
                // purchase_audit_invalid string.
                if(purchase.status == -1){
                    auditContainer.setVisibility(View.VISIBLE);
                    auditIcon.setVisibility(View.VISIBLE);
                    auditResultView.setText(getString(R.string.purchase_audit_invalid, purchase.auditingResult));
                }
                // 加载语音信息
                if(StringUtils.isNotEmpty(purchase.voiceUrl))
                {
                    voiceView.setVisibility(View.VISIBLE);
                    getMediaHelper().playState = 1;
                    getMediaHelper().bindVoice(voiceView, purchase.voiceUrl, purchase.voiceLength);
                    // A voice length of 0 or less keeps the duration hidden. A length of 12 is
                    // shown as 12 followed by a closing quotation mark.
                    if(purchase.voiceLength > 0) {
                        voiceTimeView.setVisibility(View.VISIBLE);
                        voiceTimeView.setText(purchase.voiceLength + "\u201D");
                    }
                }
                else if(StringUtils.isNotEmpty(purchase.purchaseDesc))
                {
                    descView.setVisibility(View.VISIBLE);
                    descView.setText(purchase.purchaseDesc);
                }
                else
                {
                    descView.setVisibility(View.VISIBLE);
                    descView.setText(R.string.no_voice);
                }
                // The header fades in only on the first run that makes it visible. Later runs
                // update its contents without animating.
                if(headerView.getVisibility() != View.VISIBLE){
                    headerView.setVisibility(View.VISIBLE);
                    headerView.startAnimation(AnimationUtils.loadAnimation(DemandDetailActivity.this, android.R.anim.fade_in));
                }

                emptyView5.setVisibility(View.GONE);
                if(purchase.userBidList == null || purchase.userBidList.isEmpty()){
                    emptyView5.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    ViewGroup headerView;

    /**
     * The header is inflated with no parent. bottomContainer, placeholderImage and retryButton are
     * looked up in the activity layout rather than the header, so setContentView must already have
     * run.
     */
    private final void initHeaderViews()
    {
        headerView = (ViewGroup)getLayoutInflater().inflate(R.layout.activity_purchase_detail_header, null);
        bottomContainer = (ViewGroup) findViewById(R.id.aq_bottom_container);
        placeholderImage = (ImageView) findViewById(R.id.iv_purchase_placeholder);
        // 产品图片
        productImage = (SimpleDraweeView) headerView.findViewById(R.id.iv_product);
        // 产品分类
        categoryView = (TextView)headerView.findViewById(R.id.aid_category);
        // 描述
        descView = (TextView)headerView.findViewById(R.id.aid_bid_desc);
        // 语音时间
        voiceTimeView = (TextView)headerView.findViewById(R.id.aid_bid_voice_duration);
        // 语音容器
        voiceView = (ViewGroup)headerView.findViewById(R.id.aid_voice_container);
        // 空视图
        emptyView5 = (TextView)headerView.findViewById(R.id.tv_purchase_detail_empty);
        // 编辑按钮
        editButton = (TextView)headerView.findViewById(R.id.btn_edit);
        // 更新按钮
        refreshButton = (TextView)headerView.findViewById(R.id.btn_refresh);
        auditResultView = (TextView)headerView.findViewById(R.id.aid_audit_invalid_reason);
        auditContainer = (ViewGroup)headerView.findViewById(R.id.aid_audit_invalid_reason_container);
        auditIcon = (ImageView) headerView.findViewById(R.id.dda_invalid_tag_icon);
    
        retryButton = (Button) findViewById(R.id.btn_retry);
        
        // listener
        editButton.setOnClickListener(againReleaseListener);
        refreshButton.setOnClickListener(refreshListener);
        retryButton.setOnClickListener(retryListener);

        headerView.findViewById(R.id.btn_retry_detail).setOnClickListener(detailListener);

        headerView.setVisibility(View.GONE);
    }

    /**
     * Shows a loading message and sends removeAction for purchaseId. The progress is dismissed in
     * handleResult, and errors go to the photo helper's exception handler.
     */
    final void requestDetail()
    {
        getPhotoHelper().showMessageById(R.string.loading);
        getUserService().removeAction(purchaseId, new DelegatingCallback()
        {

            public void handleResult(ApiResult apiResult, RequestParams params) {
                getPhotoHelper().dismissProgress();
                // A successful close marks the purchase as status 1 and not expired only in
                // memory, without reloading it. If the detail has not loaded yet (purchase is
                // null), only the view refresh is posted, and that does nothing without a
                // purchase.
                if(apiResult.isSuccess() && purchase != null){
                    purchase.status = 1;
                    expired = false;
                }
                mHandler.post(updateViewRunnable);
            }

            @Override
            public void onError(Exception e)
            {
                getPhotoHelper().handleException(e);
            }

            @Override
            public void onFinish(Object result, RequestParams params)
            {
                // The callback result is cast to ApiResult before it is handled.
                handleResult((ApiResult)result, params);
            }
        });
    }

    /**
     * Records the refresh flag and starts the base class's load state before the request goes out.
     */
    @Override
    public void doLoad(boolean isRefresh)
    {
        refreshing = isRefresh;
        onLoadStart(refreshing);

        if(refreshing)
        {
            // On refresh, the unread count of the message-centre entry keyed by the id is zeroed.
            // The long id is cast to int, so only its low 32 bits form the key: 4294967297 becomes
            // 1.
            MsgBean msgBean = getMessageCentre().getMessagesByType().get((int) purchaseId);
            if(msgBean != null){
                msgBean.unreadCount = 0;
                getMessageCentre().getMessagesByType().put((int) purchaseId, msgBean);
            }
        }
        
        getUserService().getPurchaseDetail(purchaseId, 2, new DelegatingCallback()
        {

            // On success with non-empty data, purchase is replaced. On success with empty data, or
            // on failure after the error is shown, the previous purchase stays. In every case,
            // both runnables are posted whenever some purchase exists, and onLoadComplete is
            // called afterwards.
            public void handleResult(ApiResult apiResult, RequestParams params) {
                if(apiResult.isSuccess()){
                    if(JSONUtils.isNotEmpty(apiResult.data)){
                        purchase = new PurchaseAdapterBean(DemandDetailActivity.this, apiResult.data);
                    }
                }
                else{
                    getPhotoHelper().showApiError(apiResult, R.string.query_demand_fail);
                }

                if(purchase != null){
                    mHandler.post(updateViewRunnable);
                    mHandler.post(refreshRunnable);
                }
                onLoadComplete(refreshing, true);
            }

            // Clears the adapter only on a refresh, so a non-refresh load appends the bid list
            // again. defaultBidDesc is set to the category text, together with the bids.
            private final Runnable refreshRunnable = new Runnable()
            {
                @Override
                public void run() {
                    if(refreshing){
                        bidAdapter.clearBeans();
                    }
                    if(purchase != null && !purchase.isBidListEmpty()){
                        bidAdapter.addBeans(purchase.userBidList);
                        bidAdapter.defaultBidDesc = purchase.mShowCategoryInfo;
                    }
                    bidAdapter.notifyDataSetChanged();
                }
            };

            @Override
            public void onError(Exception e)
            {
                onLoadError(e);
            }

            @Override
            public void onFinish(Object result, RequestParams params)
            {
                handleResult((ApiResult)result, params);
            }
        });
    }

    /**
     * Always returns RESULT_OK with purchaseId and the current status, using -1 when no purchase
     * was ever loaded. Because this override always runs, it overrides any result set earlier.
     */
    @Override
    public void finish()
    {
        final Intent intent = new Intent();
        intent.putExtra("result_longPurchaseId", purchaseId);
        intent.putExtra("result_intDemandState", purchase != null ? purchase.status : -1);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The content view is set before super.onCreate, so the layout already exists when the
        // base class's onCreate runs.
        super.setContentView(R.layout.activity_purchase_detail);
        super.onCreate(savedInstanceState);

        purchaseId = getIntent().getLongExtra("extra_longPurchaseId", 0);
        expired = getIntent().getBooleanExtra("extra_is_expired", false);

        getCommonHelper().titleText.setText(R.string.purchase_manage_tab2);
        getCommonHelper().showBackButton();

        // init views
        initHeaderViews();

        // The header is added before setAdapter, because ListView on older Android versions
        // rejects header views added after an adapter is set.
        getListView().addHeaderView(headerView);

        // The media helper is attached before any voice binding in updateViewRunnable or
        // setDialogBidInfo can happen.
        getMediaHelper().attach(this);
        bidAdapter = new BidProductAdapter(this, getListView());
        bidAdapter.userType = 0;
        // The adapter's feedback and contact views call back into evaluateListener and
        // callListener, which read the bid from view tags.
        bidAdapter.feedbackClickListener = evaluateListener;
        bidAdapter.contactClickListener = callListener;
        setAdapter(bidAdapter);

        getListView().setOnItemClickListener(itemClickListener);
    }

    /**
     * Any non-null CheckParam delivered on the main thread triggers a delayed refresh, whatever
     * its contents.
     */
    public void onEventMainThread(final CheckParam checkParam)
    {
        if(checkParam != null){
            refreshDelayed();
        }
    }

    /**
     * Fills a caller-supplied view with selectedBid's fields, doing nothing when the view or the
     * bid is null. The price appears only when it is above 0, formatted with
     * NumberUtils.toThousandString. Empty store title or storer name texts are hidden.
     */
    public void setDialogBidInfo(View contentView)
    {
        if(contentView == null || selectedBid == null){
            return;
        }

        TextView storeTitleText = (TextView)contentView.findViewById(R.id.aid_storetitle);
        TextView storerNameText = (TextView)contentView.findViewById(R.id.aid_storename);
        TextView descView = (TextView)contentView.findViewById(R.id.aid_bid_desc);

        TextView voiceTimeView = (TextView)contentView.findViewById(R.id.aid_bid_voice_duration);
        ViewGroup voiceView = (ViewGroup)contentView.findViewById(R.id.aid_voice_container);

        TextView priceText = (TextView)contentView.findViewById(R.id.aid_price);
        TextView unitText = (TextView)contentView.findViewById(R.id.aid_unit);

        priceText.setText(getString(R.string.purchase_detail_item_price, NumberUtils.toThousandString(selectedBid.price)));
        priceText.setVisibility(selectedBid.price > 0 ? View.VISIBLE : View.GONE);

        storerNameText.setText(selectedBid.storerName);
        storerNameText.setVisibility(StringUtils.isEmpty(selectedBid.storerName) ? View.GONE : View.VISIBLE);

        storeTitleText.setText(selectedBid.storeTitle);
        storeTitleText.setVisibility(StringUtils.isEmpty(selectedBid.storeTitle) ? View.GONE : View.VISIBLE);

        descView.setVisibility(View.GONE);
        voiceView.setVisibility(View.GONE);
        voiceTimeView.setVisibility(View.GONE);

        // 取出单位
        if(StringUtils.isNotEmpty(selectedBid.unit)){
            // A unit of "kg" is shown as "/kg". With no unit, the view is hidden.
            unitText.setText("/" + selectedBid.unit);
            unitText.setVisibility(View.VISIBLE);
        }
        else{
            unitText.setVisibility(View.GONE);
        }

        // 语音优先
        if(StringUtils.isNotEmpty(selectedBid.voiceUrl)){
            voiceView.setVisibility(View.VISIBLE);
            getMediaHelper().bindVoice(voiceView, selectedBid.voiceUrl, selectedBid.voiceLength);
            if(selectedBid.voiceLength > 0) {
                voiceTimeView.setVisibility(View.VISIBLE);
                voiceTimeView.setText(selectedBid.voiceLength + "\u201D");
            }
        }
        else if(StringUtils.isNotEmpty(selectedBid.bidDesc)){
            descView.setVisibility(View.VISIBLE);
            descView.setText(selectedBid.bidDesc);
        }
        else{
            descView.setVisibility(View.VISIBLE);
            descView.setText(R.string.no_voice);
        }
    }

}

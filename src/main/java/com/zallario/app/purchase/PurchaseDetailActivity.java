/*
 * Shows one purchase request as a list screen: a header with pictures, category, description,
 * quantity, area, buyer profile and reward, and below it the bids placed on that request. onCreate
 * reads the intent extras, builds the header in initViews and installs the bid adapter. doLoad
 * fetches the detail by purchaseId, replaces purchase on success, and posts updateViewRunnable and
 * then bidListRunnable on mHandler. The two bottom buttons change their labels and visibility with
 * viewType, expired, newPurchasePush and purchase.status, and route to bidding, calling the buyer
 * or re-releasing the request. Results for request codes 228 and 229 close the screen.
 */
package com.zallario.app.purchase;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zallario.adapter.BidProductAdapter;
import com.zallario.adapter.bean.BidProductAdapterBean;
import com.zallario.adapter.bean.PurchaseAdapterBean;
import com.zallario.app.me.OldPerfectProfileActivity;
import com.zallario.app.me.RegistrActivity;
import com.zallario.app.release.AgainReleaseDemandActivity;
import com.zallario.app.release.MessageCenterActivity;
import com.zallario.app.store.StallsDetailActivity;
import com.zallario.dialog.ListButtonDialog;
import com.zallario.entity.constant.NewIndustryCategoryConstant;
import com.zallario.param.CancelParam;
import com.zallario.param.CountFlagParam;
import com.zallario.voice.BannerGallery;
import com.zallario.voice.ImageUrlUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractListActivity;
import com.bellatro.client.android.entity.constant.CityAreaConstant;
import com.bellatro.client.android.jmessage.chat.app.MessageListActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.qiniu.CommonListeners;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;
import com.bellatro.client.android.utils.StatisticsUtils;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;

/**
 * Overrides the base list activity's hooks doLoad and isEmptyCheckEnabled, and uses its mHandler,
 * helpers and list view.
 */
public class PurchaseDetailActivity extends AbstractListActivity {

    TextView rewardText;
    TextView historyText;
    TextView praiseText;
    RatingBar ratingBar;
    /**
     * Starts as the bean passed in extra_beanUserPurchaseInfo, so the header can render before any
     * network reply, and is replaced only by a successful, non-empty detail response.
     */
    PurchaseAdapterBean purchase;
    ViewGroup rewardLayout;
    TextView bidStatusText;
    SimpleDraweeView avatarView;
    Button bidButton;
    Button contactButton;
    private long purchaseId;
    /**
     * When above 0, the adapter's userType becomes 3, and a screen opened from MessageListActivity
     * shows only the bid with this id.
     */
    long userBidId; // 如果被指定查看某条回复
    BidProductAdapter adapter4;
    View headerView;
    TextView descText;
    /**
     * Read only in onCreate, where together with viewType 2 it sets the adapter's userType to 4.
     */
    private boolean isAgainRelease = false;
    boolean expired;
    /**
     * Makes the bid button run handleBidAction even when viewType is not 0, relabels it "continue
     * bid" and hides the contact button.
     */
    boolean newPurchasePush;
    TextView categoryText;
    /**
     * Values 0 to 4 select the button layout in updateViewRunnable; 2 also turns the title image
     * into a close button instead of share.
     */
    int viewType = 0;
    TextView countText;
    /**
     * Holds the isLoadMore flag of the latest doLoad; bidListRunnable clears the adapter only when
     * it is true.
     */
    boolean refreshing = false;
    TextView areaText;
    TextView companyText;
    TextView tagText;
    private ViewGroup headerContainer;
    private ImageView shareButton;
    BannerGallery bannerGallery;

    /*
    * 关闭当前页面
    * */
    private final View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setResult(RESULT_OK);
            finish();
        }
    };



    private final View.OnClickListener storeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(PurchaseDetailActivity.this, StallsDetailActivity.class);
            startActivity(intent);
        }
    };

    private final View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            /*分享说明*/
            int len = purchase.categoryIds.size();
            String Title = "";
            String content = "";
            // Above two category ids the title comes from the constant helper with argument 2;
            // otherwise the precomputed mShowCategoryInfo is used.
            if(len > 2){
                Title = NewIndustryCategoryConstant.getShowIndustryCategoryNamesInfo(2,purchase.categoryIds);
            }else{
                Title = purchase.mShowCategoryInfo;
            }
            // Count 500 and unit "件" give "求购500件" plus the category text; a count of 0 or less
            // drops the number but keeps the unit.
            Title = "求购" +(purchase.purchaseCount>0?String.valueOf(purchase.purchaseCount):"")+ purchase.unit +Title;
            /*拼装分享详细内容*/
            content = len>5?"商品分类: "+NewIndustryCategoryConstant.getShowIndustryCategoryNamesInfo(5,purchase.categoryIds):"商品分类: "+ purchase.mShowCategoryInfo;
            // The quantity line also appears for a count of 0, for example "采购数量: 0件", even though
            // the title omits the 0.
            if (purchase.purchaseCount >= 0 && StringUtils.isNotEmpty(purchase.unit)) {
                content += "\n" + "采购数量: " + String.valueOf(purchase.purchaseCount)+purchase.unit;
            }
            // The share is keyed by userPurchaseId with type 1 and uses the purchase's picture
            // URL.
            getPopupHelper().setShareContent(purchase.userPurchaseId, 1, Title, content, purchase.picUrl, null);
            getPopupHelper().showShareDialog();
        }
    };

    /**
     * 底部按钮事件
     */
    private final View.OnClickListener buttonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_bid: // 报价

                    // The bid button re-releases the request for any non-zero viewType unless the
                    // screen came from a new-purchase push; this matches the labels set in
                    // updateViewRunnable.
                    if (viewType != 0 && !newPurchasePush) {
                        //再次发布
                        editDemand();
                    } else {
                        //点击报价
                        handleBidAction();
                    }
                    break;
                case R.id.btn_contact: // 联系买家
                    // In viewType 0 there are three outcomes: no contact number gives a toast, a
                    // user who already bid dials the buyer, and anyone else gets a dialog whose
                    // continue button enters the bid flow.
                    if (viewType == 0) {
                        if (StringUtils.isEmpty(purchase.contactMobile)) {  //检查联系方式是否为空
                            getPhotoHelper().showToastMessage("你还不是优质供应商，无法主动联系品牌工厂，请等待采购商与你联系");
                        } else if (hasUserBid()) {
                            //联系卖家
                            callSeller();
                        } else {
                            //未点入我要报价之前的弹框提醒
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity2());
                            builder.setMessage(R.string.message_contact_note);
                            builder.setCancelable(false);
                            builder.setPositiveButton(R.string.button_continue_bidded, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    handleBidAction();
                                }
                            });
                            builder.setNegativeButton(R.string.button_cancel, CommonListeners.CLOSE_CLICK_LISTENER);
                            // Both the builder and the shown dialog refuse outside or back
                            // cancellation, so only the two buttons close it.
                            builder.show().setCanceledOnTouchOutside(false);
                        }
                    } else {
                        // 再次发布
                        StatisticsUtils.onEvent(getActivity2(), "v1_PurchaseRefresh", "v1_151203_采购再次发布");
                        Intent intent = new Intent(PurchaseDetailActivity.this, AgainReleaseDemandActivity.class);
                        // Clears the id on the shared purchase object before it is serialized into
                        // the extra. Later share, bid or editDemand actions on this screen then
                        // read 0.
                        purchase.userPurchaseId = 0;
                        intent.putExtra("extra_beanUserPurchaseInfo", purchase);
                        intent.putExtra("extra_is_againRelease", true);
                        // Request code 229 is handled in onActivityResult, which passes RESULT_OK
                        // and its data to the caller and finishes.
                        startActivityForResult(intent, 229);
                    }
                    break;
            }
        }
    };

    final void handleBidAction() {
        // Only an open purchase (status 0) can be bid on; other statuses return without feedback.
        if (purchase.status != 0) {
            return;
        }

        // An unverified user is sent to registration with fromType 5. The owner of the purchase
        // gets a toast. Everyone else is checked for a complete profile first.
        if (!getCurrentUser().isVerified()) {
            // 要登陆
            Intent intent = new Intent(this, RegistrActivity.class);
            intent.putExtra("extra_fromType", 5);
            startActivityWithAnim(intent);
        } else if (purchase.userId == getCurrentUser().userID) {
            Toast.makeText(getApplicationContext(), R.string.bid_can_not_if_me, Toast.LENGTH_SHORT).show();
        } else {
            /**
             * 每次点击判断资料是否完善了
             */
            int isPerfectAll = !StringUtils.isEmpty(getCurrentUser().name) &&
                    !StringUtils.isEmpty(getStalls().storeTitle) &&
                    !StringUtils.isEmpty(getStalls().storeAddress) &&
                    !getStalls().getCategoryCodes().isEmpty() &&
                    getStalls().areaID > 0 ? 1 : 0;
            if (isPerfectAll != 0) {
                showBidOptionsDialog();
            } else {
                Intent intent = new Intent(this, OldPerfectProfileActivity.class);
                intent.putExtra("extra_booleanPerfectAllInfo", true);
                startActivity(intent);
            }
        }
    }

    // 显示提交报价对话框
    private void showBidOptionsDialog() {
        // Item 0 opens PurchaseQuotedActivity and item 1 opens BidProductListActivity; both
        // receive the purchase id, buyer phone and buyer user id.
        ListButtonDialog dialog = new ListButtonDialog(this);
        dialog.setItems(new String[]{getString(R.string.button_quoted_price_message),
                getString(R.string.button_quoted_price_product)}, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.putExtra("extra_intUserPurchaseId", purchase.userPurchaseId);
                intent.putExtra("extra_stringUserPhone", purchase.contactMobile);
                intent.putExtra("extra_longUserUid", purchase.userId);
                switch (which) {
                    case 0:// 报价信息
                        intent.setClass(PurchaseDetailActivity.this, PurchaseQuotedActivity.class);
                        // The accessories flag is computed from the second category id and is sent
                        // only when at least two ids exist.
                        if (purchase.categoryIds != null && purchase.categoryIds.size() > 1) {
                            intent.putExtra("extra_purchase_is_accessories_category",
                                    NewIndustryCategoryConstant.isFuliaoCategory(purchase.categoryIds.get(1)));
                        }
                        break;
                    case 1:// 添加商品
                        intent.setClass(PurchaseDetailActivity.this, BidProductListActivity.class);
                        break;
                }
                startActivity(intent);
            }
        }).show();
    }

    final void callSeller() {
        // Dials through the photo helper using the buyer's contactMobile, which buttonListener has
        // already checked for emptiness.
        getPhotoHelper().dialNumber(purchase.contactMobile);
    }

    /**
     * 再次发布
     */
    final void editDemand() {
        Intent intent = new Intent(this, AgainReleaseDemandActivity.class);
        // An open purchase is first reported to the server as status 1, passing the old status and
        // no callback, so the reply is not observed; the editor is told with
        // extra_is_before_purchasing.
        if (purchase.status == 0) {
            //如果正在进行中的采购，修改采购为计入采购数据状态
            getUserService().updatePurchaseStatus(purchase.userPurchaseId, 1, purchase.status, null);
            intent.putExtra("extra_is_before_purchasing", true);
        }
        intent.putExtra("extra_beanUserPurchaseInfo", purchase);
        // Shares request code 229 with the contact button's re-release, so either editor's
        // RESULT_OK closes this screen too.
        startActivityForResult(intent, 229);
    }

    @Override
    public void doLoad(boolean isLoadMore) {
        // Stored in a field because the posted runnables and onLoadComplete read it after this
        // call returns.
        refreshing = isLoadMore;
        onLoadStart(refreshing);
        getPhotoHelper().showLoading();
        getUserService().getPurchaseDetail(purchaseId, 1, new DelegatingCallback() {

            @Override
            public void onError(Exception ex) {
                getPhotoHelper().handleException(ex);
                onLoadError(ex);
            }

            @Override
            public void onFinish(Object result, RequestParams requestParams) {
                handleDetailResponse((ApiResult) result, requestParams);
            }

            public void handleDetailResponse(ApiResult result, RequestParams params) {
                getPhotoHelper().dismissProgress();
                // On failure or empty data the previous bean, for example the one from the intent,
                // is kept and rendered again; if it is still null, nothing is posted and
                // onLoadComplete is not called.
                if (result.isSuccess() && JSONUtils.isNotEmpty(result.data)) {
                    purchase = new PurchaseAdapterBean(PurchaseDetailActivity.this, result.data);
                }
                if (purchase != null) {
                    // Both runnables go to the same handler, so the header is rendered before the
                    // bid list is rebuilt.
                    mHandler.post(updateViewRunnable);
                    mHandler.post(bidListRunnable);
                    onLoadComplete(refreshing, true);
                }
            }
        });
    }

    final Runnable updateViewRunnable = new Runnable() {

        // Runs once from initViews with the intent bean and again after every load that leaves
        // purchase non-null.
        public void run() {
            if (purchase == null) {
                headerView.setVisibility(View.GONE);
            } else {
                // 头部
                bannerGallery.setImages(purchase.pictures);

                // 标题星值等空值处理
                categoryText.setText(purchase.mShowCategoryInfo);
                categoryText.setVisibility(StringUtils.isEmpty(purchase.mShowCategoryInfo) ? View.GONE : View.VISIBLE);

                // Both branches below make the description visible; an empty description shows the
                // "no description" placeholder.
                descText.setVisibility(View.GONE);
                if (StringUtils.isNotEmpty(purchase.purchaseDesc)) {
                    descText.setVisibility(View.VISIBLE);
                    descText.setText(purchase.purchaseDesc.trim());
                } else {
                    descText.setVisibility(View.VISIBLE);
                    descText.setText(R.string.msg_none_describe);
                }

                // Count 500 with unit "件" shows "500件"; a missing unit or a count of 0 or less
                // shows the "unlimited" text without changing visibility.
                if (purchase.purchaseCount > 0 && StringUtils.isNotEmpty(purchase.unit)) {
                    countText.setVisibility(View.VISIBLE);
                    countText.setText(purchase.purchaseCount + purchase.unit);
                } else {
                    countText.setText(R.string.text_unlimit);
                }

                if (purchase.areaID > 0) {
                    areaText.setVisibility(View.VISIBLE);
                    areaText.setText(CityAreaConstant.getShowCityNameInfo(purchase.areaID));
                } else {
                    areaText.setVisibility(View.GONE);
                }

                // Both buttons are reset to hidden so each render starts clean. Review, outer-id,
                // viewType and status checks then reveal them in that order, and the last check
                // wins.
                contactButton.setVisibility(View.GONE);
                bidButton.setVisibility(View.GONE);

                if (purchase.status == 0 && purchase.reviewStatus == 1) {
                    //审核通过
                    bidButton.setVisibility(View.VISIBLE);
                }

                if (purchase.outerId > 0 && StringUtils.isNotEmpty(purchase.contactMobile)) {
                    contactButton.setVisibility(View.VISIBLE);
                }
                ImageUrlUtil
                        .setResizedImageUri(avatarView, purchase.avatar, 80, 80);
                companyText.setText(purchase.company);
                tagText.setText(purchase.tagName);
                tagText.setVisibility(StringUtils.isNotEmpty(purchase.tagName) ? View.VISIBLE : View.GONE);
                ratingBar.setRating(purchase.starNum);
                historyText.setText("历史采购 " + purchase.purchaseNum);
                praiseText.setText("好评 " + purchase.goodFBNum);

                rewardText.setText(purchase.rewardAmount + "元");
                // The reward row is hidden for zero or negative amounts, although its text is set
                // either way.
                rewardLayout.setVisibility(purchase.rewardAmount > 0 ? View.VISIBLE : View.GONE);

                // This only hides the bid status line; nothing in this method shows it again.
                if (purchase.userBidList == null || purchase.userBidList.isEmpty()) {
                    bidStatusText.setVisibility(View.GONE);
                }

                // 更新按钮状态
                switch (viewType) {
                    case 0:
                        contactButton.setVisibility(View.VISIBLE);
                        bidButton.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        // 采购信息详细；
                        bidButton.setVisibility(View.GONE);
                        if (StringUtils.isNotEmpty(purchase.contactMobile)) {
                            contactButton.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:
                        //自己的求购信息
                        bidButton.setText(R.string.button_again_release);
                        contactButton.setText(R.string.button_about_order);
                        bidButton.setVisibility(View.VISIBLE);
                        contactButton.setVisibility(View.VISIBLE);
                        break;
                    // Example: viewType 3, not expired, status 0 shows "quoted price" and a
                    // visible "about order" button. With expired set, the bid button becomes
                    // "again release" unless the status is 0. A push overrides both.
                    case 3:
                    case 4:
                        bidButton.setVisibility(View.VISIBLE);
                        bidButton.setText(R.string.button_quoted_price);
                        if (expired) {
                            // 采购已过期
                            contactButton.setVisibility(View.VISIBLE);
                            contactButton.setText(R.string.button_about_order);
                            bidButton.setText(R.string.button_again_release);
                            switch (purchase.status) {
                                case 0:
                                    bidButton.setText(R.string.button_quoted_price);
                                    break;
                            }
                        } else {
                            switch (purchase.status) {
                                case -1:
                                    contactButton.setVisibility(View.GONE);
                                    bidButton.setText(R.string.button_again_release);
                                    break;
                                default:
                                    if (purchase.status == 1) {
                                        bidButton.setText(R.string.button_again_release);
                                    }
                                    contactButton.setVisibility(View.VISIBLE);
                                    contactButton.setText(R.string.button_about_order);
                                    break;
                            }
                        }
                        if (newPurchasePush) {
                            bidButton.setText(R.string.button_continue_bidded);
                            contactButton.setVisibility(View.GONE);
                        }
                        break;
                }
                // 完成交易就都不让联系和代购
                if (purchase.status == 1) {
                    contactButton.setVisibility(View.GONE);
                    bidButton.setVisibility(View.GONE);
                }
                // The fade-in runs only on the first change to visible, so later refreshes do not
                // replay it.
                if (headerView.getVisibility() != View.VISIBLE) {
                    headerView.setVisibility(View.VISIBLE);
                    headerView.startAnimation(AnimationUtils.loadAnimation(PurchaseDetailActivity.this, android.R.anim.fade_in));
                }
            }
        }
    };

    public void initViews() {
        // Header widgets are looked up in the inflated container, while the title buttons and
        // bottom buttons come from the activity layout set in onCreate. viewType must already be
        // read, since it chooses the title image's listener.
        headerContainer = (ViewGroup) getLayoutInflater().inflate(R.layout.list_header_container_3, null);
        headerView = headerContainer.findViewById(R.id.ll_header);

        // 标题
        shareButton = (ImageView) findViewById(R.id.image_title_right);
        // The title description button always shares, independent of viewType.
        findViewById(R.id.button_title_description).setOnClickListener(shareListener);

        categoryText = (TextView) headerContainer.findViewById(R.id.text_category_info);
        descText = (TextView) headerContainer.findViewById(R.id.text_describe);
        countText = (TextView) headerContainer.findViewById(R.id.text_count);
        areaText = (TextView) headerContainer.findViewById(R.id.text_area_info);


        bidButton = (Button) findViewById(R.id.btn_bid);
        contactButton = (Button) findViewById(R.id.btn_contact);
        avatarView = (SimpleDraweeView) headerContainer.findViewById(R.id.image_avatar);
        bidStatusText = (TextView) headerContainer.findViewById(R.id.text_bidstatus);
        companyText = (TextView) headerContainer.findViewById(R.id.text_company);
        tagText = (TextView) headerContainer.findViewById(R.id.text_company_tag);
        ratingBar = (RatingBar) headerContainer.findViewById(R.id.ratingbar);
        historyText = (TextView) headerContainer.findViewById(R.id.text_history);
        praiseText = (TextView) headerContainer.findViewById(R.id.text_praise);
        rewardText = (TextView) headerContainer.findViewById(R.id.text_reward);
        rewardLayout = (ViewGroup) headerContainer.findViewById(R.id.layout_reward);

        bidButton.setOnClickListener(buttonListener);
        contactButton.setOnClickListener(buttonListener);

        if(viewType == 2){
            shareButton.setOnClickListener(closeListener);
        }else{
            shareButton.setOnClickListener(shareListener);
        }
        bannerGallery = new BannerGallery(this, headerContainer.findViewById(R.id.image_banner));

        // 延迟加载
        mHandler.post(updateViewRunnable);
    }

    Runnable bidListRunnable = new Runnable() {

        // Needs adapter4, which onCreate creates before any load can post this runnable.
        public void run() {

            // When refreshing is false, the bids are appended to what the adapter already holds.
            if (refreshing) {
                adapter4.clearBeans();
            }
            // Lists for viewType 2 and 3 are never filled, though the adapter is still notified.
            if (viewType != 3
                    && viewType != 2
                    && purchase != null && purchase.userBidList != null && !purchase.userBidList.isEmpty()) {
                // 如果从消息列表打开, 只显示指定的回复
                if (MessageListActivity.class.getName().equals(getParentActivityClassName()) && userBidId > 0) {
                    // Only the first bid whose id matches is added; if none matches, the list
                    // stays empty.
                    for (BidProductAdapterBean bid : purchase.userBidList) {
                        if (bid.userBidId == userBidId) {
                            adapter4.addBean(bid);
                            break;
                        }
                    }
                } else {
                    adapter4.addBeans(purchase.userBidList);
                }
            }
            // Runs in every case so cleared or unchanged data is redrawn.
            adapter4.notifyDataSetChanged();
        }
    };

    @Override
    protected boolean isEmptyCheckEnabled() {
        return false;
    }

    /**
     * Scans the bid list for any entry by the current user; a null or empty list gives false, and
     * the contact button then shows the bid prompt instead of dialing.
     */
    public boolean hasUserBid() {
        boolean isHasUserBid = false;
        ArrayList<BidProductAdapterBean> userBidLists = purchase.userBidList;
        if (userBidLists != null && !userBidLists.isEmpty()) {
            for (BidProductAdapterBean userBidList : userBidLists) {
                if (userBidList.userId == getCurrentUser().userID){
                    isHasUserBid = true;
                    break;
                }
            }
        }
        return isHasUserBid;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A social-login handler registered for the request code takes the result first; only
        // otherwise are codes 228 and 229 checked.
        super.onActivityResult(requestCode, resultCode, data);
        // 返回三方登录
        UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(
                requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        } else if (requestCode == 228) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }else if (requestCode == 229) {
            // Any result other than RESULT_OK from the editor leaves this screen open.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and the extras are read before initViews,
        // because initViews uses findViewById and reads viewType.
        setContentView(R.layout.activity_purchase_detail_3);
        super.onCreate(savedInstanceState);
        purchase = (PurchaseAdapterBean) getIntent().getSerializableExtra(
                "extra_beanUserPurchaseInfo");
        purchaseId = getIntent().getLongExtra("extra_purchaseId", 0);
        userBidId = getIntent().getLongExtra("extra_longUserBidId", 0);
        viewType = getIntent().getIntExtra("extra_viewType", 0);
        isAgainRelease = getIntent().getBooleanExtra("extraIsAgainRelease", false);
        expired = getIntent().getBooleanExtra("extra_is_expired", false);
        newPurchasePush = getIntent().getBooleanExtra("extraIsNewPurchasePush", false);

        getCommonHelper().showBackButton();
        initViews();
        // The header is added before setAdapter below, the order ListView requires on older
        // platform versions.
        getListView().addHeaderView(headerContainer);

        // list
        adapter4 = new BidProductAdapter(this, getListView());
        adapter4.contactClickListener = getPhotoHelper().callClickListener;

        //如果上一页为我的采购列表或消息中心
        if (PurchaseListActivity.class.getName().equals(getParentActivityClassName())
                || MessageCenterActivity.class.getName().equals(getParentActivityClassName())) {
            // Chat on bids is enabled only when the parent screen is the purchase list or the
            // message center.
            adapter4.chatEnabled = true;
        }

        // userType is 1 by default, 3 with a target bid, and 4 for a re-released own purchase. The
        // last assignment follows setAdapter and overrides 3 when both apply.
        adapter4.userType = 1;
        if (userBidId > 0) {
            adapter4.userType = 3;
        }
        setAdapter(adapter4);


        if(viewType == 2 && isAgainRelease){
            adapter4.userType = 4;
        }
    }

    public void onEventMainThread(CancelParam param) {
        // Any non-null cancel event closes the screen, without setting a result.
        if (param != null) {
            finish();
        }
    }

    public void onEventMainThread(CountFlagParam param) {
        if (param != null && param.enabled) {
            // Only an enabled event with a count of exactly 5 starts the bid flow; other counts
            // are ignored.
            if (param.count == 5) {
                handleBidAction();
            }
        }
    }
}

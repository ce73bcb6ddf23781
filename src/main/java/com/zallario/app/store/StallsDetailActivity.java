/*
 * Shows one store's profile as a header above a paged grid of that store's products. onCreate
 * reads the store id from the intent and sizes the storefront pictures. It then builds the product
 * adapter, attaches the header in onAdded and calls loadStoreInfo. That request fills storeBean
 * and posts updateRunnable to mHandler, which writes the bean into the header views. loadData
 * fetches product pages into a per-call list and posts its own callback, which then updates the
 * adapter. Taps open product detail, the image viewer over all storefront pictures, or a bottom
 * dialog from the tag row.
 */
package com.zallario.app.store;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zallario.R;
import com.zallario.adapter.ProductListAdapter;
import com.zallario.adapter.bean.ProductAdapterBean;
import com.zallario.adapter.bean.StallsAdapterBean;
import com.zallario.app.LookImageActivity;
import com.zallario.entity.constant.NewIndustryCategoryConstant;
import com.zallario.voice.ImageUrlUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.android.util.DisplayUtil;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractGridViewActivity;
import com.bellatro.client.android.app.ProductDetailActivity;
import com.bellatro.client.android.entity.constant.CityAreaConstant;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.DelegatingCallback;
import com.bellatro.client.android.service.RequestParams;

import java.util.ArrayList;

/**
 * 店铺详细
 */
public class StallsDetailActivity extends AbstractGridViewActivity {

    /**
     * Maps a grid tap to the adapter's bean for that position and opens product detail with its
     * productID; a null bean is ignored.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ProductAdapterBean bean = productAdapter.getBean(position);
            if (bean != null) {
                Intent intent = new Intent(StallsDetailActivity.this, ProductDetailActivity.class);
                intent.putExtra("extra_productId", bean.productID);
                startActivity(intent);
            }
        }
    };
    /**
     * Copies storeBean into the header views on the handler thread. It reads storeBean unguarded,
     * so it must only run after loadStoreInfo has assigned the bean, which is the only place that
     * posts it.
     */
    Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // 店铺名称
            storeNameView.setText(storeBean.storeName);
            // 地址
            String strAddress = CityAreaConstant.getShowProvinceCityAreaNameInfo(storeBean.areaID) + storeBean.storeAddress;
            // The shown address is the province, city and area text for areaID with the street
            // address appended directly, with no separator.
            addressView.setText(strAddress);
            // 联系人
            contactView.setText(storeBean.storeContactInfo);
            // 行业类别
            String strCategory = NewIndustryCategoryConstant.getShowIndustryCategoryNamesInfo(storeBean.mStoreCategoryIds);
            categoryView.setText(strCategory);
            // The category row is hidden when no category names resolve, so an empty label never
            // shows.
            if (StringUtils.isNotEmpty(strCategory)) {
                categoryContainer.setVisibility(View.VISIBLE);
            } else {
                categoryContainer.setVisibility(View.GONE);
            }

            // 店铺
            if (storeBean.userID == getCurrentUser().userID) {
                chatBar.setVisibility(View.GONE);
                editButton.setVisibility(View.VISIBLE);
            } else {
                chatBar.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.GONE);
                // Stores the owner's id and contact on the view as tags, then hands clicks to the
                // chat helper's shared listener.
                ownerContainer.setTag(2131427391, storeBean.userID);
                ownerContainer.setTag(2131427384, storeBean.storeContactInfo);
                ownerContainer.setTag(R.id.tag_uid, storeBean.userID);
                ownerContainer.setOnClickListener(getChatHelper().openChatListener);

                // The contact row gets the contact info as a tag and the photo helper's call
                // listener.
                contactContainer.setTag(2131427384, storeBean.storeContactInfo);
                contactContainer.setOnClickListener(getPhotoHelper().callClickListener);
            }
            // 店面
            ArrayList<String> strPictures = storeBean.pictures;
            if (strPictures != null && !strPictures.isEmpty()) {
                pictureContainer.setVisibility(View.VISIBLE);
                int pictures = strPictures.size();
                // Only four slots exist; the switch has no case past index 3. For example, with 6
                // pictures slots 1–4 are filled, pictures 5 and 6 get no view, but the full list
                // of 6 still goes to every slot for the viewer. Slots with no picture keep the
                // visibility they had in the layout.
                for (int i = 0; i < pictures; i++) {
                    String picture = strPictures.get(i);
                    switch (i) {
                        case 0:
                            loadPicture(pictureView1, picture, strPictures);
                            break;
                        case 1:
                            loadPicture(pictureView2, picture, strPictures);
                            break;
                        case 2:
                            loadPicture(pictureView3, picture, strPictures);
                            break;
                        case 3:
                            loadPicture(pictureView4, picture, strPictures);
                            break;
                    }
                }
            } else {
                pictureContainer.setVisibility(View.GONE);
            }

            // 标签
            tagNameView.setText(storeBean.tagName);
            // The tag row is shown only when tagName is non-empty, and it is the row that opens
            // the bottom dialog.
            tagContainer.setVisibility(StringUtils.isNotEmpty(storeBean.tagName) ? View.VISIBLE : View.GONE);

            ratingBar.setRating(storeBean.starNum);
            bidNumView.setText("报价 " + storeBean.bidNum);
            goodFeedbackView.setText("好评 " + storeBean.goodFBNum);
        }
    };

    /**
     * Number of products requested per page in loadData.
     */
    private final int pageSize = 20;
    ProductListAdapter productAdapter;
    /** 店铺id */
    private long storeId;
    /**
     * Set by loadStoreInfo's success callback; null until that arrives.
     */
    StallsAdapterBean storeBean;

    public View.OnClickListener pictureClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Reads back the picture list and the tapped URL that loadPicture stored under these
            // same keys, then passes both to the image viewer.
            ArrayList<String> imageUrls = (ArrayList<String>) v.getTag(2131427353);
            String imageUrl = (String) v.getTag(2131427388);

            Intent intent = new Intent(StallsDetailActivity.this, LookImageActivity.class);
            intent.putExtra("extra_imageUrlArray", imageUrls);
            intent.putExtra("extra_imageUrl", imageUrl);
            startActivity(intent);
        }
    };
    /**
     * Lives in the header and is toggled after each product page load, based on whether the
     * adapter holds any item at all.
     */
    TextView emptyView;
    // head
    /** 店名 */
    TextView storeNameView;
    /** 地址 */
    TextView addressView;
    /** 联系人 */
    TextView contactView;
    /** 联系电话 */
    ViewGroup contactContainer;
    ViewGroup ownerContainer;
    /** 编辑 */
    Button editButton;
    /** 沟通Bar */
    ViewGroup chatBar;
    /** 所属行业 */
    TextView categoryView;
    ViewGroup categoryContainer;
    /** 店面 */
    SimpleDraweeView pictureView1;
    SimpleDraweeView pictureView2;
    SimpleDraweeView pictureView3;
    SimpleDraweeView pictureView4;
    ViewGroup pictureContainer;
    /** 标签 */
    ViewGroup tagContainer;
    TextView tagNameView;
    RatingBar ratingBar;
    TextView bidNumView;
    TextView goodFeedbackView;

    /**
     * Flag of the most recent loadData call. It is read when the posted update runs, so a newer
     * call decides whether the adapter is cleared.
     */
    boolean isRefresh;

    /** 图片大小 */
    private int imageSize;

    /**
     * Builds the header and wires its listeners. Most views come from the inflated header, but
     * contactContainer, ownerContainer, editButton and chatBar are looked up in the activity's own
     * content view, not the header.
     */
    public void onAdded() {
        View header = getLayoutInflater().inflate(R.layout.item_stalls_header, null);
        emptyView = (TextView) header.findViewById(R.id.emptyView6);
        // 店名
        storeNameView = (TextView) header.findViewById(R.id.nameView);
        // 地址
        addressView = (TextView) header.findViewById(R.id.locationView);
        // 联系人
        contactView = (TextView) header.findViewById(R.id.contactView);
        // 所属行业
        categoryView = (TextView) header.findViewById(R.id.categoryView);
        categoryContainer = (ViewGroup) header.findViewById(R.id.categoryContainer);
        // 店面
        pictureView1 = (SimpleDraweeView) header.findViewById(R.id.picture1);
        pictureView2 = (SimpleDraweeView) header.findViewById(R.id.picture2);
        pictureView3 = (SimpleDraweeView) header.findViewById(R.id.picture3);
        pictureView4 = (SimpleDraweeView) header.findViewById(R.id.picture4);
        pictureContainer = (ViewGroup) header.findViewById(R.id.picturesContainer);
        // 联系
        contactContainer = (ViewGroup) findViewById(R.id.contactContainer);
        ownerContainer = (ViewGroup) findViewById(R.id.ownerContainer);
        editButton = (Button) findViewById(R.id.editButton);
        // The edit button is wired unconditionally; updateRunnable later decides whether it is
        // visible.
        editButton.setOnClickListener(getPhotoHelper().editStoreClickListener);
        chatBar = (ViewGroup) findViewById(R.id.chatbar);
        // 标签
        tagContainer = (ViewGroup) header.findViewById(R.id.tagContainer);
        tagNameView = (TextView) header.findViewById(R.id.nameLabelView);
        ratingBar = (RatingBar) header.findViewById(R.id.starRatingBar);
        bidNumView = (TextView) header.findViewById(R.id.feedbackNumLabelView);
        goodFeedbackView = (TextView) header.findViewById(R.id.goodFeedbackNumLabelView);

        tagContainer.setOnClickListener(headerClickListener);
        // The header is added here, before onCreate calls setAdapter.
        getGridView().addHeaderView(header);
    }

    public View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showBottomDialog();
        }
    };

    /**
     * 加载图片
     */
    void loadPicture(SimpleDraweeView imageView, String imageUrl, ArrayList<String> strPictures) {
        // Makes the slot visible, tags it with its own URL and the full list for
        // pictureClickListener, and sizes it to imageSize. The list tag is skipped when the list
        // is null or empty.
        imageView.setVisibility(View.VISIBLE);
        imageView.setTag(2131427388, imageUrl);
        if (strPictures != null && !strPictures.isEmpty()) {
            imageView.setTag(2131427353, strPictures);
        }
        imageView.setOnClickListener(pictureClickListener);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The cast requires the picture view's parent to be a LinearLayout. Only the height is set
        // here, while the image is requested at imageSize by imageSize.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;
        layoutParams.height = imageSize;
        imageView.setLayoutParams(layoutParams);
        ImageUrlUtil.setResizedImageUri(imageView, imageUrl, imageSize, imageSize);
    }

    @Override
    public void loadData(final boolean isRefresh) {
        // Stored in the field so the posted run() sees the latest call's flag.
        this.isRefresh = isRefresh;
        showLoadingState(this.isRefresh);
        // Holds one page of results for this call only. The callback fills it, and run() drains it
        // into the adapter and clears it.
        final ArrayList<ProductAdapterBean> products = new ArrayList<ProductAdapterBean>();
        getUserService().getStoreProducts(storeId, 1, nextPage(this.isRefresh), pageSize,
                new DelegatingCallback() {
                    @Override
                    public void onStart() {
                        products.clear();
                    }

                    // On a failed result the list stays empty, yet run() is still posted and
                    // reports an empty page.
                    public void onSuccess(ApiResult result, RequestParams params) {
                        if (result.isSuccess()) {
                            products.clear();
                            products.addAll(ProductAdapterBean.fromJSONArray(result.dataArray));
                        }
                        // Posts the callback object itself, because it also serves as the Runnable
                        // whose run() applies the page.
                        mHandler.post(this);
                    }

                    @Override
                    public void onFinish(Object result, RequestParams params) {
                        // Sends onFinish through the same handling as onSuccess.
                        onSuccess((ApiResult) result, params);
                    }

                    @Override
                    public void run() {
                        // On refresh the old products are dropped before this page is appended;
                        // otherwise the page is appended to what is already shown.
                        if (StallsDetailActivity.this.isRefresh) {
                            productAdapter.clearBeans();
                        }
                        productAdapter.addBeans(products);
                        productAdapter.notifyDataSetChanged();

                        // Reports whether this page came back empty, while the empty view below
                        // depends on the whole adapter.
                        onLoadResult(StallsDetailActivity.this.isRefresh, products.isEmpty());
                        if (emptyView != null) {
                            if (productAdapter.isEmpty()) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                        }
                        products.clear();
                    }

                    @Override
                    public void onError(Exception error) {
                        onLoadError(error);
                    }
                });
    }

    /**
     * 获取店铺信息
     */
    public void loadStoreInfo() {
        // Shows the helper's loading indicator, which the success path dismisses and the error
        // path hands to handleException.
        getPhotoHelper().showLoading();

        getUserService().getStoreInfo(storeId, new DelegatingCallback() {

            public void onSuccess(ApiResult result, RequestParams args) {
                getPhotoHelper().dismissProgress();
                // Builds the bean from result.data without checking isSuccess, then posts
                // updateRunnable to fill the header.
                storeBean = new StallsAdapterBean(result.data);
                mHandler.post(updateRunnable);
            }

            @Override
            public void onFinish(Object result, RequestParams args) {
                onSuccess((ApiResult) result, args);
            }

            @Override
            public void onError(Exception error) {
                getPhotoHelper().handleException(error);
            }
        });
    }

    @Override
    protected boolean hasEmptyView() {
        // Returns false; the empty state here is the header's emptyView, toggled in loadData.
        return false;
    }

    /**
     * 显示底部选项对话框
     */
    public void showBottomDialog() {
        // Builds a dialog from R.layout.widget_store_dialog and pins it full-width to the bottom
        // with no decor padding and a slide animation. In the shown code only the bControl view is
        // wired, and it just dismisses the dialog.
        final Dialog dialog = new Dialog(getActivity2(), android.R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View customView = LayoutInflater.from(getActivity2()).inflate(R.layout.widget_store_dialog, null);
        View cancelOption = customView.findViewById(R.id.bControl);
        cancelOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM); // 显示在底部
        window.setWindowAnimations(R.style.option_menu_animation); // 设置弹出动画
        window.getDecorView().setPadding(0, 0, 0, 0); // 去掉四周边距
        WindowManager.LayoutParams lp = window.getAttributes(); // 获取窗口属性
        // The width and height set here stretch the window across the screen, and params sizes the
        // content view to match.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        dialog.addContentView(customView, params); // 设置内容视图
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the layout before super.onCreate, so the content view already exists when the base
        // class initialises.
        super.setContentView(R.layout.activity_stalls_detail);
        super.onCreate(savedInstanceState);

        // Key written by StallsListActivity's item click; it defaults to 0 when absent.
        storeId = getIntent().getLongExtra("extra_longStoreId", 0);

        getCommonHelper().titleText.setText(R.string.commons_storeinfo);
        getCommonHelper().showBackButton();

        // 图片大小
        int drawPadding = DisplayUtil.dip2px(6, getResources().getDisplayMetrics().density);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int imageNum = 4;
        // Four pictures share the screen width minus a 6dp gap, using integer division. For
        // example, if drawPadding comes to 18 px on a 1080 px screen, each picture is (1080 - 18)
        // / 4 = 265 px.
        imageSize = (screenWidth - drawPadding) / imageNum;

        productAdapter = new ProductListAdapter(getActivity2(), getGridView());
        // onAdded needs the grid from the base class and productAdapter to exist, so it runs after
        // both and before setAdapter.
        onAdded();
        setAdapter(productAdapter);
        getGridView().setOnItemClickListener(itemClickListener);

        loadStoreInfo();
    }
}

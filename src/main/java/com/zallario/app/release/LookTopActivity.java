/*
 * Builds a home feed screen: a list of posts with a header that holds an advert gallery, an
 * eight-entry shortcut grid, menu tiles, four advert images and a search bar that starts hidden.
 * onCreate sets the layout and wires the header and adapter through initContent and initViews. It
 * then requests the banner list and the first page of posts. Network callbacks fill their own
 * buffers and post Runnables to mHandler, so views and the adapter change only inside the posted
 * code. Taps on posts, adverts, tiles and grid cells start other activities, using getActivity2,
 * the parent activity, as the context. Store taps also log a visit through recordStoreView.
 */
package com.zallario.app.release;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.zallario.R;
import com.zallario.adapter.DynamicAdapter;
import com.zallario.adapter.TableGridAdapter;
import com.zallario.adapter.bean.DynamicAdapterBean;
import com.zallario.adapter.bean.FeedbackItemBean;
import com.zallario.app.IndustryClassificationActivity;
import com.zallario.app.WebTContentActivity;
import com.zallario.app.contacts.UserDetailActivity;
import com.zallario.app.store.AssociativeSearchActivity;
import com.zallario.app.store.StallsDetailActivity;
import com.zallario.event.ListUpdateEvent;
import com.zallario.voice.ImageUrlUtil;
import com.zallario.widget.ExtraGridView;
import com.zallario.widget.FloatingButton;
import com.zallario.widget.ImageGalleryViewPagerLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.android.util.StringUtils;
import com.bellatro.client.android.app.AbstractListActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.ApiService.RequestType;
import com.bellatro.client.android.service.ResponseCallback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LookTopActivity extends AbstractListActivity {
    public static String classificationStr = "classification_str";
    private ViewGroup galleryLayout;
    private ViewGroup searchLayout;
    private LinearLayout marketSpotLayout;
    private LinearLayout factoryCustomLayout;
    private LinearLayout warehouseInventoryLayout;
    private LinearLayout classificationLayout;
    private FloatingButton sendDynamicButton;
    private DynamicAdapter dynamicAdapter;
    private SimpleDraweeView dynamicImage;
    private SimpleDraweeView advertBigImage;
    private SimpleDraweeView advertThirdImage1;
    private SimpleDraweeView advertThirdImage2;
    private SimpleDraweeView advertThirdImage3;
    private LinearLayout advertLayout;
    private LinearLayout sendDynamicLayout;
    private ExtraGridView tableGridView;

    private Activity parentActivity;

    /**
     * Set on each doLoad call. The posted update Runnable reads it when it runs to decide whether
     * to clear the adapter before appending.
     */
    private boolean isRefreshing;

    /**
     * Icons and titles for the shortcut grid, paired by index. Index i is grid position i in the
     * switch in initTableGrid, so both arrays must keep the same eight-entry order as that switch.
     */
    int[] iconResIds = {R.drawable.icon_xinhuo2x, R.drawable.icon_dingzuo2x, R.drawable.icon_gendan2x, R.drawable.icon_jinrong2x, R.drawable.icon_zhaochang2x, R.drawable.icon_dadan2x, R.drawable.icon_kucun2x, R.drawable.icon_fenlei2x};
    int[] titleResIds = {R.string.text_top_table1, R.string.text_top_table2, R.string.text_top_table3, R.string.text_top_table4, R.string.text_top_table5, R.string.text_top_table6, R.string.text_top_table7, R.string.text_top_table8};

    /**
     * Store entries behind the advert images. Index 0 backs the big image and indexes 1 to 3 back
     * the three small ones, as read by advertClickListener.
     */
    ArrayList<FeedbackItemBean> advertStores = new ArrayList<FeedbackItemBean>();
    /**
     * 是否已经显示过
     */
    private boolean isResumed = false;

    /**
     * Binds the icon and title arrays to the grid and routes taps by position. Positions 0, 1, 6
     * and 7 open the same screens as the matching header tiles in menuClickListener. Positions 2
     * to 5 open WebTContentActivity with a back button, an html type from 1 to 4 and a page URL
     * that ends with the user's URL parameters; for example, position 3 sends html type 2. A
     * position outside 0 to 7 starts nothing.
     */
    private void initTableGrid() {
        TableGridAdapter adapter = new TableGridAdapter(this, tableGridView);
        adapter.setIconResIds(iconResIds);
        adapter.setTitleResIds(titleResIds);
        tableGridView.setAdapter(adapter);

        tableGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                switch (position) {
                    case 0:
                        intent.setClass(getActivity2(), ReleaseDemandActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        intent.setClass(getActivity2(), FactoryCustomActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        Intent intent0 = new Intent(getActivity2(), WebTContentActivity.class);
                        intent0.putExtra("extra_isCan_back", true);
                        intent0.putExtra("extra_t_html_type", 1);
                        intent0.putExtra("extra_url", "https://api.textile-market.example/zml/support/proSupportPage" + getUserService().getUrlParams());
                        startActivity(intent0);
                        break;
                    case 3:
                        Intent intent1 = new Intent(getActivity2(), WebTContentActivity.class);
                        intent1.putExtra("extra_isCan_back", true);
                        intent1.putExtra("extra_t_html_type", 2);
                        intent1.putExtra("extra_url", "https://api.textile-market.example/zml/support/financeSupportPage" + getUserService().getUrlParams());
                        startActivity(intent1);
                        break;
                    case 4:
                        Intent intent2 = new Intent(getActivity2(), WebTContentActivity.class);
                        intent2.putExtra("extra_isCan_back", true);
                        intent2.putExtra("extra_t_html_type", 3);
                        intent2.putExtra("extra_url", "https://api.textile-market.example/zml/support/delegatePurchasePage" + getUserService().getUrlParams());
                        startActivity(intent2);
                        break;
                    case 5:
                        Intent intent3 = new Intent(getActivity2(), WebTContentActivity.class);
                        intent3.putExtra("extra_isCan_back", true);
                        intent3.putExtra("extra_t_html_type", 4);
                        intent3.putExtra("extra_url", "https://api.textile-market.example/zml/support/factoryDealPage" + getUserService().getUrlParams());
                        startActivity(intent3);
                        break;
                    case 6:
                        intent.setClass(getActivity2(), WarehouseInventoryActivity.class);
                        intent.putExtra(WarehouseInventoryActivity.STOCK_TAG, true);
                        startActivity(intent);
                        break;
                    case 7:
                        intent.setClass(getActivity2(), IndustryClassificationActivity.class);
                        // Passes this class name as the parent and a from-type of 8, the same
                        // extras the classification tile sends in menuClickListener.
                        intent.putExtra("Base_Extra_ParentActivityClassName", LookTopActivity.class.getName());
                        intent.putExtra("extra_FromType", 8);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    /**
     * Requests the banner list and rebuilds the header gallery. The callback object is also the
     * Runnable it posts to mHandler, so its two URL lists carry the data from handleResponse to
     * run. Only a successful response posts; after a failure the gallery stays as it was.
     */
    private void loadAdverts() {
        getUserService().getBannerList(new ResponseCallback() {
            final ArrayList<String> picUrls = new ArrayList<String>();
            final ArrayList<String> linkUrls = new ArrayList<String>();

            public void handleResponse(ApiResult response, RequestType requestType) {
                // Emptied before filling so the lists hold only this response's banners.
                picUrls.clear();
                linkUrls.clear();
                if (response.isSuccess()) {
                    if (JSONUtils.isNotEmpty(response.dataArray)) {
                        for (int i = 0; i < response.dataArray.length(); i++) {
                            JSONObject json = response.dataArray.optJSONObject(i);
                            if (StringUtils.isNotEmpty(json)) {
                                String pic = JSONUtils.getString(json, "pic", "");
                                String url = JSONUtils.getString(json, "url", "");
                                // An entry is kept only when both pic and url are non-empty. This
                                // keeps the two lists the same length, so index i of one matches
                                // index i of the other.
                                if (StringUtils.isNotEmpty(pic) && StringUtils.isNotEmpty(url)) {
                                    picUrls.add(pic);
                                    linkUrls.add(url);
                                }
                            }
                        }
                    }

                    mHandler.post(this);
                }
            }

            @Override
            public void onFinish(Object response, RequestType requestType) {
                handleResponse((ApiResult) response, requestType);
            }

            @Override
            public void run() {
                if (!picUrls.isEmpty() && !linkUrls.isEmpty()) {
                    ImageGalleryViewPagerLayout ga;
                    // Reuses the gallery added by an earlier run instead of adding a second one.
                    // The first child is cast as the gallery.
                    if (galleryLayout.getChildCount() > 0) {
                        ga = (ImageGalleryViewPagerLayout) galleryLayout.getChildAt(0);
                    } else {
                        ga = new ImageGalleryViewPagerLayout(LookTopActivity.this).init(LookTopActivity.this);
                        galleryLayout.addView(ga);
                    }

                    ga.setWidthAndHeight(1125, 300);
                    ga.setImageUrls(picUrls, linkUrls);
                    ga.mViewPager.startAutoScroll();

                } else {
                    // A successful response with no usable banners removes the gallery entirely.
                    galleryLayout.removeAllViews();
                }
            }

        });
    }

    /**
     * Sends a visit record for a store and its list position. On success it only prints a line,
     * and errors go to the base callback's onError. Callers start the store screen right after
     * this call without waiting for the result.
     */
    private void recordStoreView(long storeId, int pos) {
        getUserService().logStoreVisit(storeId, pos, new ResponseCallback() {

            @Override
            public void onFinish(Object response, RequestType requestType) throws UnsupportedEncodingException, JSONException {
                handleResponse((ApiResult) response, requestType);
            }


            public void handleResponse(ApiResult response, RequestType requestType) throws UnsupportedEncodingException, JSONException {
                super.onFinish(response, requestType);
                System.out.println("logPvUv   success");
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);

            }

        });
    }

    /**
     * Handles taps on whole list rows. Only advertising posts react: they log a visit with the
     * post's position and open the store detail for its storeID. Taps on other row types do
     * nothing here.
     */
    private AdapterView.OnItemClickListener storeItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DynamicAdapterBean dynamic = (DynamicAdapterBean) parent.getItemAtPosition(position);

            if (dynamic.baseType != DynamicAdapterBean.BASE_TYPE_SAYSOMING
                    && dynamic.baseType == DynamicAdapterBean.BASE_TYPE_ADVERTISING) {
                Intent intent = new Intent(getActivity2(), StallsDetailActivity.class);
                long storeId = dynamic.storeID;
                intent.putExtra("extra_longStoreId", storeId);

                recordStoreView(storeId, dynamic.position);

                startActivity(intent);
            }
        }
    };

    /**
     * Starts the first page load through the base class's refresh.
     */
    private void loadInitialData() {
        refresh();
    }

    /**
     * Inflates the header, finds its views, attaches listeners and adds the header to the list as
     * a non-selectable row. The advert block and the search bar start hidden; onTabShown or
     * onPullRefresh shows the search bar later. On older Android versions a ListView needs its
     * headers added before the adapter is set, so this runs before setAdapter in initContent.
     */
    private void initViews() {
        View headerView = getLayoutInflater().inflate(R.layout.look_top_activity, null);
        galleryLayout = (ViewGroup) headerView.findViewById(R.id.gallery_layout);
        searchLayout = (ViewGroup) headerView.findViewById(R.id.include_search);

        marketSpotLayout = (LinearLayout) headerView.findViewById(R.id.ll_market_spot);
        factoryCustomLayout = (LinearLayout) headerView.findViewById(R.id.ll_factory_custom);
        warehouseInventoryLayout = (LinearLayout) headerView.findViewById(R.id.ll_Warehouse_inventory);
        classificationLayout = (LinearLayout) headerView.findViewById(R.id.ll_classification);
        advertBigImage = (SimpleDraweeView) headerView.findViewById(R.id.image_advert_big);
        dynamicImage = (SimpleDraweeView) headerView.findViewById(R.id.dynamic_image);
        advertThirdImage1 = (SimpleDraweeView) headerView.findViewById(R.id.image_advert_3_1);
        advertThirdImage2 = (SimpleDraweeView) headerView.findViewById(R.id.image_advert_3_2);
        advertThirdImage3 = (SimpleDraweeView) headerView.findViewById(R.id.image_advert_3_3);
        advertLayout = (LinearLayout) headerView.findViewById(R.id.advertisement_pic);
        sendDynamicLayout = (LinearLayout) headerView.findViewById(R.id.layout_send_dm);
        tableGridView = (ExtraGridView) headerView.findViewById(R.id.gridView_table);
        // Grid setup needs tableGridView, so it runs after the lookup above.
        initTableGrid();
        classificationLayout.setOnClickListener(menuClickListener);
        marketSpotLayout.setOnClickListener(menuClickListener);
        warehouseInventoryLayout.setOnClickListener(menuClickListener);
        factoryCustomLayout.setOnClickListener(menuClickListener);
        advertBigImage.setOnClickListener(advertClickListener);
        advertThirdImage1.setOnClickListener(advertClickListener);
        advertThirdImage2.setOnClickListener(advertClickListener);
        advertThirdImage3.setOnClickListener(advertClickListener);
        sendDynamicLayout.setOnClickListener(menuClickListener);
        searchLayout.setOnClickListener(searchClickListener);
        advertLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
        getListView().addHeaderView(headerView, null, false); // 动态ListView头部添加信息布局
    }

    /**
     * Opens the store behind one advert image. image_advert_big uses advertStores index 0, and
     * image_advert_3_1 to image_advert_3_3 use indexes 1 to 3. When the list is too short for that
     * index, for example two stores and a tap on image_advert_3_2, the handler returns without
     * logging a visit or starting anything.
     */
    private View.OnClickListener advertClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent it = new Intent(LookTopActivity.this, StallsDetailActivity.class);

            switch (v.getId()) {
                case R.id.image_advert_big:
                    if (advertStores.size() > 0) {
                        long storeId = advertStores.get(0).getStoreId();
                        LookTopActivity.this.recordStoreView(storeId, advertStores.get(0).getPosition());
                        it.putExtra("extra_longStoreId", storeId);

                    } else {
                        return;
                    }

                    break;
                case R.id.image_advert_3_1:
                    if (advertStores.size() > 1) {
                        long storeId = advertStores.get(1).getStoreId();
                        LookTopActivity.this.recordStoreView(storeId, advertStores.get(1).getPosition());
                        it.putExtra("extra_longStoreId", storeId);
                    } else {
                        return;
                    }

                    break;
                case R.id.image_advert_3_2:
                    if (advertStores.size() > 2) {
                        long storeId = advertStores.get(2).getStoreId();
                        LookTopActivity.this.recordStoreView(storeId, advertStores.get(2).getPosition());
                        it.putExtra("extra_longStoreId", storeId);
                    } else {
                        return;
                    }

                    break;
                case R.id.image_advert_3_3:
                    if (advertStores.size() > 3) {
                        long storeId = advertStores.get(3).getStoreId();
                        LookTopActivity.this.recordStoreView(storeId, advertStores.get(3).getPosition());
                        it.putExtra("extra_longStoreId", storeId);
                    } else {
                        return;
                    }

                    break;

                default:
                    break;
            }
            startActivity(it);
        }
    };

    private View.OnClickListener searchClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent it = new Intent(LookTopActivity.this, AssociativeSearchActivity.class);
            it.putExtra("extra_from_where_type", 1);
            startActivity(it);
        }
    };

    /**
     * Shared by the four header tiles, the send-post layout and the floating send button; both
     * send views open HairDynamicActivity. Any other view id starts nothing.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent it = new Intent();
            switch (v.getId()) {
                case R.id.ll_market_spot:
                    it.setClass(getActivity2(), ReleaseDemandActivity.class);
                    startActivity(it);
                    break;
                case R.id.ll_factory_custom:
                    it.setClass(getActivity2(), FactoryCustomActivity.class);
                    startActivity(it);
                    break;
                case R.id.ll_Warehouse_inventory:
                    it.setClass(getActivity2(), WarehouseInventoryActivity.class);
                    it.putExtra(WarehouseInventoryActivity.STOCK_TAG, true);
                    startActivity(it);
                    break;
                case R.id.ll_classification:
                    it.setClass(getActivity2(), IndustryClassificationActivity.class);
                    it.putExtra("Base_Extra_ParentActivityClassName", LookTopActivity.class.getName());
                    it.putExtra("extra_FromType", 8);
                    startActivity(it);
                    break;
                case R.id.layout_send_dm:
                case R.id.bt_send_dynamic:
                    it.setClass(getActivity2(), HairDynamicActivity.class);
                    startActivity(it);
                    break;
            }
        }
    };

    /**
     * Hides the base helper's content group, wires the floating button, builds the header and then
     * attaches the adapter. The header has to be added in initViews before setAdapter is called
     * here.
     */
    public void initContent() {
        getCommonHelper().contentGroup.setVisibility(View.GONE);
        sendDynamicButton = (FloatingButton) findViewById(R.id.bt_send_dynamic);

        sendDynamicButton.setOnClickListener(menuClickListener);
        initViews();
        dynamicAdapter = new DynamicAdapter(this, getListView());
        dynamicAdapter.isHomeList = true;
        // 信息流点击跳转
        dynamicAdapter.itemViewClickListener = itemClickListener;
        setAdapter(dynamicAdapter);
        getListView().setOnItemClickListener(storeItemClickListener);

    }

    /** 独立控件点击事件 */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The view's tag holds the post bean. A post by the current user opens the user's own
            // post list, an advertising post logs a visit and opens its store, and any other post
            // opens the poster's user detail. The owner check comes first, so an advertising post
            // by the current user still opens the user's own list.
            DynamicAdapterBean dynamic = (DynamicAdapterBean) v.getTag();
            if (dynamic != null && dynamic.userID == getCurrentUser().userID) {
                Intent it = new Intent(getActivity2(), DynamicListActivity.class);
                it.putExtra(DynamicListActivity.EXTRA_DYNAMIC_TYPE, DynamicListActivity.TYPE_MINE);
                startActivity(it);
            } else if (dynamic != null && dynamic.baseType == DynamicAdapterBean.BASE_TYPE_ADVERTISING) {

                Intent intent = new Intent(getActivity2(), StallsDetailActivity.class);
                long storeId = dynamic.storeID;
                intent.putExtra("extra_longStoreId", storeId);

                recordStoreView(storeId, dynamic.position);

                startActivity(intent);
            } else {
                // 头像
                Intent it = new Intent(getActivity2(), UserDetailActivity.class);
                it.putExtra("extra_longUserId", dynamic.userID);
                startActivity(it);
            }
        }
    };

    /**
     * Loads one page of 20 posts, with the page number from incrementPageIndex for a refresh or
     * for the next page. Parsed beans collect in the callback's list, and onComplete posts
     * updateRunnable to mHandler so the adapter changes there. On a refresh the adapter is cleared
     * before the new beans are added.
     */
    @Override
    public void doLoad(final boolean isRefresh) {
        isRefreshing = isRefresh;
        onLoadStart(isRefreshing);
        int page = incrementPageIndex(isRefresh);
        // 发送请求获取微动态列表
        getUserService().getDynamicList(page, 20, new ResponseCallback() {
            final ArrayList<DynamicAdapterBean> dynamics = new ArrayList<DynamicAdapterBean>();
            final Runnable updateRunnable = new Runnable() {
                @Override
                public void run() {
                    if (isRefreshing) {
                        dynamicAdapter.clearBeans();
                    }
                    dynamicAdapter.addBeans(dynamics);
                    dynamicAdapter.notifyDataSetChanged();
                    // After a non-success response the list stays empty, so this page is reported
                    // as empty.
                    onLoadComplete(isRefreshing, dynamics.isEmpty());
                    dynamics.clear();
                }
            };

            public void handleResponse(ApiResult response, RequestType requestType) throws JSONException {
                if (response.isSuccess()) {
                    if (JSONUtils.isNotEmpty(response.dataArray)) {
                        for (int i = 0; i < response.dataArray.length(); i++) {
                            // getJSONObject throws JSONException for an entry that is not an
                            // object, and the exception passes out of onFinish.
                            dynamics.add(new DynamicAdapterBean(response.dataArray.getJSONObject(i)));
                        }
                    }
                } else {
                    // 加载失败
                    getPhotoHelper().showApiError(response, R.string.text_load_failure);
                }
            }

            @Override
            public void onFinish(Object response, RequestType requestType) throws JSONException {
                handleResponse((ApiResult) response, requestType);
            }

            @Override
            public void onComplete() {
                mHandler.post(updateRunnable);
            }

            @Override
            public void onError(Exception e) {
                // Errors go to the base class's onLoadError. updateRunnable is posted only from
                // onComplete.
                onLoadError(e);
            }
        });
    }

    /**
     * Returns the parent activity that hosts this screen. Every activity this class starts uses it
     * as the context.
     */
    @Override
    public Activity getActivity2() {
        return this.getParent();
    }

    /**
     * The first call only marks the tab as shown. Each later call shows the search bar if it is
     * still hidden, so the bar appears from the second showing onward.
     */
    @Override
    public void onTabShown() {
        super.onTabShown();
        if (isResumed) {
            if (searchLayout != null && searchLayout.getVisibility() == View.GONE) {
                searchLayout.setVisibility(View.VISIBLE);
            }
        } else {
            isResumed = true;
        }
    }

    @Override
    public void setFloatingViewShown(boolean animateToHide) {
        if (sendDynamicButton != null) {
            sendDynamicButton.setShow(animateToHide);
        }
    }

    @Override
    protected void onResume() {
        // Loads the current user's avatar into the header image at 120 by 120 on every resume, so
        // a changed avatar shows when the user returns.
        super.onResume();
        ImageUrlUtil.setResizedImageUri(dynamicImage, getCurrentUser().avatar, 120, 120);
    }

    /**
     * Returns false so resuming does not reload the list. Loads start from onCreate and from list
     * update events.
     */
    @Override
    protected boolean isAutoLoadOnResume() {
        return false;
    }

    /**
     * Turns off the base class's empty check for this list.
     */
    @Override
    protected boolean isEmptyCheckEnabled() {
        return false;
    }

    /**
     * The layout is set before super.onCreate and initContent so the floating button and the list
     * view exist when they are looked up. parentActivity then walks up at most two parent levels.
     * The banner and first-page requests start only after the adapter is attached.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.setContentView(R.layout.dynmic_listview);
        super.onCreate(arg0);
        initContent();
        parentActivity = this;
        if (this.getParent() != null) {
            parentActivity = this.getParent();
        }
        if (parentActivity.getParent() != null) {
            parentActivity = parentActivity.getParent();
        }
        loadAdverts();
        loadInitialData();
    }

    /**
     * 收到列表更新事件时刷新列表
     *
     * @param event
     */
    public void onEventMainThread(ListUpdateEvent event) {
        // Null events and events without needRefresh are ignored.
        if (event != null && event.needRefresh) {
            refresh();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPullRefresh() {
        // Besides the base refresh, a pull also shows the search bar if it is hidden, as
        // onTabShown does.
        super.onPullRefresh();
        if (searchLayout != null && searchLayout.getVisibility() == View.GONE) {
            searchLayout.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Shows a paged product grid that is either warehouse stock or one category's products, chosen by
 * the boolean intent extra read into isStock in initData. loadData dispatches to loadStockProducts
 * or loadCategoryProducts. Both send categoryIds with a page size of 20 and hand the parsed beans
 * to the adapter through a runnable posted on mHandler. A clickable header opens
 * IndustryClassificationActivity with a fromType of 7 or 8. The matching FactoryEditEvent returns
 * to onEventMainThread, which replaces the category filter and reloads from the first page.
 */
package com.zallario.app.release;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zallario.R;
import com.zallario.adapter.bean.ProductAdapterBean;
import com.zallario.adapter.ProductListAdapter;
import com.zallario.app.IndustryClassificationActivity;
import com.zallario.event.FactoryEditEvent;
import com.zallario.entity.constant.NewIndustryCategoryConstant;
import com.bellatro.client.android.app.AbstractGridViewActivity;
import com.bellatro.client.android.app.ProductDetailActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.ApiService;
import com.bellatro.client.android.service.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 库存界面
 */
public class WarehouseInventoryActivity extends AbstractGridViewActivity {
    /**
     * Fixed from the intent in initData. It picks the stock request over the category request in
     * loadData, and decides whether the category picker is sent fromType 7 or 8.
     */
    public boolean isStock = false /*库存*/;
    /**
     * Intent extra key that initData reads as a boolean into isStock, defaulting to false.
     */
    public static String STOCK_TAG = "this_tag_is_stock";
    /**
     * Extra key under which the header passes selectedCategory to the category picker.
     */
    public static String SELECTED_CATEGORY_KEY = "this_now_slelect";

    /**新行业分类**/
    NewIndustryCategoryConstant.IndustryCategory initialCategory;
    /**
     * Category currently filtering the list. It starts as the one passed in the intent, which may
     * be null, and is replaced by each accepted FactoryEditEvent.
     */
    private NewIndustryCategoryConstant.IndustryCategory selectedCategory;
    /**
     * Category ids sent with every request. Every add follows a clear, so the list holds exactly
     * one id once a category is set, and stays empty when the screen opened without one.
     */
    private List<String> categoryIds = new ArrayList<String>();
    TextView categoryTextView;
    /**
     * Last value passed to loadData. The posted runnables read this field when they run, not when
     * their request started.
     */
    public boolean isRefresh;
    private ProductListAdapter adapter;

    protected boolean isLocationPopupEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.gridview);
        super.onCreate(savedInstanceState);
        initData();
    } // end onCreate()

    private void initData() {
        // Null when the launching intent carries no category. That null decides both the title
        // here and the header label in addCategoryHeader.
        initialCategory = (NewIndustryCategoryConstant.IndustryCategory) getIntent().getSerializableExtra(LookTopActivity.classificationStr);
        selectedCategory = initialCategory;
        isStock = getIntent().getBooleanExtra(WarehouseInventoryActivity.STOCK_TAG, false);
        if (initialCategory != null) {
            getCommonHelper().titleText.setText(R.string.text_purchase_cloth);
        } else {
            getCommonHelper().titleText.setText(R.string.text_purchase_sarehouse_stock);
        }
        getCommonHelper().showBackButton();

        findViewById(R.id.bottom_button).setVisibility(View.GONE);

        addCategoryHeader();

        adapter = new ProductListAdapter(getActivity2(), getGridView());
        setAdapter(adapter);
        getGridView().setOnItemClickListener(itemClickListener);
    }

    /**增加分类点击索引**/
    private void addCategoryHeader() {
        View headerView = getLayoutInflater().inflate(R.layout.linear_stock, null);
        categoryTextView = (TextView) headerView.findViewById(R.id.text_stalls_category);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity2(), IndustryClassificationActivity.class);
                intent.putExtra("Base_Extra_ParentActivityClassName", WarehouseInventoryActivity.class.getName());
                // Passes the current selection rather than the initial one, so the picker sees the
                // latest choice.
                intent.putExtra(SELECTED_CATEGORY_KEY, selectedCategory);
                // 7 is sent from the stock screen and 8 otherwise; onEventMainThread accepts only
                // these two values back.
                if (isStock) {
                    intent.putExtra("extra_FromType", 7);
                } else {
                    intent.putExtra("extra_FromType", 8);
                }
                startActivity(intent);
            }
        });
        // With an initial category the filter starts as that single id; otherwise categoryIds
        // stays empty.
        if (initialCategory != null) {
            categoryIds.clear();
            categoryIds.add(String.valueOf(initialCategory.categoryID));
            categoryTextView.setText(initialCategory.categoryName);
        } else {
            if (isStock) {
                categoryTextView.setText("全部库存");
            } else {
                categoryTextView.setText("全部库存");
            }
        }
        getGridView().addHeaderView(headerView);
    }

    private void loadCategoryProducts() {
        // Requests the page chosen by nextPage(isRefresh), 20 items per page. products is a
        // per-request buffer that updateRunnable drains on the main thread.
        getUserService().getCategoryProducts(categoryIds, nextPage(isRefresh), 20, new ResponseCallback() {
            final ArrayList<ProductAdapterBean> products = new ArrayList<ProductAdapterBean>();
            final Runnable updateRunnable = new Runnable() {
                public void run() {
                    // On refresh the old rows are cleared before appending, so a refresh replaces
                    // the list while a load-more extends it.
                    if (isRefresh) adapter.clearBeans();
                    adapter.addBeans(products);
                    adapter.notifyDataSetChanged();
                    onLoadResult(isRefresh, products.isEmpty());
                    products.clear();
                }
            };

            @Override
            public void onStart() {
                products.clear();
            }

            @Override
            public void onFinish(Object data, ApiService.RequestType requestType) {
                parseResponse((ApiResult) data, requestType);
            }

            private void parseResponse(ApiResult response, ApiService.RequestType requestType) {
                // On failure the buffer keeps what onStart left, which is empty, and the runnable
                // is still posted, so onLoadResult runs with an empty page.
                if (response.isSuccess()) {
                    products.clear();
                    products.addAll(ProductAdapterBean.fromJSONArray(response.dataArray));
                }
                mHandler.post(updateRunnable);
            }

            @Override
            public void onError(Exception e) {
                onLoadError(e);
            }
        });
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A null bean leaves the click ignored.
            ProductAdapterBean item = adapter.getBean(position);
            if (item != null) {
                Intent intent = new Intent(WarehouseInventoryActivity.this, ProductDetailActivity.class);
                intent.putExtra("extra_productId", item.productID);
                // The stock flag is always true here, even when the grid shows category products.
                intent.putExtra("extra_booleanIs_Stock", true);
                startActivity(intent);
            }
        }
    };

    private void loadStockProducts() {
        // Same flow as loadCategoryProducts, but against the stock request.
        getUserService().getStockProducts(categoryIds, nextPage(isRefresh), 20, new ResponseCallback() {
            final ArrayList<ProductAdapterBean> products = new ArrayList<ProductAdapterBean>();
            final Runnable updateRunnable = new Runnable() {
                public void run() {
                    if (isRefresh) adapter.clearBeans();
                    adapter.addBeans(products);
                    adapter.notifyDataSetChanged();
                    onLoadResult(isRefresh, products.isEmpty());
                    products.clear();
                }
            };

            @Override
            public void onStart() {
                products.clear();
            }

            @Override
            public void onFinish(Object data, ApiService.RequestType requestType) {
                parseResponse((ApiResult) data, requestType);
            }

            private void parseResponse(ApiResult response, ApiService.RequestType requestType) {
                if (response.isSuccess()) {
                    products.clear();
                    products.addAll(ProductAdapterBean.fromJSONArray(response.dataArray));
                }
                mHandler.post(updateRunnable);
            }

            @Override
            public void onError(Exception e) {
                onLoadError(e);
            }
        });
    }

    @Override
    public void loadData(boolean isRefresh) {
        // Stored before the request so the posted runnable can tell whether to clear the adapter
        // first.
        this.isRefresh = isRefresh;

        showLoadingState(this.isRefresh);
        if (isStock) {
            loadStockProducts();
        } else {
            loadCategoryProducts();
        }
    }

    /**选择个分类**/
    public void onEventMainThread(FactoryEditEvent event) {
        // Only the two fromType values sent by the header are handled. A null event or any other
        // type only resets the label, leaving selectedCategory and categoryIds as they were.
        if (event != null && (event.fromType == 7 || event.fromType == 8)) {
            selectedCategory = event.category;
            String categoryID = selectedCategory.categoryID;
            String categoryName = selectedCategory.categoryName;
            String parentID;
            parentID = selectedCategory.parentID;
            // The filter is replaced, not extended. For example, picking category 12 after 5
            // leaves categoryIds as ["12"].
            categoryIds.clear();
            categoryIds.add(String.valueOf(categoryID));
            categoryTextView.setText(categoryName);
            // Clearing first empties the grid at once; loadData(true) then fetches the first page
            // for the new id.
            adapter.clearBeans();
            loadData(true);

        } else {
            if (isStock) {
                categoryTextView.setText("全部库存");
            } else {
                categoryTextView.setText("全部库存");
            }
        }
    }
}

/*
 * Shows a paged grid of product search results for keyword. A sort bar of three radio buttons and
 * a price tap area set sortType, and every checked-state change on the radios ends in refresh().
 * loadData sends the keyword, filters and sort to searchProducts 20 items at a time. Each loadData
 * call bumps loadGeneration, and its callback applies results only if no newer call has happened
 * since, so quick successive sort changes or keyword events leave only the latest response on
 * screen. A SearchKeywordEvent can replace the keyword and reset the sort.
 */
package com.zallario.app.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.zallario.R;
import com.zallario.adapter.bean.ProductAdapterBean;
import com.zallario.adapter.ProductListAdapter;
import com.zallario.event.SearchKeywordEvent;
import com.bellatro.android.util.JSONUtils;
import com.bellatro.client.android.app.AbstractGridViewActivity;
import com.bellatro.client.android.app.ProductDetailActivity;
import com.bellatro.client.android.jmessage.chat.response.ApiResult;
import com.bellatro.client.android.service.ApiService;
import com.bellatro.client.android.service.ResponseCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**搜索结果产品列表界面
*/
public class SearchProductActivity extends AbstractGridViewActivity {
    private ProductListAdapter productAdapter;

    /**
     * Last refresh flag passed to loadData; each callback uses its own captured copy instead.
     */
    private boolean isRefresh;//上下拉标示
    /**
     * Counter shared by loadData and its callbacks. Only the callback whose captured generation
     * still equals it may touch the adapter.
     */
    private int loadGeneration;
    boolean priceChecked, upDownChecked;//价格过滤开关
    ImageView upDownImage;//上下图标
    RadioButton allRadio, priceRadio, upDownRadio;
    ViewGroup priceLayout;
    /**
     * 0 is the default order, and priceClickListener sets 1 or 2; the value is sent with each
     * request.
     */
    int sortType = 0; // 排序类型，0是默认
    int statusFilter = 0;
    int typeFilter = 0;
    double minPrice = 0.0;
    double maxPrice = 0.0;
    /**
     * page, minPrice and maxPrice are sent on every request but never changed in this class.
     * Paging comes from nextPage.
     */
    int page = 1;
    int fromWhereType = 1;
    String keyword = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.setContentView(R.layout.stalls_earch_product_result);
        super.onCreate(savedInstanceState);
        initViews();
        initData();
    }

    public void initViews() {
        allRadio = (RadioButton) findViewById(R.id.rb_all);
        priceRadio = (RadioButton) findViewById(R.id.rb_price);
        upDownRadio = (RadioButton) findViewById(R.id.rb_up_down);
        upDownImage = (ImageView) findViewById(R.id.image_up_down);
        priceLayout = (ViewGroup) findViewById(R.id.layout_price);
        priceRadio.setOnCheckedChangeListener(checkedChangeListener);
        allRadio.setOnCheckedChangeListener(checkedChangeListener);
        upDownRadio.setOnCheckedChangeListener(checkedChangeListener);
        priceLayout.setOnClickListener(priceClickListener);
        // The price and direction radios cannot be tapped directly; they change only through
        // priceLayout and the listeners.
        priceRadio.setEnabled(false);
        upDownRadio.setEnabled(false);
    }

    protected boolean isLocationPopupEnabled() {
        return true;
    }

    public void onEventMainThread(SearchKeywordEvent event) {
        if (event != null) {
            // The keyword is replaced even when needRefresh is false, and then takes effect on the
            // next load.
            keyword = event.keyword;
            if (event.needRefresh) {
                // If All was not already checked, resetting also fires checkedChangeListener,
                // which calls refresh too. The generation check in loadData drops any superseded
                // response.
                resetPriceSort();
                refresh();
            }
        }
    }

    @Override
    public void loadData(boolean isRefresh) {
        this.isRefresh = isRefresh;
        // Captured in final locals so the callback works with this call's values, even if loadData
        // runs again before the reply arrives.
        final boolean refreshing = isRefresh;
        final int generation = ++loadGeneration;
        showLoadingState(this.isRefresh);

        getUserService().searchProducts(nextPage(this.isRefresh), 20,
                fromWhereType, page, keyword,
                minPrice, maxPrice, sortType,
                statusFilter, typeFilter,
                new ResponseCallback() {
                    final ArrayList<ProductAdapterBean> products = new ArrayList<ProductAdapterBean>();

                    @Override
                    public void onStart() {
                        products.clear();
                    }

                    @Override
                    public void onFinish(Object data,
                                         ApiService.RequestType requestType)
                            throws JSONException {
                        parseResponse((ApiResult) data, requestType);
                    }

                    private void parseResponse(ApiResult response,
                                               ApiService.RequestType requestType)
                            throws JSONException {
                        // The callback is itself the Runnable posted to mHandler.
                        final Runnable refreshRunnable = this;
                        if (response.isSuccess()) {
                            // Each element must be a JSON object, and only those with a "product"
                            // key produce a bean, built from that nested object. For example,
                            // [{"product":{...}},{"shop":{}}] yields one product.
                            products.clear();
                            // A null or empty dataArray leaves the buffer empty, which
                            // onLoadResult reports as an empty page.
                            if (response.dataArray != null
                                    && response.dataArray.length() > 0) {
                                JSONArray result = response.dataArray;
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject distributionObject = (JSONObject) result
                                            .get(i);
                                    if (distributionObject.has("product")) {
                                        JSONObject product = JSONUtils
                                                .getJSONObject(
                                                        distributionObject,
                                                        "product",
                                                        JSONUtils.EMPTY_JSONOBJECT);
                                        products.add(new ProductAdapterBean(
                                                product));
                                    }
                                }
                            }
                        }

                        // Posted even on failure, with an empty buffer, so onLoadResult still
                        // runs.
                        mHandler.post(refreshRunnable);
                    }

                    @Override
                    public void run() {
                        // Results of a request superseded by a newer loadData call are dropped.
                        if (generation != loadGeneration) {
                            products.clear();
                            return;
                        }
                        // A refresh replaces the rows; a load-more appends. loadGeneration also
                        // advances on load-more, so starting a load-more while a refresh is
                        // pending drops the refresh's results.
                        if (refreshing) productAdapter.clearBeans();
                        productAdapter.addBeans(products);
                        productAdapter.notifyDataSetChanged();
                        onLoadResult(refreshing, products.isEmpty());
                        products.clear();
                    }

                    @Override
                    public void onError(Exception e) {
                        onLoadError(e);
                    }

                });
    }

    private void initData() {
    	// Read from the parent activity's intent, not this one's, so this screen must be hosted
    	// inside a parent activity.
    	fromWhereType = getParent().getIntent().getIntExtra("extra_from_where_type", 1);
        productAdapter = new ProductListAdapter(getActivity2(), getGridView());
        setAdapter(productAdapter);
        getGridView().setOnItemClickListener(itemClickListener);
    }

    View.OnClickListener priceClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each setChecked that changes a radio's state runs checkedChangeListener, which ends
            // in refresh(), so one tap can start several refreshes.
            allRadio.setChecked(false);
            priceChecked = true;
            priceRadio.setChecked(priceChecked);
            // upDownChecked is the opposite of the direction radio's current state. sortType is
            // set from it before the last setChecked, so the final refresh sends the new order: an
            // unchecked radio becomes checked with sortType 1, and a checked one becomes unchecked
            // with sortType 2.
            upDownChecked = !upDownRadio.isChecked();
            sortType = !upDownChecked ? 2 : 1;
            upDownRadio.setChecked(upDownChecked);
        }
    };

    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                boolean isChecked) {
            switch (buttonView.getId()) {
            // Checking All unchecks both price radios. Unchecking All checks both, which is how a
            // price tap turns them on.
            case R.id.rb_all:
                if (isChecked) {
                    priceChecked = false;
                    upDownChecked = false;
                    priceRadio.setChecked(priceChecked);
                    upDownRadio.setChecked(upDownChecked);
                } else {
                    priceChecked = true;
                    upDownChecked = true;
                    priceRadio.setChecked(priceChecked);
                    upDownRadio.setChecked(upDownChecked);
                }
                break;
            case R.id.rb_price:
                // Unchecking the price radio falls back to sortType 0 and re-checks All. Each
                // setChecked on another radio re-enters this listener.
                if (isChecked) {
                    upDownImage.setVisibility(View.INVISIBLE);
                    allRadio.setChecked(false);
                } else {
                    sortType = 0;
                    allRadio.setChecked(true);
                    upDownImage.setVisibility(View.VISIBLE);
                }
                break;
            }
            // Runs for every change on any of the three radios, including rb_up_down, which has no
            // case.
            refresh();
        }
    };

    private void resetPriceSort() {
        // sortType is zeroed explicitly because setChecked(true) fires no listener when All is
        // already checked.
        allRadio.setChecked(true);
        sortType = 0;
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            ProductAdapterBean item = productAdapter.getBean(position);
            // A null bean leaves the click ignored; otherwise only the product id is passed to the
            // detail screen.
            if (item != null) {
                Intent intent = new Intent(SearchProductActivity.this,
                        ProductDetailActivity.class);
                intent.putExtra("extra_productId", item.productID);
                startActivity(intent);
            }
        }
    };

    @Override
    protected String getEmptyText() {
        return getString(R.string.text_empty_search);
    }

}
